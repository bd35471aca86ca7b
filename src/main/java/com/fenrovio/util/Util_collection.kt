@file:OptIn(ExperimentalContracts::class)

package com.fenrovio.util

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * Null counts as empty, so a nullable collection is tested in one call.
 */
fun Collection<*>?.isNullOrEmpty(): Boolean {
    contract { returns(false) implies (this@isNullOrEmpty != null) }
    return this == null || this.isEmpty()
}

fun Map<*, *>?.isNullOrEmpty(): Boolean {
    contract { returns(false) implies (this@isNullOrEmpty != null) }
    return this == null || this.isEmpty()
}

/**
 * Views a list of a subtype as a list of its super type [clazz]; null gives an empty list.
 */
fun <R, T : R> List<T>?.toSuperList(clazz: Class<R>): MutableList<R> {
    val result = ArrayList<R>(this?.size ?: 0)
    this?.forEach { result.add(clazz.cast(it)) }
    return result
}

/**
 * Compares two lists element by element in order; null and empty lists count as equal.
 */
fun <T> List<T>?.contentEquals(other: List<T>?): Boolean {
    if (this.isNullOrEmpty() && other.isNullOrEmpty()) return true
    if (this == null || other == null || this.size != other.size) return false
    for (i in this.indices) {
        if (this[i] != other[i]) return false
    }
    return true
}

fun Boolean?.orDefault(def: Boolean = false): Boolean = this ?: def

fun Int?.orDefault(def: Int = 0): Int = this ?: def

fun Long?.orDefault(def: Long = 0L): Long = this ?: def

fun Float?.orDefault(def: Float = 0f): Float = this ?: def

fun Double?.orDefault(def: Double = 0.0): Double = this ?: def
