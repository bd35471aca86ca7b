/*
 * Adapts an IntervalBasicTask to IntervalTask, taking its due check and its Observable from the
 * basic task and notifying the callback when a run finishes.
 */
package ucux.app.services.daily;

import rx.Observable;

public class IntervalTaskWrapper extends IntervalTask {

    IntervalBasicTask mBasicTask;
    IntervalTaskCallBack mCallBack;

    public IntervalTaskWrapper(IntervalBasicTask basicTask, IntervalTaskCallBack callBack) {
        mBasicTask = basicTask;
        mCallBack = callBack;
    }

    @Override
    public boolean isTimeToDoTask() {
        return mBasicTask.isTimeToDoTask();
    }

    @Override
    public Observable createTask() {
        return mBasicTask.createTask();
    }

    @Override
    public void onTaskFinishSuccess() {
        if (mCallBack != null)
            mCallBack.onTaskStateChanged();
    }

    @Override
    public void onTaskFinishError(Throwable e) {
        super.onTaskFinishError(e);
        // An error is printed by the base method and then reported like a success, so the callback
        // fires either way.
        onTaskFinishSuccess();
    }
}
