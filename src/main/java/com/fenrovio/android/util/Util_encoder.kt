/*
 * Extension functions that hash a string to lower-case hex MD5 and that URL-encode or URL-decode
 * it as UTF-8.
 */
package com.fenrovio.android.util

import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest

/** The lower-case hex MD5 of the string's UTF-8 bytes. */
fun String.toMd5(): String {
    val digest = MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8))
    val sb = StringBuilder(digest.size * 2)
    for (b in digest) {
        // Masking with 0xff turns a signed byte such as -1 into 255, so it prints as "ff".
        sb.append(String.format("%02x", b.toInt() and 0xff))
    }
    return sb.toString()
}

fun String.urlEncode(): String = URLEncoder.encode(this, "UTF-8")

fun String.urlDecode(): String = URLDecoder.decode(this, "UTF-8")
