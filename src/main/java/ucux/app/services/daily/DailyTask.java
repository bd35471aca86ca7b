package ucux.app.services.daily;

import rx.Observable;

import ucux.frame.manager.PolicyManger;
import ucux.mgr.cache.AppDataCache;

/**
 * A task keyed per user by prefix plus UID, run at most once per 23 hours while logged in.
 */
public class DailyTask extends IntervalTask {

    long cacheUid;
    String cacheKey;
    String mKeyPre;
    IntervalTaskCallBack mCallBack;

    public DailyTask(String keyPre, IntervalTaskCallBack callBack) {
        this.mKeyPre = keyPre;
        this.mCallBack = callBack;
        // The UID is captured at construction, so a later user switch keeps the old key.
        this.cacheUid = AppDataCache.instance().getUID();
        this.cacheKey = mKeyPre + cacheUid;
    }

    private long getIntervalTime() {
        return 23 * 60 * 60 * 1000;
    }

    @Override
    public boolean isTimeToDoTask() {
        return AppDataCache.instance().isLogin() && PolicyManger.checkTime(cacheUid, cacheKey, getIntervalTime());
    }

    @Override
    public Observable createTask() {
        return IntervalTaskCreator.createDailyTaskMethod(mKeyPre);
    }

    @Override
    public void onTaskFinishSuccess() {
        // The time is recorded only when a due run succeeds, so a failed task is retried on the
        // next run and a run that was not due keeps the last time.
        if (isTimeToDoTask())
            PolicyManger.setTime(cacheUid, cacheKey);
        if (mCallBack != null)
            mCallBack.onTaskStateChanged();
    }

    @Override
    public void onTaskFinishError(Throwable e) {
        e.printStackTrace();
        if (mCallBack != null)
            mCallBack.onTaskStateChanged();
    }
}
