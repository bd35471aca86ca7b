/*
 * Holds one process-wide ThreadPoolExecutor that runs submitted Runnables in the background and
 * can drop ones still waiting. The single instance is built during class initialization, and
 * execute and remove both ignore null.
 */
package com.belmerex.api.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownLoadPoolManager {


    private final static int CORE_POOL_SIZE = 1;

    private static final long KEEP_ALIVE_TIME = 30L;

    private ThreadPoolExecutor executor;

    private static DownLoadPoolManager mInstance = new DownLoadPoolManager();

    public static DownLoadPoolManager getInstance() {
        return mInstance;
    }

    private DownLoadPoolManager() {
        // The maximum is twice the processor count plus one, 9 on four cores, but with the
        // unbounded queue the pool never grows past its one core thread, so tasks run one at a
        // time in submission order.
        int currentCorePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
        ThreadFactory threadFactory = new BelmerexDefaultThreadFactory("upload");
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
        // Only a task still queued is removed, matched by the same Runnable instance; a running
        // task continues.
        executor.remove(mRunnable);
    }
}
