/*
 * Posts a status-bar notification and vibrates for incoming chat messages. Notifications are
 * skipped until init has run. An optional provider may supply the title, text, icon and launch
 * intent; each falls back to a default when the provider is absent or returns null or 0. All
 * notifications share one id, so each new one replaces the last, while a counter of messages since
 * reset feeds the default text.
 */
package ucux.app.hxchat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.easemob.chat.EMMessage;

import java.util.List;

import ucux.app.R;

/**
 * 新消息的通知栏提示与振动
 */
public class HXNotifier {

    /**
     * 通知栏的标题、图标、文字与点击后打开的界面；返回null/0时用默认值
     */
    public interface HXNotificationInfoProvider {
        String getDisplayedText(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }

    /**
     * One fixed id for every notification, also used as the pending intent's request code; reset
     * cancels by it.
     */
    private static final int NOTIFY_ID = 341;
    private static final long VIBRATE_INTERVAL = 1000;

    protected Context appContext;
    protected NotificationManager notificationManager;
    protected HXNotificationInfoProvider notificationInfoProvider;
    /**
     * Time of the last vibration in milliseconds, updated only when a vibration actually happens.
     */
    private long lastNotifyTime = 0;
    /**
     * Messages notified since the last reset; the third one gives the default text "您有3条新消息".
     */
    private int notifyNum = 0;

    public HXNotifier init(Context context) {
        appContext = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return this;
    }

    public void setNotificationInfoProvider(HXNotificationInfoProvider provider) {
        notificationInfoProvider = provider;
    }

    /**
     * Zeroes the counter and removes the notification, so the next message counts from 1 again.
     */
    public void reset() {
        notifyNum = 0;
        if (notificationManager != null) notificationManager.cancel(NOTIFY_ID);
    }

    public synchronized void onNewMsg(EMMessage message) {
        sendNotification(message, false);
        viberateAndPlayTone(message);
    }

    /**
     * A batch posts one notification per message, each replacing the previous and raising the
     * counter, but vibrates once, for the last message.
     */
    public synchronized void onNewMesg(List<EMMessage> messages) {
        if (messages == null || messages.isEmpty()) return;
        for (EMMessage m : messages) {
            sendNotification(m, false);
        }
        viberateAndPlayTone(messages.get(messages.size() - 1));
    }

    /**
     * 应用在前台时不显示通知栏
     */
    protected void sendNotification(EMMessage message, boolean isForeground) {
        // Both onNewMsg methods pass false, so from them only a missing init stops the
        // notification.
        if (isForeground || notificationManager == null) return;
        notifyNum++;
        HXNotificationInfoProvider p = notificationInfoProvider;
        String title = p == null ? null : p.getTitle(message);
        if (title == null) title = appContext.getString(R.string.app_name);
        String text = p == null ? null : p.getDisplayedText(message);
        // The latest text, when non-null, overrides the displayed text; the sender count is always
        // passed as 1.
        String latest = p == null ? null : p.getLatestText(message, 1, notifyNum);
        if (latest != null) text = latest;
        if (text == null) text = "您有" + notifyNum + "条新消息";
        int icon = p == null ? 0 : p.getSmallIcon(message);
        if (icon == 0) icon = appContext.getApplicationInfo().icon;
        Intent launch = p == null ? null : p.getLaunchIntent(message);
        // Without a provider intent, the app's launcher intent is used; if that is null too, the
        // notification gets no content intent.
        if (launch == null) launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());

        Notification.Builder builder = new Notification.Builder(appContext)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(text)
                .setAutoCancel(true);
        if (launch != null) {
            // FLAG_UPDATE_CURRENT replaces the extras of the earlier pending intent with the same
            // request code, so a tap opens the newest message's intent.
            builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * 两次提示间隔至少1秒
     */
    public void viberateAndPlayTone(EMMessage message) {
        long now = System.currentTimeMillis();
        // Throttles to one vibration per second: calls at 1000 ms and 1500 ms vibrate once, and a
        // call at 2100 ms vibrates again.
        if (now - lastNotifyTime < VIBRATE_INTERVAL) return;
        lastNotifyTime = now;
        try {
            Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            // Pattern: no delay, vibrate 180 ms, pause 80 ms, vibrate 120 ms; -1 means no repeat.
            if (vibrator != null) vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
