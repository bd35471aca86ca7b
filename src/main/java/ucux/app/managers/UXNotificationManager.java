package ucux.app.managers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import ucux.app.R;
import ucux.app.UXApp;

/**
 * The notification that follows a notice being sent: "sending" while it goes out, then success or
 * failure in its place (same id, so only one shows).
 */
public class UXNotificationManager {

    private static final int INFO_SEND_NOTIFY_ID = 0x1f01;

    public static void showInfoSendingNotify() {
        showInfoSendNotify("正在发送通知...", true);
    }

    public static void showInfoSendSuccessNotify() {
        showInfoSendNotify("通知发送成功", false);
    }

    public static void showInfoSendFailedNotify() {
        showInfoSendNotify("通知发送失败，请到草稿箱重新发送", false);
    }

    private static void showInfoSendNotify(String text, boolean ongoing) {
        Context ctx = UXApp.instance();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        int icon = ctx.getApplicationInfo().icon;
        Notification notification = new Notification.Builder(ctx)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_sync)
                .setContentTitle(ctx.getString(R.string.app_name))
                .setContentText(text)
                .setTicker(text)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .build();
        nm.notify(INFO_SEND_NOTIFY_ID, notification);
    }
}
