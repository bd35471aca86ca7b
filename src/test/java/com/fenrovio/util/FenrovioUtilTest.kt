/*
 * Checks the date, string and list extensions on fixed cases: friendlyString on null, on a moment
 * ago, on minutes ago and on an earlier year; getSuffix with and without an extension; and
 * contentEquals on null against empty and on order.
 */
package com.fenrovio.util

import com.fenrovio.util.contentEquals
import com.fenrovio.util.friendlyString
import com.fenrovio.util.getSuffix
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar
import java.util.Date

class FenrovioUtilTest {

    @Test
    fun friendlyStringOnItsEdges() {
        val now = System.currentTimeMillis()
        assertEquals("", (null as Date?).friendlyString())
        assertEquals("刚刚", Date(now - 30 * 1000L).friendlyString())
        assertEquals("5分钟前", Date(now - 5 * 60 * 1000L - 1000L).friendlyString())
        val lastYear = Calendar.getInstance().apply { add(Calendar.YEAR, -1); set(Calendar.MONTH, 0); set(Calendar.DAY_OF_MONTH, 2) }
        assertEquals(String.format("%04d-01-02", lastYear.get(Calendar.YEAR)), lastYear.time.friendlyString())
    }

    @Test
    fun suffixAndListComparison() {
        // The dot in the directory "a.b" is ignored, because the suffix comes only from the file
        // name, so a name with no dot gives an empty suffix.
        assertEquals("jpg", "/sdcard/a.b/photo.jpg".getSuffix())
        assertEquals("", "/sdcard/a.b/photo".getSuffix())
        assertTrue((null as List<Long>?).contentEquals(emptyList()))
        assertFalse(listOf(1L, 2L).contentEquals(listOf(2L, 1L)))
    }
}
