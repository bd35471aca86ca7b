/*
 * Debounces updates of the launcher shortcut badge. Each call cancels any pending update and
 * schedules one on the main thread 500 ms later. That update applies the AppRoot unread count, or
 * 0, using the last notification supplied.
 */
package ucux.app.managers;

import android.app.Notification;
import android.os.Handler;
import android.os.Looper;

import ucux.app.UXApp;
import ucux.app.v4.mgr.unread.UnreadManager;
import ucux.app.v4.mgr.unread.UnreadNode;
import ucux.frame.shortcutbadger.util.BadgeUtil;
import ucux.mgr.cache.AppDataCache;

/**
 * 设置徽标数-快捷方式角标
 */
public class BadgeHelper {

    private static int sNotificationId;
    private static Notification sNotification;
    public static Handler handler;

    /**
     * A null notification keeps the one stored by an earlier call. Example: three calls 100 ms
     * apart produce one badge update, 500 ms after the last call.
     */
    public synchronized static void applyShortCutUnreadCount(int notificationId, Notification notification){
        if(notification != null){
            sNotificationId = notificationId;
            sNotification = notification;
        }
        if(handler == null)
            handler = new Handler(Looper.getMainLooper());
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When not logged in or with no AppRoot node, nothing is applied and the stored
                // notification is kept for the next run.
                if(!AppDataCache.instance().isLogin()){
                    return;
                }

                UnreadNode root = UnreadManager.INSTANCE.getChild("AppRoot");
                if (root == null)
                    return;
                // The count is shown only when the root's alert type is 1; otherwise the badge is
                // set to 0.
                if (root.getAlertType() == 1) {
                    BadgeUtil.applyCount(UXApp.instance(), sNotificationId, sNotification, root.getUnreadCount());
                }else{
                    BadgeUtil.applyCount(UXApp.instance(), sNotificationId, sNotification, 0);
                }

                // Clearing here means a later call with a null notification does not reuse this
                // one.
                setNull();
            }
        }, 500);
    }

    private static void setNull(){
        if(sNotification != null){
            sNotification = null;
            sNotificationId = 0;
        }
    }
}
