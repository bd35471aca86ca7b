/*
 * Base for the push executors. It holds a queue of work items guarded by lockObj, a three-thread
 * pool, and a count of running workers guarded by lockRequestCount. enqueueTask offers an item and
 * calls startTask, which submits a worker from getTask unless one is counted and the last start
 * was at most 2 seconds ago. Each worker drains the queue and decrements the count in its finally.
 */
package ucux.app.push;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.BasePushMsgDao;
import ucux.enums.SendState;
import ucux.mgr.db.DBManager;

public abstract class PushExecutor<T> {

    public static final String TAG="PushExecutor";
    public static final int MAX_ERROR_COUNT =5;

    protected volatile int requestCount = 0;
    protected long lastExcuteTime = 0;
    protected boolean isDoTask = true;

    protected final Object lockObj = new Object();
    protected final Object lockRequestCount = new Object();
    protected ExecutorService pool = Executors.newFixedThreadPool(3);

    /**
     * LinkedList is not thread-safe; producers and workers both hold lockObj.
     */
    protected Queue<T> mRequestQueue = new LinkedList<T>();

    protected abstract Runnable getTask();

    public void enqueueTask(T dt) {
        synchronized (lockObj) {
            mRequestQueue.offer(dt);
            // Called while holding lockObj, so the lock order is lockObj then lockRequestCount.
            startTask();
        }
    }

    public void startTask() {
        isDoTask = true;
        synchronized (lockRequestCount) {
            // With one worker running and the last start 1.5 s ago, this returns and the running
            // worker picks up the new item; at 3 s, a second worker starts.
            if (requestCount > 0
                    && System.currentTimeMillis() - lastExcuteTime <= 2 * 1000)
                return;

            requestCount++;
            lastExcuteTime = System.currentTimeMillis();
        }

        Runnable runnable = getTask();
        pool.execute(runnable);
    }

    public void stopTasks() {
        isDoTask = false;
        pool.shutdownNow();
    }

    /**
     * Puts the rows back to Pending so queries on Fail or Pending select them again; ErrCount is
     * not changed here.
     */
    protected static void taskFailed(List<BasePushMsg> pushMsgs) {
        if (pushMsgs != null && pushMsgs.size() != 0) {
            for (final BasePushMsg basePushMsg : pushMsgs) {
                basePushMsg.setState(SendState.Pending.getValue());
                basePushMsg.setErrMsg("批量拉取失败");
            }
            BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
            dao.updateInTx(pushMsgs);
        }
    }

    /**
     * Triggers the batch executor with the current time and has the single executor load its rows
     * from the database. That no-arg overload is not declared on PushExecutor, hence the cast.
     */
    public static void startPushExecutor() {
        BatchPushExecutor.getInstance().enqueueTask(new Date());
        ((SinglePushExecutor)SinglePushExecutor.getInstance()).enqueueTask();
    }

    protected abstract List<BasePushMsg> getExecuteBasePushMsgs();

}
