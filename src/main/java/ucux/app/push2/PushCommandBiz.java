/*
 * Pulls pending push messages from the server and passes them to local storage and PushExecutor2
 * for execution. doPushTask checks network and login and throttles pulls to one per 20 seconds
 * unless forced. It then runs the paged fetch of getPushMsgListTask on an IO thread and handles
 * the result on the main thread. The newest message id and a first-fetch flag are kept through
 * UserSettingBiz, so each pull resumes after the newest message already seen. processXGPush
 * receives messages from the XG channel and either triggers a pull or stores the message directly.
 */
package ucux.app.push2;

import android.util.Log;

import com.fenrovio.android.util.Util_deviceKt;
import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ucux.app.UXApp;
import ucux.app.biz.PushBiz;
import ucux.app.push2.excutor.PushExecutor2;
import ucux.app.v4.activitys.user.UserSettingBiz;
import ucux.entity.common.BasePushMsg;
import ucux.entity.relation.user.UserSetting;
import ucux.enums.PushCmd;
import ucux.frame.api.BaseApi;
import ucux.frame.manager.LogManager;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.mgr.cache.AppDataCache;

public class PushCommandBiz {

    private static final String TAG = "PushCommandBiz";

    /**
     * Time of the last accepted pull in milliseconds. Starting at Integer.MIN_VALUE makes now
     * minus this far exceed 20000, so the first non-forced call is never throttled.
     */
    private long lastGetPushConfirmTime = Integer.MIN_VALUE;

    /**
     * The holder class builds the instance when Holder is first loaded, which the JVM does once
     * per class loader. All callers therefore share one throttle timestamp.
     */
    public static PushCommandBiz instance() {
        return Holder.instance;
    }

    private static class Holder {
        public static PushCommandBiz instance = new PushCommandBiz();
    }

