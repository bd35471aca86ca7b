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

/*
 * orDefault is called three ways: x.orDefault(), x orDefault def (infix, so without a default
 * value) and orDefault(x, def).
 */
fun Boolean?.orDefault(): Boolean = this ?: false

infix fun Boolean?.orDefault(def: Boolean): Boolean = this ?: def

@JvmName("orDefaultOf")
fun orDefault(value: Boolean?, def: Boolean): Boolean = value ?: def

fun Int?.orDefault(): Int = this ?: 0

infix fun Int?.orDefault(def: Int): Int = this ?: def

@JvmName("orDefaultOf")
fun orDefault(value: Int?, def: Int): Int = value ?: def

fun Long?.orDefault(): Long = this ?: 0L

infix fun Long?.orDefault(def: Long): Long = this ?: def

@JvmName("orDefaultOf")
fun orDefault(value: Long?, def: Long): Long = value ?: def

fun Float?.orDefault(): Float = this ?: 0f

infix fun Float?.orDefault(def: Float): Float = this ?: def

fun Double?.orDefault(): Double = this ?: 0.0

infix fun Double?.orDefault(def: Double): Double = this ?: def
