/*
 * Pairs a due-time check with a factory for the task's Observable.
 */
package ucux.app.services.daily;

import rx.Observable;

/**
 * 只给出执行时间判断和任务本身，由 IntervalTaskWrapper 包装执行
 */
public interface IntervalBasicTask {
    boolean isTimeToDoTask();

    Observable createTask();
}
