/*
 * Checks DateFormater.toFriendlyString for a time five minutes ago (刚刚), yesterday at 12:30 (昨天
 * 12:30), a year ago (the plain yyyy-MM-dd date) and null (an empty string).
 */
package ucux.lib.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateFormaterTest {

    /**
     * Moves the current time back by amount units of the given Calendar field; for example,
     * ago(Calendar.MINUTE, 5) is five minutes before now.
     */
    private static Date ago(int field, int amount) {
        Calendar cal = Calendar.getInstance();
        cal.add(field, -amount);
        return cal.getTime();
    }

    @Test
    public void friendlyTimeOfRecentAndEarlierDays() {
        assertEquals("刚刚", DateFormater.toFriendlyString(ago(Calendar.MINUTE, 5)));

        // Only the hour and minute are set, and the seconds carry over from now, which the
        // expected text does not show.
        Calendar yesterdayNoon = Calendar.getInstance();
        yesterdayNoon.add(Calendar.DAY_OF_MONTH, -1);
        yesterdayNoon.set(Calendar.HOUR_OF_DAY, 12);
        yesterdayNoon.set(Calendar.MINUTE, 30);
        assertEquals("昨天 12:30", DateFormater.toFriendlyString(yesterdayNoon.getTime()));

        Date lastYear = ago(Calendar.YEAR, 1);
        assertEquals(DateFormater.toString(lastYear, "yyyy-MM-dd"), DateFormater.toFriendlyString(lastYear));
        assertEquals("", DateFormater.toFriendlyString(null));
    }
}
