/*
 * Supplies a single shared ThreadPoolExecutor, built at class initialization, for running
 * background Runnables. Callers submit through execute and may cancel a task that has not started
 * through remove, and both ignore null.
 */
package com.belmerex.api.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UploadResourcePoolManager {


    private final static int CORE_POOL_SIZE = 1;

    private static final long KEEP_ALIVE_TIME = 30L;

    private ThreadPoolExecutor executor;

    private static UploadResourcePoolManager mInstance = new UploadResourcePoolManager();

    public static UploadResourcePoolManager getInstance() {
        return mInstance;
    }

    private UploadResourcePoolManager() {
        int currentCorePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
        // The pool's threads come from BelmerexDefaultThreadFactory with the label "upload".
        ThreadFactory threadFactory = new BelmerexDefaultThreadFactory("upload");
        // Because the queue is unbounded, the pool stays at its one core thread however many tasks
        // arrive, so they run in FIFO order; AbortPolicy throws RejectedExecutionException if a
        // task is rejected.
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, currentCorePoolSize, KEEP_ALIVE_TIME, TimeUnit.HOURS, new LinkedBlockingQueue<Runnable>(), threadFactory, new ThreadPoolExecutor.AbortPolicy());
    }

    public void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        executor.execute(runnable);
    }

    /**
     * 移除一个线程任务
     */
    public void remove(Runnable mRunnable){
        if (mRunnable==null){
            return;
        }
        // Removes the task only if it is still queued, compared by instance.
        executor.remove(mRunnable);
    }
}
