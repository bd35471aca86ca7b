/*
 * Receives XG push library callbacks; only onTextMessage acts, and the others are empty. For a
 * text message it may log the raw message, then shows a local notification if the app is in the
 * background and the title is not blank, unless the PID is already stored as successful. It then
 * passes the trimmed content to PushBiz.processXGPush. The static helpers post and clear one
 * notification under a fixed ID.
 */
package ucux.app.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

/**
 * 继承XGPushBaseReceiver的类用于接收反馈消息
 */
public class XGMessageReceiver extends XGPushBaseReceiver {

	/**
	 * Every notification from notifyText uses this ID, so a new one replaces the one already shown
	 * instead of stacking, and cancelNotification clears it.
	 */
	public static final int XG_NOTIFICATION_ID = 0xf0f01;

	/**
	 * 消息透传，自定义消息处理方法
	 *
	 * @param context 插件的App上下文
	 * @param message 推送消息
	 */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		try {
            // The raw message is written to the push log only when logging is enabled, and
            // failures there are swallowed.
            if(UXApp.isLogEnable()){
                String content = FastJsonKt.toJson(message);
                LogManager.writePushContent("Content From Push \r\n", content);
            }
		}catch (Exception e) {
            e.printStackTrace();
        }

		// Separate try blocks keep a failure in logging or notifying from stopping the
		// processXGPush call below.
		try {

			// A blank title or a foreground app skips the notification but not the processing
			// below.
			if (!TextUtils.isEmpty(message.getTitle().trim()) && !CommonUtilKt.isAppForeground(context)) {
				// 自定义消息处理
				BasePushMsg basePushMsg = FastJsonKt.toObject(message.getContent().trim(), BasePushMsg.class);
				// This return leaves the whole method, so a message already stored as successful
				// is neither notified nor passed to processXGPush.
				if (basePushMsg != null && PushBiz.exitsSuccessBasePushMsgLocal(basePushMsg.getPID())) {
					return;
				}
				AlarmUtil.instance().excuteAlarm();
				XGMessageReceiver.notifyText(context, message.getTitle(), AppConfig.APP_NAME);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			PushBiz.instance().processXGPush(0, message.getContent().trim());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 通知展示结果回调<br>
	 * @param context
	 *            上下文，BroadcastReceiver传过来的
	 * @param result
	 *            成功展示的通知
	 */
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult result) {
	}

	/**
	 * 通知被打开触发<br>
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            点击的通知
	 */
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult result) {
	}

	/**
	 * 注册结果回调<br>
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param message
	 *            信鸽推送分配的设备唯一标识
	 */
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
	}

	/**
	 * 反注册结果回调<br>
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 */
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

	/**
	 * 设置标签结果回调<br>
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tagName
	 *            标签
	 */
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}

	/**
	 * 删除标签结果回调<br>
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tagName
	 *            标签
	 */
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
	}

	/**
	 * 弹出一条通知。
	 * 
	 * @param context
	 * @param notifyText
	 * @param notifyTitle
	 */
	public static void notifyText(Context context, String notifyText,
			String notifyTitle) {
		NotificationManager mNotiManager = (NotificationManager) context
				.getApplicationContext().getSystemService(
						Context.NOTIFICATION_SERVICE);

		// Tapping the notification opens LauncherActivity as the app's launcher entry.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(context, LauncherActivity.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); // 设置启动模式

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
		// and updates it in place.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		String ticker = notifyText;

		// The builder uses the application instance; the passed context supplies only the
		// NotificationManager and the intent.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(UXApp.instance());
		builder.setSmallIcon(R.mipmap.app_logo)
				.setTicker(ticker)
				.setContentTitle(notifyTitle)
				.setContentText(notifyText).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_LIGHTS)
				.setLights(Color.BLUE, 5000, 5000)
				.setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent);

		Notification notification = builder.build();

		mNotiManager.notify(XG_NOTIFICATION_ID, notification);
	}

	/** 取消推送通知栏消息
	 * @param context
	 * @param id
	 */
	public static void cancelNotification(Context context, long id) {
		// Clears the notification that notifyText posted under XG_NOTIFICATION_ID.
		NotificationManager mNotiManager = (NotificationManager) context
				.getApplicationContext().getSystemService(
						Context.NOTIFICATION_SERVICE);

		mNotiManager.cancel(XG_NOTIFICATION_ID);
	}

	//取消消息推送通知栏消息
	public static void cancelXGMsgNotification(Context context){
		cancelNotification(context,XG_NOTIFICATION_ID);
	}



}
