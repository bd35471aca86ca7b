/*
 * Reports the sending of a notice as one notification. Each of the three public calls passes a
 * fixed text and whether the notification is ongoing, and showInfoSendNotify posts it under one
 * id.
 */
package ucux.app.managers;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import ucux.app.R;
import ucux.app.UXApp;

/**
 * 通知栏提示：通知发送中、发送成功、发送失败共用一条通知
 */
public class UXNotificationManager {

    /**
     * One fixed id for all three states, so each call replaces the earlier notification instead of
     * adding a new one.
     */
    private static final int NOTIFY_ID_INFO_SEND = 342;

    public static void showInfoSendingNotify() {
        showInfoSendNotify("\u901a\u77e5\u53d1\u9001\u4e2d", true);
    }

    public static void showInfoSendSuccessNotify() {
        showInfoSendNotify("\u901a\u77e5\u53d1\u9001\u6210\u529f", false);
    }

    public static void showInfoSendFailedNotify() {
        showInfoSendNotify("\u901a\u77e5\u53d1\u9001\u5931\u8d25", false);
    }

    private static void showInfoSendNotify(String text, boolean ongoing) {
        // The application context is used, so these calls work without any screen.
        Context ctx = UXApp.instance();
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ongoing in-progress notification cannot be swiped away. The final states are
        // dismissible and disappear when tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                .setSmallIcon(R.mipmap.app_logo)
                .setContentTitle(ctx.getString(R.string.app_name))
                .setContentText(text)
                .setTicker(text)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing);
        manager.notify(NOTIFY_ID_INFO_SEND, builder.build());
    }
}
