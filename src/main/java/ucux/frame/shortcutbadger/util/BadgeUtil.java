/*
 * Static entry points that forward badge updates to ShortcutBadger; applyCount takes the id before
 * the notification and passes them on in ShortcutBadger's order, notification then id.
 */
package ucux.frame.shortcutbadger.util;

import android.app.Notification;
import android.content.Context;

import ucux.frame.shortcutbadger.ShortcutBadger;

/**
 * APP 图标右上角小圆圈数字显示工具
 */
public class BadgeUtil {

    /**
     * API调用处Notification接上即可
     *
     * @param context OverAll Context
     * @param num     # to show
     */
    public static void applyCount(Context context, int id, Notification notification, int num) {
        ShortcutBadger.applyCount(context, notification, id, num);
    }

    public static void removeCount(Context context) {
        ShortcutBadger.removeCount(context);
    }
}
