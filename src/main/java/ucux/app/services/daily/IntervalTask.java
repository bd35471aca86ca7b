/*
 * Base class for scheduled tasks: execute asks the subclass's isTimeToDoTask, runs the Observable
 * from createTask through ApiScheduler, and ends in onTaskFinishSuccess or onTaskFinishError.
 */
package ucux.app.services.daily;

import rx.Observable;
import rx.functions.Action1;

import ucux.core.net.base.ApiScheduler;

public abstract class IntervalTask implements IntervalModel {

    /**
     * Volatile so that a value written from the subscriber callbacks is seen by callers of
     * isTaskRunning on other threads.
     */
    private volatile boolean isRunning;

    @Override
    public void execute() {
        // A call while a run is in progress is ignored.
        if (!isRunning) {
            isRunning = true;
            if (isTimeToDoTask()) {
                final Observable task = createTask();
                if (task == null) {
                    // The flag is cleared before each callback, so a listener that polls
                    // isTaskRunning sees this task as done; a null task and a task that is not due
                    // both count as success.
                    isRunning = false;
                    onTaskFinishSuccess();
                } else {
                    task.compose(new ApiScheduler())
                            .subscribe(new Action1() {
                                @Override
                                public void call(Object o) {
                                    isRunning = false;
                                    onTaskFinishSuccess();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    isRunning = false;
                                    onTaskFinishError(throwable);
                                }
                            });
                }
            } else {
                isRunning = false;
                onTaskFinishSuccess();
            }
        }
    }

    public boolean isTaskRunning() {
        return isRunning;
    }

    @Override
    public void onTaskFinishSuccess() {
    }

    @Override
    public void onTaskFinishError(Throwable e) {
        e.printStackTrace();
    }
}
