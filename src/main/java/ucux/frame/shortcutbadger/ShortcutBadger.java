package ucux.frame.shortcutbadger;

import android.app.Notification;
import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Shows the unread count on the app icon. On the launchers of Android 8 and later the count follows the posted
 * notification, so the default badger only posts it (and clears nothing else).
 */
public final class ShortcutBadger {

    private static Badger sBadger;

    private ShortcutBadger() {
    }

    public static void applyCount(Context context, Notification notification, int id, int badgeCount) {
        try {
            getBadger(context).applyCount(context, notification, id, badgeCount);
        } catch (ShortcutBadgeException e) {
            e.printStackTrace();
        }
    }

    public static void removeCount(Context context) {
        getBadger(context).removeCount(context);
    }

    private static synchronized Badger getBadger(Context context) {
        if (sBadger == null) {
            sBadger = new Badger() {
                @Override
                protected void executeBadge(Context context, int id, Notification notification, int badgeCount) {
                    // The notification posted by applyCount carries the count.
                }

                @Override
                protected List<String> getSupportLaunchers() {
                    return Collections.emptyList();
                }
            };
            sBadger.setLauchComponent(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()) == null
                    ? null : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent());
        }
        return sBadger;
    }
}
