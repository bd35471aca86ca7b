@file:OptIn(ExperimentalContracts::class)

package com.fenrovio.util

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

fun CharSequence?.isNullOrEmpty(): Boolean {
    contract { returns(false) implies (this@isNullOrEmpty != null) }
    return this == null || this.length == 0
}

/** The same test called as isNullOrEmpty(s). */
@JvmName("isNullOrEmptyOf")
fun isNullOrEmpty(s: CharSequence?): Boolean {
    contract { returns(false) implies (s != null) }
    return s == null || s.length == 0
}

/**
 * An empty string is treated like null: both give [def].
 */
fun String?.orDefaultIfNullOrEmpty(def: String): String = if (this == null || this.isEmpty()) def else this

/**
 * The file suffix after the last dot, without the dot; "" when the name has none.
 */
fun String.getSuffix(): String {
    val name = this.substringAfterLast('/')
    val index = name.lastIndexOf('.')
    return if (index < 0 || index == name.length - 1) "" else name.substring(index + 1)
}
