/*
 * A single no-argument hook, so listeners learn only that something changed.
 */
package ucux.app.services.daily;

/**
 * 任务执行结束（成功或失败）时通知
 */
public interface IntervalTaskCallBack {
    void onTaskStateChanged();
}
