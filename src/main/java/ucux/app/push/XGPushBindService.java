/*
 * Registers the device with the Tencent XG push service, retrying a limited number of times, then
 * hands off to the polling schedule in PushBiz. onCreate sets the XG access id and key and builds
 * one Runnable that calls bind, and onStartCommand posts it. bind re-posts itself with a growing
 * delay. The XG callbacks onSuccess and onFail decide when to give up and report the token to the
 * server. Both end in startPushScheduleTask, which stops the service, so onDestroy clears the
 * counters and any pending retry.
 */
package ucux.app.push;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import ucux.app.biz.PushBiz;
import ucux.core.net.base.ApiScheduler;
import ucux.frame.api.BaseApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.PBCache;

public class XGPushBindService extends Service implements XGIOperateCallback {
    /**
     * Running delay in milliseconds that grows by BIND_INTERVAL on each attempt, so attempts run
     * 30 s apart and then 60 s apart.
     */
    private long curTime = 0;

    private static final int MAX_BIND_CNT=3;
    /**
     * Count of registerPush calls so far; onFail compares it with MAX_BIND_CNT to tell when the
     * last attempt has failed.
     */
    private int bindedCnt=0;
    private static final int BIND_INTERVAL=30000;

    Handler mHandler;

    private boolean isBinding =false;

    /**
     * Set only on errorCode 0, so a later onFail after a success does not start the fallback
     * schedule.
     */
    private boolean isSuccess =false;

    Runnable mRunnable;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // XG needs its id and key before registerPush runs in bind, so they are set before any
        // runnable is posted.
        XGPushConfig.setAccessId(this.getApplicationContext(), AppDataCache.instance().getPushID());
        XGPushConfig.setAccessKey(this.getApplicationContext(), AppDataCache.instance().getPushKey());
        XGPushConfig.enableDebug(this.getApplicationContext(), false);

        mHandler=new Handler();

        mRunnable=new Runnable() {
            @Override
            public void run() {
                bind();
            }
        };
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        if(mHandler==null)
            mHandler=new Handler();

        if(mRunnable==null){
            mRunnable=new Runnable() {
                @Override
                public void run() {
                    bind();
                }
            };
        }

        if(!isBinding) {
            mHandler.post(mRunnable);
            Log.d("XG_PUSH", "还未开始执行绑定任务，执行");

        } else {
            Log.d("XG_PUSH","已经在执行绑定任务");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("XG_PUSH","onDestroy,移除handler所有回调");
        // Resets the attempt state and drops the pending bind so no retry fires after the service
        // is gone.
        bindedCnt=0;
        curTime=0;
        mHandler.removeCallbacks(mRunnable);
        isBinding =false;
    }

    private void bind() {
        // Worked example: attempt 1 runs at once and re-posts with delay 30000, attempt 2 re-posts
        // with 60000, and attempt 3 re-posts with 90000. That last run finds bindedCnt equal to 3
        // and does nothing.
        if(bindedCnt<MAX_BIND_CNT){
            bindedCnt++;
            XGPushManager.registerPush(this.getApplicationContext(), this);
            Log.d("XG_PUSH",String.format("当前第%d次执行信鸽绑定。",bindedCnt));
            curTime+=BIND_INTERVAL;
            Log.d("XG_PUSH",String.format("下一次执行绑定时间:%d",curTime));
            mHandler.postDelayed(mRunnable, curTime);
        }
    }


    @Override
    public void onFail(Object arg0, int errCode, String msg) {
        Log.e("XG_PUSH","绑定失败:errCode:"+errCode+"  msg:"+msg);
        // Failures before the last attempt are only logged, because bind has already scheduled the
        // next try.
        if(bindedCnt>= MAX_BIND_CNT&&!isSuccess){
            Log.d("XG_PUSH",String.format("当前绑定次数%d已经达到最多绑定请求的发送次数，停止绑定，启动推送轮询服务",bindedCnt,MAX_BIND_CNT));
            startPushScheduleTask(1);
        }
    }

    @Override
    public void onSuccess(Object arg0, int errorCode) {
        try {
            Log.d("XG_PUSH", String.format("信鸽绑定成功，停止绑定服务。\n arg0:%s\narg1:%d", arg0 != null ? arg0.toString() : "", errorCode));
            if(errorCode==0){
                isSuccess=true;
                String token=(String)arg0;
                PBCache.setPushToken(token);
                // The token is reported to the server: a server error falls back to ratio 1, a
                // server success uses ratio 2, and either way the service stops.
                BaseApi.pushBindAsync(true,token).compose(new ApiScheduler<>()).subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.d("bindAsync","error");
                        startPushScheduleTask(1);
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        Log.d("bindAsync","success");
                        startPushScheduleTask(2);
                    }
                });
            }
        }catch (Exception e){
            // An exception here, such as arg0 not being a String, also falls back to ratio 1.
            e.printStackTrace();
            startPushScheduleTask(1);
        }

    }


    private void startPushScheduleTask(int timeRadio){
        //不论是否成功，都启动轮询任务
        PushBiz.startPushScheduleTask(this,timeRadio);
        stopSelf();
    }
}
