package com.fenrovio.android.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/** Colours every occurrence of [highLight] in the text. */
fun String.toHighLight(highLight: String?, color: Int): SpannableString {
    val result = SpannableString(this)
    if (highLight.isNullOrEmpty()) return result
    var index = indexOf(highLight)
    while (index >= 0) {
        result.setSpan(ForegroundColorSpan(color), index, index + highLight.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        index = indexOf(highLight, index + highLight.length)
    }
    return result
}

/** Colours the characters from [start] (inclusive) to [end] (exclusive). */
fun String.toHighLight(start: Int, end: Int, color: Int): SpannableString {
    val result = SpannableString(this)
    result.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return result
}

/** The height of one line of text drawn with this paint. */
fun Paint.textHeight(): Int {
    val fm = fontMetrics
    return Math.ceil((fm.descent - fm.ascent).toDouble()).toInt()
}

fun applyBold(textView: TextView) {
    textView.paint.isFakeBoldText = true
}

/** Draws one line of [text] into a bitmap just large enough for it; null when it is empty. */
fun createTextBitmap(text: String, textSize: Float, color: Int): Bitmap? {
    if (text.isEmpty()) return null
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.textSize = textSize
    paint.color = color
    paint.typeface = Typeface.DEFAULT
    val width = Math.ceil(paint.measureText(text).toDouble()).toInt()
    val height = paint.textHeight()
    if (width <= 0 || height <= 0) return null
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    Canvas(bitmap).drawText(text, 0f, -paint.fontMetrics.ascent, paint)
    return bitmap
}
