/*
 * Runs queued push commands on a shared three-thread pool through a lazily created singleton.
 * enqueueTask loads pending single and batch commands under lockObj, adds them to one queue and
 * calls startTask only when it added something. startTask admits a new worker only if none is
 * counted as running or the last start is over 20 seconds old. Each worker drains the queue until
 * it is empty or stopped, then decrements the running count. taskFailed resets failed batch rows
 * to pending.
 */
package ucux.app.push2.excutor;

import com.fenrovio.util.Util_collectionKt;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ucux.app.push2.PushCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.BasePushMsgDao;
import ucux.enums.SendState;
import ucux.mgr.db.DBManager;

/**
 * Description: 对推送服务异步处理的主要执行类，推送中的 批量处理 和 单体处理 均交由此处理。此类的任务执行顺序为 添加任务 -> 启动任务 -> 执行任务
 */
public class PushExecutor2 {
    protected volatile int requestCount = 0;//当前请求数量
    protected long lastExcuteTime = 0;//最后一次执行时间
    public final static String TAG = "PushExecutor";
    protected boolean isDoTask = true;
    protected Object lockObj = new Object();//对象锁
    protected Object lockRequestCount = new Object();//对象锁
    protected ExecutorService pool = Executors.newFixedThreadPool(3);//线程池
    protected Queue<PushCommand> mRequestQueue = new LinkedList<>();


    public final static int MAX_ERROR_COUNT = 5;//单条记录最大错误次数

    private PushExecutor2() {
    }

    public static PushExecutor2 getInstance() {
        return Holder.instance;
    }

    /**
     * 添加任务
     */
    public void enqueueTask() {

        synchronized (lockObj) {
            /*从BasePushMsg表中取出任务列表并添加多线程执行队列*/
            List<PushCommand> singlePushCmds = SinglePushHelper.createSinglePushCmds();
            if (!Util_collectionKt.isNullOrEmpty(singlePushCmds)) {
                mRequestQueue.addAll(singlePushCmds);
            }
            /*取出批量任务列表并添加多线程执行队列*/
            List<PushCommand> batchPushCmds = BatchPushHelper.createBatchPushCmds();
            if (!Util_collectionKt.isNullOrEmpty(batchPushCmds)) {
                mRequestQueue.addAll(batchPushCmds);
            }
            if (!Util_collectionKt.isNullOrEmpty(singlePushCmds) || !Util_collectionKt.isNullOrEmpty(batchPushCmds)) {
                startTask();
            }
        }
    }

    /**
     * 启动任务
     */
    public void startTask() {
        isDoTask = true;
        synchronized (lockRequestCount) {
            // Example: with one worker counted and the last start 5 seconds ago, no worker is
            // added; after 25 seconds a second worker starts even if the first is still running.
            if (requestCount > 0 && (System.currentTimeMillis() - lastExcuteTime) <= 20 * 1000) {
                return;
            }
            requestCount++;
            lastExcuteTime = System.currentTimeMillis();
        }

        Runnable runnable = getTask();
        pool.execute(runnable);
    }

    /**
     * 执行任务
     */
    protected Runnable getTask() {

        /**
         * 注意:不能在此声明命令，以免产生并发问题。
         */
        Runnable result = new Runnable() {
            @Override
            public void run() {
                PushCommand cmd = null;

                try {
                    // The emptiness check is made outside the lock, so poll can still return null
                    // after another worker takes the last command; that case just loops and checks
                    // again.
                    while (isDoTask && !mRequestQueue.isEmpty()) {
                        synchronized (lockObj) {
                            cmd = mRequestQueue.poll();
                        }
                        if (cmd == null) {
                            continue;
                        }
                        // An exception from any command ends this worker's loop; commands still in
                        // the queue wait for the next startTask.
                        cmd.executeCmd();
                    }
                } catch (Exception e) {
                    // 异常时结束本次任务，计数在finally中释放
                } finally {
                    synchronized (lockRequestCount) {
                        requestCount--;
                    }
                }
            }
        };

        return result;
    }

    /**
     * 取消所有任务
     */
    public void stopTasks() {
        isDoTask = false;
        pool.shutdownNow();
    }

    private static class Holder {
        private static PushExecutor2 instance = new PushExecutor2();
    }

    /**
     * 批量拉取失败的数据
     *
     * @param list basePushMsg
     */
    public static void taskFailed(List<BasePushMsg> list) {
        // Each row is set back to Pending with an error note, and all rows are updated in one
        // transaction, so the pending query in SinglePushHelper can select them again if their
        // error count and command allow.
        if (list != null && list.size() != 0) {
            for (BasePushMsg item : list) {
                item.setState(SendState.Pending.getValue());
                item.setErrMsg("批量拉取失败");
            }
            BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
            dao.updateInTx(list);
        }
    }

    public static void startPushExecutor() {
        getInstance().enqueueTask();
    }
}
