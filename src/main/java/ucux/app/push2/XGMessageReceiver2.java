/*
 * Receives Tencent XG push callbacks; only text messages are handled, and the other callbacks are
 * empty. onTextMessage logs the raw message when logging is on, shows one app notification while
 * the app is in the background, and hands the content to PushCommandBiz for command processing.
 * Each of these steps has its own try block, so a failure in logging or notifying does not stop
 * dispatch. A message whose PID is already stored as successfully processed exits before both the
 * notification and the dispatch. notifyText and the cancel methods share the fixed
 * XG_NOTIFICATION_ID, so each new notification replaces the previous one.
 */
package ucux.app.push2;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.fenrovio.integration.converter.FastJsonKt;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.biz.PushBiz;
import ucux.app.utils.AlarmUtil;
import ucux.app.v4.activitys.entrance.LauncherActivity;
import ucux.core.util.CommonUtilKt;
import ucux.entity.common.BasePushMsg;
import ucux.frame.manager.LogManager;
import ucux.lib.config.AppConfig;

public class XGMessageReceiver2 extends XGPushBaseReceiver {

    /**
     * 信鸽
     */
    public static final int XG_NOTIFICATION_ID = 986881;

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult xgPushRegisterResult) {
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        try {
            if (UXApp.isLogEnable()){
                String content = FastJsonKt.toJson(message);
                LogManager.writePushContent("Content From Push \r\n",content);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
                //判断应用是否打开中的如果打开中，则不显示通知，等待长连接。
             if(!TextUtils.isEmpty(message.getTitle().trim())) {
                if (!CommonUtilKt.isAppForeground(context)) {
                    // 判断去重复
                    BasePushMsg pushMsg = FastJsonKt.toObject(message.getContent().trim(), BasePushMsg.class);
                    if (pushMsg != null) {
                        // This return leaves onTextMessage entirely, so a duplicate is neither
                        // notified nor passed to processXGPush.
                        if(PushBiz.exitsSuccessBasePushMsgLocal(pushMsg.getPID())) return;
                    }
                    AlarmUtil.instance().excuteAlarm();
                    // The push title becomes the notification text, and the app name becomes its
                    // title.
                    notifyText(context, message.getTitle(), AppConfig.APP_NAME);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // This runs whether or not a notification was shown, so commands also execute while the
        // app is in the foreground.
        try {
            // Push command System is Other Execute
            PushCommandBiz.instance().processXGPush(0, message.getContent().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //通知栏消息点击回执
    @Override
    public void onNotifactionClickedResult(Context arg0, XGPushClickedResult arg1) {
    }

    @Override
    public void onNotifactionShowedResult(Context arg0, XGPushShowedResult arg1) {
    }

    /**
     * @功能描述 : 显示通知栏消息
     */
    public static void notifyText(Context context ,String text,String title) {
        NotificationManager mNotiManager = (NotificationManager) context.getApplicationContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver context, which is
        // not an activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, LauncherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes it on
        // each call.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder
        builder = new NotificationCompat.Builder(UXApp
                .instance());
        // Auto-cancel removes the notification when it is tapped; the light flashes on and off for
        // 5000 ms each.
        builder.setSmallIcon(R.mipmap.app_logo)
                .setTicker(text)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setLights(0xff0000ff, 5000, 5000)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pIntent);
        // Posting under the fixed ID replaces any earlier notification instead of stacking a new
        // one.
        mNotiManager.notify(XG_NOTIFICATION_ID, builder.build());

    }

    public static void cancelNotification(Context context,long notificationId){
        NotificationManager mNotiManager = (NotificationManager) context.getApplicationContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Cancels the notification that notifyText posted under XG_NOTIFICATION_ID.
        mNotiManager.cancel(XG_NOTIFICATION_ID);
    }

    /**
     * @功能描述 : 清空信鸽通知
     */
    public static void cancelXGMsgNotification(Context context) {
        cancelNotification(context, XG_NOTIFICATION_ID);
    }
}
