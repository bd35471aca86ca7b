package com.fenrovio

import java.util.regex.Pattern

private val URL_PATTERN = Pattern.compile("^(https?|ftp)://[^\\s/$.?#][^\\s]*$", Pattern.CASE_INSENSITIVE)

/** Whether the string is an http, https or ftp url. */
fun String.isUrl(): Boolean = URL_PATTERN.matcher(this).matches()
