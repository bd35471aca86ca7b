/*
 * Android service that registers the device with the XG push SDK and retries up to three times.
 * Each start posts bind on the handler when isBinding is false, and each bind registers and
 * schedules the next attempt with a growing delay. On successful registration the token is cached
 * and sent to the server. After that the schedule task is started with argument 2, or with
 * argument 1 if the server call fails. A failure reported after the third attempt also starts it
 * with 1, and the service then stops itself.
 */
package ucux.app.push2.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import ucux.app.biz.PushBiz;
import ucux.app.push.PushScheduleService;
import ucux.core.net.base.ApiScheduler;
import ucux.frame.api.BaseApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.PBCache;

/**
 * Description: 信鸽注册服务
 */
public class XGPushBindService2 extends Service implements XGIOperateCallback {
    private static final int MAX_BIND_CNT = 3;//最大重新绑定次数
    private static final int BIND_INTERVAL = 30 * 1000;//绑定间隔时间
    /**
     * Cumulative delay in milliseconds; each bind adds BIND_INTERVAL and uses the new total as the
     * next delay.
     */
    private long curTime = 0;//执行绑定时间
    private int bindedCnt = 0;//当前绑定次数
    private boolean isBinding = false;//是否正在绑定
    private boolean isSuccess = false;//绑定是否成功
    Handler mHandler;//handler容器
    Runnable mRunnable;//运行任务容器

    public XGPushBindService2() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XGPushConfig.setAccessId(getApplicationContext(), AppDataCache.instance().getPushID());
        XGPushConfig.setAccessKey(getApplicationContext(), AppDataCache.instance().getPushKey());
        XGPushConfig.enableDebug(getApplicationContext(), false);
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                bind();
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (mRunnable == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    bind();
                }
            };
        }
        if (!isBinding) {
            mHandler.post(mRunnable);
            Log.d("XG_PUSH", "还未开始执行绑定任务，执行");
        } else {
            Log.d("XG_PUSH", "已经在执行绑定任务");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("XG_PUSH", "onDestroy,移除handler所有回调");
        bindedCnt = 0;
        curTime = 0;
        // Removing the pending runnable stops further retries once the service is destroyed, and
        // the counters are reset so any later bind starts again from the first attempt.
        mHandler.removeCallbacks(mRunnable);
        isBinding = false;
    }

    private void bind() {
        if (bindedCnt < MAX_BIND_CNT) {
            bindedCnt++;
            XGPushManager.registerPush(getApplicationContext(), this);
            Log.d("XG_PUSH", String.format("当前第%d次执行信鸽绑定。", bindedCnt));
            // Delays grow with each attempt. After the first attempt the next runs 30 seconds
            // later, and after the second it runs 60 seconds later. After the third, one more runs
            // 90 seconds later, but bind then does nothing because bindedCnt has reached
            // MAX_BIND_CNT.
            curTime += BIND_INTERVAL;
            Log.d("XG_PUSH", String.format("下一次执行绑定时间:%d", curTime));
            mHandler.postDelayed(mRunnable, curTime);
        }
    }

    @Override
    public void onFail(Object data, int errCode, String msg) {
        Log.e("XG_PUSH", "绑定失败:errCode:" + errCode + "  msg:" + msg);
        // Fallback happens only on a failure reported once the third attempt has been made;
        // earlier failures just wait for the scheduled retry.
        if (bindedCnt >= MAX_BIND_CNT && !isSuccess) {
            Log.d("XG_PUSH", String.format("当前绑定次数%d已经达到最多绑定请求的发送次数，停止绑定，启动推送轮询服务", bindedCnt, MAX_BIND_CNT));
            PushBiz.startPushScheduleTask(XGPushBindService2.this, 1);
            stopSelf();
        }
    }

    @Override
    public void onSuccess(Object arg0, int errorCode) {
        try {
            Log.d("XG_PUSH", String.format("信鸽绑定成功，停止绑定服务。\n arg0:%s\narg1:%d", arg0 != null ? arg0.toString() : "", errorCode));

            // Only error code 0 counts as success; any other code leaves isSuccess false, and
            // nothing else happens here.
            if (errorCode == 0) {
                isSuccess = true;
                // The callback data is cast to String to get the token; a value that is not a
                // String throws, and the exception is caught below.
                final String token = (String) arg0;
                PBCache.setPushToken(token);

                BaseApi.pushBindAsync(true, token)
                        .compose(new ApiScheduler<Object>())
                        .subscribe(new DefaultSubscriber<Object>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                Log.d("bindAsync", "error");
                                PushBiz.startPushScheduleTask(XGPushBindService2.this, 1);
                                stopSelf();
                            }

                            @Override
                            public void onNext(Object o) {
                                super.onNext(o);
                                Log.d("bindAsync", "success");
                                // When the server call succeeds, PushScheduleService is stopped
                                // before the schedule task is started with argument 2.
                                Intent it = new Intent(XGPushBindService2.this, PushScheduleService.class);
                                XGPushBindService2.this.stopService(it);

                                PushBiz.startPushScheduleTask(XGPushBindService2.this, 2);
                                XGPushBindService2.this.stopSelf();
                            }
                        });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
