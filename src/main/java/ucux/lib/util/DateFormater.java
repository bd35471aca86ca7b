/*
 * Turns dates into display strings, building a new SimpleDateFormat in the default locale on each
 * call so no formatter is shared. toFriendlyString compares the date with the current time by
 * elapsed time and calendar day. toCourseDisplayDate only checks whether the year matches.
 */
package ucux.lib.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期显示格式
 */
public class DateFormater {

    public static String toString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String toYMDString(Date date) {
        return date == null ? "" : toString(date, "yyyy-MM-dd");
    }

    /**
     * The date is taken as already shifted to UTC (see localToUtc) and marked with "Z".
     */
    public static String toTZoneString(Date date) {
        return toString(date, "yyyy-MM-dd'T'HH:mm:ss'Z'");
    }

    /**
     * 友好时间：10分钟内为"刚刚"，当天为"HH:mm"，前一天、前两天为"昨天 HH:mm"、"前天 HH:mm"，
     * 更早的本年内为"MM-dd"，往年为"yyyy-MM-dd"；空日期为""。
     */
    public static String toFriendlyString(Date date) {
        if (date == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        long duration = now.getTimeInMillis() - cal.getTimeInMillis();
        // A future date gives a negative duration, so it also reads as just now.
        if (duration < 10 * 60 * 1000L) {
            return "刚刚";
        }

        long days;
        if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
            // Within one year the count is the calendar-day difference. For example, 23:50
            // yesterday viewed at 00:10 today is 1 day and shows as yesterday 23:50.
            days = now.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);
        } else {
            // Across a year boundary the count is whole elapsed days plus one. For example, 22:00
            // on 31 December viewed at 08:00 on 1 January is 10 hours, which gives 0 + 1 = 1 day.
            days = duration / (24 * 60 * 60 * 1000L) + 1;
        }

        if (days == 0) {
            return toString(date, "HH:mm");
        } else if (days == 1) {
            return "昨天 " + toString(date, "HH:mm");
        } else if (days == 2) {
            return "前天 " + toString(date, "HH:mm");
        } else if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
            return toString(date, "MM-dd");
        } else {
            return toString(date, "yyyy-MM-dd");
        }
    }

    /**
     * 课程时间："MM-dd HH:mm"，不在本年时带年份；空日期为""。
     */
    public static String toCourseDisplayDate(Date date) {
        if (date == null) {
            return "";
        }
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        cal.setTime(date);
        return cal.get(Calendar.YEAR) == year ? toString(date, "MM-dd HH:mm") : toString(date, "yyyy-MM-dd HH:mm");
    }
}
