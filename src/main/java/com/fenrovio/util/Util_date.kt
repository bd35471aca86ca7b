package com.fenrovio.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Formats the date with [pattern]; a null date gives "".
 */
fun Date?.format(pattern: String): String {
    if (this == null) return ""
    return SimpleDateFormat(pattern, Locale.getDefault()).format(this)
}

/** The same as date.format(pattern), called as format(date, pattern). */
@JvmName("formatOf")
fun format(date: Date?, pattern: String): String = date.format(pattern)

/**
 * A short date for lists: "刚刚" within a minute, "n分钟前" within an hour, the time for today,
 * "昨天 HH:mm" for yesterday, "MM-dd HH:mm" in the current year and "yyyy-MM-dd" before it.
 * A null date gives "".
 */
fun Date?.friendlyString(): String {
    if (this == null) return ""
    val now = Calendar.getInstance()
    val diff = now.timeInMillis - this.time
    if (diff >= 0 && diff < 60 * 1000L) return "刚刚"
    if (diff >= 0 && diff < 60 * 60 * 1000L) return "${diff / (60 * 1000L)}分钟前"

    val date = Calendar.getInstance()
    date.time = this
    if (now.get(Calendar.YEAR) != date.get(Calendar.YEAR)) return format("yyyy-MM-dd")
    val days = now.get(Calendar.DAY_OF_YEAR) - date.get(Calendar.DAY_OF_YEAR)
    return when (days) {
        0 -> format("HH:mm")
        1 -> "昨天 " + format("HH:mm")
        else -> format("MM-dd HH:mm")
    }
}

/** The same as date.friendlyString(), called as friendlyString(date). */
@JvmName("friendlyStringOf")
fun friendlyString(date: Date?): String = date.friendlyString()

/**
 * The same wall-clock instant read as UTC: the local zone's offset at that time is taken off.
 */
fun Date.localToUtc(): Date = Date(this.time - TimeZone.getDefault().getOffset(this.time))
