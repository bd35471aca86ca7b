/*
 * Adds a run step and success and failure callbacks to the due check and task factory.
 */
package ucux.app.services.daily;

import rx.Observable;

/**
 * 定时任务：到了时间才创建并执行任务，结束后回调结果
 */
public interface IntervalModel {
    boolean isTimeToDoTask();

    Observable createTask();

    void execute();

    void onTaskFinishSuccess();

    void onTaskFinishError(Throwable e);
}
