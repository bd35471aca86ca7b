/*
 * Android service that runs one push polling pass each time it is started. doPushConfirm asks
 * PushCommandBiz to run the push task. On success it posts a text notification with the message
 * title, but only while the app is in the background; errors and cancellations are only logged.
 * The service does not support binding, so onBind returns null.
 */
package ucux.app.push2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import ucux.app.biz.PushBiz;
import ucux.app.push.XGMessageReceiver;
import ucux.app.push2.PushCommandBiz;
import ucux.core.util.CommonUtilKt;
import ucux.core.util.ExceptionUtil;
import ucux.entity.common.BasePushMsg;
import ucux.lib.config.AppConfig;

/**
 * Description: 推送轮询确认服务
 */
public class PushScheduleService2 extends Service {
    public PushScheduleService2() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("XG_PUSH", "推送轮询任务-onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        doPushConfirm();
        // START_STICKY asks the system to recreate the service after it is killed, and each new
        // start runs another polling pass.
        return Service.START_STICKY;
    }

    private void doPushConfirm() {
        try {
            Log.d("XG_PUSH", "推送轮询任务-doPushConfirm");
            PushCommandBiz.instance().doPushTask(false, new PushBiz.OnPushTaskComplete() {
                @Override
                public void onPushTaskSuccess(final BasePushMsg pushMsg) {
                    try {
                        Log.d("XG_PUSH", "推送轮询-数据返回(onPushTaskSuccess)");
                        // No notification is posted while the app is in the foreground; a null
                        // message or an empty title also skips it.
                        if (!CommonUtilKt.isAppForeground(PushScheduleService2.this)) {
                            if (pushMsg != null) {
                                if (!TextUtils.isEmpty(pushMsg.getTitle())) {
                                    XGMessageReceiver.notifyText(PushScheduleService2.this,
                                            pushMsg.getTitle(), AppConfig.APP_NAME);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onPushTaskError(Throwable ex) {
                    Log.d("XG_PUSH", "推送轮询-执行错误(onPushTaskError)：" + ex.getMessage());
                }

                @Override
                public void onPushTaskCancel() {
                    Log.d("XG_PUSH", "推送轮询-取消此次执行(onPushTaskCancel)");
                }
            });
        } catch (Exception ex) {
            // Exceptions thrown while starting the task are logged, not rethrown, so
            // onStartCommand still returns normally.
            Log.d("XG_PUSH", ExceptionUtil.getMessage(ex));
        }
    }
}
