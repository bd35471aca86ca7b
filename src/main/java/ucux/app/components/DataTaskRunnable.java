/*
 * Base class for a group of background requests keyed by int in requestRunnables. Each request
 * reports its key to onRequestSuccess or onRequestError, and the base tracks each task's state and
 * a success count. Subclasses must fill requestRunnables, set maxRequestCnt and reset
 * currentRequest before starting.
 */
package ucux.app.components;

import android.util.Log;
import android.util.SparseArray;

public abstract class DataTaskRunnable {
    protected String TAG = "DataTaskRunnable";
    protected int currentRequest = 0;
    protected int maxRequestCnt;
    protected SparseArray<StateRunnable> requestRunnables = new SparseArray<>();

    protected StateRunnable getRequestRunnable(String tag, Runnable runnable, boolean isOrder) {
        StateRunnable stateRunnable = new StateRunnable(tag, runnable, isOrder);
        stateRunnable.setSuccess(false);
        return stateRunnable;
    }

    /**
     * Failures don't advance currentRequest, so a run with any failed task never reaches
     * onTasksComplete. The failed task stays marked unsuccessful.
     */
    protected void onRequestError(int key, String msg) {
        StateRunnable stateRunnable = requestRunnables.get(key);
        if (stateRunnable != null) {
            stateRunnable.setSuccess(false);
            stateRunnable.setMsg(msg);
            Log.i(TAG, "任务:" + stateRunnable.getTag() + " 执行失败-" + msg);
        }
        onTaskError(msg);
    }


    protected void onRequestSuccess(int key) {
        StateRunnable stateRunnable = requestRunnables.get(key);
        if (stateRunnable != null) {
            stateRunnable.setSuccess(true);
            Log.i(TAG, "任务:" + stateRunnable.getTag() + " 执行成功");
        }
        currentRequest++;
        // Completion needs an exact match. With maxRequestCnt 3, the first two successes call
        // onTasksProcess(1, 3) and onTasksProcess(2, 3), and the third calls onTasksComplete.
        if (currentRequest == maxRequestCnt) {
            Log.d(TAG, "onRequestSuccessBack-currentRequest == maxRequestCnt，所有请求成功结束");
            onTasksComplete();
        } else {
            Log.d(TAG, String.format("onRequestSuccessBack-请求继续，currentRequest =%d, maxRequestCnt=%d", currentRequest, maxRequestCnt));
            onTasksProcess(currentRequest, maxRequestCnt);
        }
    }

    protected abstract void onTaskError(String e);

    protected abstract void onTasksComplete();

    protected abstract void onTasksProcess(int completedTasks, int TotalTasks);
}
