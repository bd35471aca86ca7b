/*
 * Android started service that runs one PushBiz.doPushTask poll on each start command. When the
 * app is in the background and the poll returns a message with a title, it shows that message
 * through XGMessageReceiver.notifyText. Errors and cancellation are only logged.
 */
package ucux.app.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import ucux.app.biz.PushBiz;
import ucux.core.util.CommonUtilKt;
import ucux.core.util.ExceptionUtil;
import ucux.entity.common.BasePushMsg;
import ucux.lib.config.AppConfig;

public class PushScheduleService extends Service {
    public PushScheduleService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only: it cannot be bound.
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
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, so another poll runs.
        return START_STICKY;
    }

    /**
     *
     * 推送轮询确认已接收
     *
     */
    private void doPushConfirm() {
        try {
            Log.d("XG_PUSH", "推送轮询任务-doPushConfirm");
            PushBiz.instance().doPushTask(false, new PushBiz.OnPushTaskComplete() {
                @Override
                public void onPushTaskSuccess(BasePushMsg basePushMsg) {
                    try {
                        Log.d("XG_PUSH", "推送轮询-数据返回(onPushTaskSuccess)");
                        // 后台且有返回数据，判断是否显示通知
                        if (!CommonUtilKt.isAppForeground(PushScheduleService.this) && (basePushMsg != null)) {
                            if (!TextUtils.isEmpty(basePushMsg.getTitle()))
                                XGMessageReceiver.notifyText(PushScheduleService.this, basePushMsg.getTitle(), AppConfig.APP_NAME);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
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

        } catch (Exception e) {
            // Catches only exceptions thrown while starting the task; the success callback has its
            // own catch.
            Log.d("XG_PUSH", ExceptionUtil.getMessage(e));

        }

    }

}
