/*
 * One process-wide executor for background work, reached through getInstance().
 */
package ms.frame.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A shared pool for background work. */
public class MSTheadPool {

    private static final MSTheadPool sInstance = new MSTheadPool();

    public static MSTheadPool getInstance() {
        return sInstance;
    }

    /**
     * Four fixed threads; further tasks queue until one is free.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);

    private MSTheadPool() {
    }

    public void start(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
