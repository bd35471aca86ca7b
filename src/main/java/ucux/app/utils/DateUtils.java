/*
 * Turns a message's date into display text by passing it straight to
 * DateFormater.toFriendlyString.
 */
package ucux.app.utils;

import java.util.Date;

import ucux.lib.util.DateFormater;

/**
 * 消息里显示的时间
 */
public class DateUtils {

    /**
     * 当天只显示时分，昨天、前天带前缀，更早的显示日期；与会话列表的时间一致
     */
    public static String getTimestampString(Date date) {
        return DateFormater.toFriendlyString(date);
    }
}
