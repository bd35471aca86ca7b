package com.belmerex.api.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide pool for the short background jobs of the SDK (file checks, database reads,
 * image work). Tasks run in parallel, up to the number of cores plus one.
 */
public class BelmerexThreadPoolManager {

    private static final long KEEP_ALIVE_TIME = 30L;

    private ThreadPoolExecutor executor;

    private static BelmerexThreadPoolManager mInstance = new BelmerexThreadPoolManager();

    public static BelmerexThreadPoolManager getInstance() {
        return mInstance;
    }

    private BelmerexThreadPoolManager() {
        int corePoolSize = Runtime.getRuntime().availableProcessors() + 1;
        ThreadFactory threadFactory = new BelmerexDefaultThreadFactory("pool");
        executor = new ThreadPoolExecutor(corePoolSize, corePoolSize, KEEP_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory, new ThreadPoolExecutor.AbortPolicy());
        executor.allowCoreThreadTimeOut(true);
    }

    public void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        executor.execute(runnable);
    }
}