    /**
     * When a callback is given, it gets a cancel for no network, no login or throttling, an error
     * for a failed fetch, and a success otherwise.
     */
    public void doPushTask(boolean atOnce, PushBiz.OnPushTaskComplete callback) {
        if(!Util_deviceKt.isNetworkConnected(UXApp.instance())){
            Log.d(TAG, "doPushConfirm-无网络连接返回");

            if (callback != null)
                callback.onPushTaskCancel();

            return;
        }

        //用户未登陆的时候不执行任何操作
        if(!AppDataCache.instance().isLogin())
        {
            Log.d(TAG, "doPushConfirm-用户未登陆");

            if (callback != null)
                callback.onPushTaskCancel();

            return;
        }

        final long TIME_SWAP=20000L;

        long now = new Date().getTime();
        // Worked example with atOnce false: a call 15000 ms after the last accepted pull is
        // cancelled, while one at 25000 ms proceeds. The timestamp is stored before the fetch, so
        // even a failed fetch blocks non-forced pulls for 20 s.
        if (!atOnce && now - lastGetPushConfirmTime < TIME_SWAP) {
            if (callback != null)
                callback.onPushTaskCancel();
            return;
        }
        lastGetPushConfirmTime = now;

        //查出本地最大Pushid
        long lastMaxId = getLastMaxId();
        final boolean isFirstGet = isFirstGet();

        getPushMsgListTask(lastMaxId, isFirstGet).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<List<BasePushMsg>>() {
            @Override
            public void onCompleted() {
                super.onCompleted();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (callback != null)
                    callback.onPushTaskError(e);

            }

            @Override
            public void onNext(List<BasePushMsg> pushMsgs) {
                super.onNext(pushMsgs);

                // The first-fetch flag is cleared only once a fetch delivers a result, so a failed
                // first fetch is retried with the flag still true.
                saveIsFirstGet();
                //执行业务过程
                if (Util_collectionKt.isNullOrEmpty(pushMsgs)) {
                    if (callback != null)
                        callback.onPushTaskSuccess(null);
                    // An empty result still starts PushExecutor2 so locally stored messages are
                    // handled.
                    PushExecutor2.startPushExecutor();
                } else {
                    // The newest id, by comparator maximum, is saved before processing so the next
                    // pull starts after it.
                    BasePushMsg max = Collections.max(pushMsgs, new PushBiz.BasePushMsgComparator());
                    long maxId = max.getPID();

                    try {
                        if (UXApp.isLogEnable()) {
                            String content = FastJsonKt.toJson(pushMsgs);
                            LogManager.writePushContent("Content From Pull \r\n", content);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    saveLastMaxId(maxId);
                    processPushConfirmList(pushMsgs, 1);

                    if (callback != null)
                        callback.onPushTaskSuccess(pushMsgs.size() > 0 ? pushMsgs.get(0) : null);
                }


            }
        });

    }


    /**
     * 分页拉取lastMaxPushId之后的推送消息，并按Pushid排序
     * @param lastMaxPushId
     * @param isFirstGetPush
     * @return
     */
    private Observable<List<BasePushMsg>> getPushMsgListTask(final long lastMaxPushId, final boolean isFirstGetPush) {
        return Observable.create(new Observable.OnSubscribe<List<BasePushMsg>>() {
            @Override
            public void call(Subscriber<? super List<BasePushMsg>> subscriber) {
                // Pages hold 200 messages. The first request uses the stored id and first-fetch
                // flag; each later one uses the largest PID of the previous page with the flag
                // false. Worked example: 450 new messages arrive as pages of 200, 200 and 50, and
                // the short page ends the loop. Exactly 400 needs a third, empty request to stop.
                final int take = 200;
                PushBiz.BasePushMsgComparator comparator = new PushBiz.BasePushMsgComparator();
                List<BasePushMsg> resultList = new ArrayList<>(), pushMsgList = null;
                // These blocking waits run on the IO thread chosen by subscribeOn in doPushTask,
                // not on the main thread.
                pushMsgList = BaseApi.getPushConfirmListAsync(lastMaxPushId, isFirstGetPush, take).toBlocking().first();
                resultList.addAll(pushMsgList);
                while (pushMsgList != null && pushMsgList.size() >= take) {
                    BasePushMsg maxMsg = Collections.max(pushMsgList, comparator);
                    pushMsgList = BaseApi.getPushConfirmListAsync(maxMsg.getPID(), false, take).toBlocking().first();
                    if (Util_collectionKt.isNullOrEmpty(pushMsgList))
                        break;
                    resultList.addAll(pushMsgList);
                }
                // Merged pages are sorted with the same comparator used to find the maximum, so
                // the caller gets one ordered list.
                Collections.sort(resultList, comparator);
                subscriber.onNext(resultList);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 处理拉到的pushMsgList
     * @param lstPush
     */
    public void processPushConfirmList(List<BasePushMsg> lstPush, int pushSource) {
        // Messages must be stored before PushExecutor2 starts, since the executor works from local
        // storage; doPushTask passes source 1 for pulled messages.
        PushBiz.saveBasePushMsgListLocal(lstPush, pushSource);
        PushExecutor2.startPushExecutor();
    }


    public void processPushConfirmList(BasePushMsg lstPush, int pushSource) {
        PushBiz.saveBasePushMsgListLocal(lstPush, pushSource);
        PushExecutor2.startPushExecutor();
    }


    private long getLastMaxId() {
        // Yields 0 when no id has been saved, so the first pull asks from the start.
        return UserSettingBiz.getLastPushMaxIdValue(0);

    }

    private void saveLastMaxId(long maxId) {
        UserSettingBiz.setLastPushMaxIdValue(maxId);
    }

    private UserSetting lastMaxIdSetting;

    private boolean isFirstGet() {
        // Stays true until saveIsFirstGet runs after the first delivered fetch.
        return UserSettingBiz.getIsFirstGetPushValue(true);
    }

    private UserSetting isFirstSetting;

    private void saveIsFirstGet() {
        UserSettingBiz.setIsFirstGetPushValue(false);
    }

    public void processXGPush(int pushSource, String XGMsg){
        boolean isDo = true;
        try {
            BasePushMsg basePushMsg = FastJsonKt.toObject(XGMsg, BasePushMsg.class);
            if (basePushMsg != null) {
                // A message whose command equals PushCmd.None only triggers an immediate pull,
                // which bypasses the throttle and has no callback. Any other command is stored and
                // executed as a single message.
                isDo = basePushMsg.getCmd() == PushCmd.None.getValue();

                if(isDo){
                    doPushTask(true, null);
                }else{
                    processPushConfirmList(basePushMsg, pushSource);
                }
            }else {
                processPushConfirmList(basePushMsg, pushSource );
            }
        }catch (Exception ex){
            Log.d("tag", ex.getMessage());
            ex.printStackTrace();
        }
    }
}
