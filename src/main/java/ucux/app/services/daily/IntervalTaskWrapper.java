package ucux.app.services.daily;

import rx.Observable;

/**
 * Adapts an IntervalBasicTask to the running guard and callbacks of IntervalTask.
 */
public class IntervalTaskWrapper extends IntervalTask {

    IntervalBasicTask mBasicTask;

    public IntervalTaskWrapper(IntervalBasicTask basicTask) {
        mBasicTask = basicTask;
    }

    @Override
    public boolean isTimeToDoTask() {
        // The default finish callbacks do not notify DailyService.
        return mBasicTask.isTimeToDoTask();
    }

    @Override
    public Observable createTask() {
        return mBasicTask.createTask();
    }
}
