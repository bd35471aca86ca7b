package ucux.frame.shortcutbadger;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * General badger classes.
 */
public abstract class Badger {

    protected ComponentName mLaunchComponent;

    /**
     * Execute badge and post the notification if one is given.
     *
     * @param context Context
     * @param notification Notification to post, may be null.
     * @param id Notification id
     * @param badgeCount Badge count
     * @throws ShortcutBadgeException
     */
    public void applyCount(Context context, Notification notification, int id, int badgeCount) throws ShortcutBadgeException {
        try {
            // Any exception from executeBadge is only printed here. It never reaches the caller,
            // so the declared ShortcutBadgeException is never thrown from this method.
            executeBadge(context, id, notification, badgeCount);
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            // This runs in finally, so the notification is posted even when the launcher-specific
            // badge call fails. A null notification means badge only.
            if(notification != null){
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.notify(id, notification);
            }
        }
    }

    /**
     * Launcher component that will be launched after user click on badge of app.
     *
     * @return LaunchComponent that will be launched.
     */
    protected ComponentName getLaunchComponent() {
        return mLaunchComponent;
    }

    /**
     * Launcher component that will be launched after user click on badge of app.
     * @param componentName Component that will be launched.
     */
    protected void setLauchComponent(ComponentName componentName) {
        mLaunchComponent = componentName;
    }

    /**
     * Badge executor.
     *
     * @param context Context
     * @param id Notification id
     * @param notification Notification, may be null.
     * @param badgeCount Badge count
     * @throws ShortcutBadgeException
     */
    protected abstract void executeBadge(Context context, int id, Notification notification, int badgeCount) throws ShortcutBadgeException;

    /**
     * Get all supported launchers.
     * @return the supported launcher list.
     */
    protected abstract List<String> getSupportLaunchers();

    /**
     * Clears the badge.
     *
     * @param context Context
     */
    public void removeCount(Context context) {
        try {
            // Clearing reuses executeBadge with id 0, no notification and count 0. Implementations
            // must accept a null notification on this path.
            executeBadge(context, 0, null, 0);
        } catch (ShortcutBadgeException e) {
            e.printStackTrace();
        }
    }

    //check the badger is supported or not
    protected boolean isSupported(Context context) {
        // The default reports every badger as supported. Subclasses override this to restrict
        // themselves.
        return true;
    }
}
