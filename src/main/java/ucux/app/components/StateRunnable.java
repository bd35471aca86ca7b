/*
 * Wraps a runnable with a tag and an order flag, and holds a success flag and message for callers
 * to record its outcome; isOrder decides which thread-pool entry point start uses.
 */
package ucux.app.components;

import ucux.app.managers.TheadPoolManager;

/**
 * 状态任务，用于获取执行任务的结果
 */
public class StateRunnable {
    public StateRunnable(String tag, Runnable runnable, boolean isOrder) {
        this.runnable = runnable;
        this.tag = tag;
        this.isOrder = isOrder;
    }

    /**
     * Starting leaves isSuccess and msg untouched; they stay false and null until a caller sets
     * them.
     */
    public void start() {
        if (isOrder)
            TheadPoolManager.getInstance().startSingle(runnable);
        else
            TheadPoolManager.getInstance().start(runnable);
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    private boolean isOrder;
    private boolean isSuccess;
    private String msg;
    private Runnable runnable;
    private String tag;

}
