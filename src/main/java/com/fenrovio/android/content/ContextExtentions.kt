package com.fenrovio.android.content

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.widget.Toast

/**
 * Starts [intent] when some app can handle it; otherwise tells the user so instead of crashing.
 * Returns whether it was started.
 */
fun Context.startActivitySafely(intent: Intent): Boolean {
    return try {
        startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(this, "没有可以打开的应用", Toast.LENGTH_SHORT).show()
        false
    } catch (e: SecurityException) {
        Toast.makeText(this, "没有可以打开的应用", Toast.LENGTH_SHORT).show()
        false
    }
}
