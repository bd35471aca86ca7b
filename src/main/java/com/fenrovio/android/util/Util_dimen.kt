package com.fenrovio.android.util

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View

private fun metrics(context: Context?) = (context?.resources ?: Resources.getSystem()).displayMetrics

/** dp to px for this context's screen; a null context uses the system's metrics. */
@JvmName("dipOf")
fun Context?.dip(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics(this)).toInt()

@JvmName("dipOf")
fun Context?.dip(value: Int): Int = dip(value.toFloat())

fun dip(context: Context?, value: Int): Int = context.dip(value)

fun dip(context: Context?, value: Float): Int = context.dip(value)

fun View.dip(value: Int): Int = context.dip(value)

fun View.dip(value: Float): Int = context.dip(value)

/** sp to px for this context's screen. */
fun Context?.sp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value.toFloat(), metrics(this)).toInt()

/** The pixel size of a dimension resource. */
@JvmName("dimenOf")
fun Context.dimen(resId: Int): Int = resources.getDimensionPixelSize(resId)

fun dimen(context: Context, resId: Int): Int = context.dimen(resId)

fun View.dimen(resId: Int): Int = context.dimen(resId)
