package com.fenrovio

import java.security.MessageDigest

/** The lower-case hex MD5 of the string's UTF-8 bytes. */
fun String.toMd5(): String {
    val digest = MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8))
    return digest.joinToString("") { String.format("%02x", it.toInt() and 0xff) }
}
