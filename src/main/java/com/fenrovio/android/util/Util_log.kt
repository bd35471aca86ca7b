/*
 * Writes a debug log message, tagged "LOG" unless a tag is given.
 */
package com.fenrovio.android.util

import android.util.Log

@JvmOverloads
fun logD(msg: String, tag: String = "LOG") {
    Log.d(tag, msg)
}
