/*
 * A lazily created singleton with two executors: a cached pool for independent tasks and a single
 * thread for tasks that have to run in submission order.
 */
package ucux.app.managers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用的后台线程池
 */
public class TheadPoolManager {

    private static final class Holder {
        /**
         * Created on the first getInstance call, when Holder is loaded. Class loading provides the
         * synchronization, so no lock is needed.
         */
        private static final TheadPoolManager instance = new TheadPoolManager();
    }

    public static TheadPoolManager getInstance() {
        return Holder.instance;
    }

    /**
     * The cached pool adds threads as needed, so several long tasks at once each get their own
     * thread.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final ExecutorService mSingleExecutor = Executors.newSingleThreadExecutor();

    private TheadPoolManager() {
    }

    /**
     * 在后台线程执行任务
     */
    public void start(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    /**
     * 在同一个后台线程上按提交顺序依次执行
     */
    public void startSingle(Runnable runnable) {
        mSingleExecutor.execute(runnable);
    }
}
