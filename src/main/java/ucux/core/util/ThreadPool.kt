package ucux.core.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Shared pool for work the app runs off the main thread.
 */
object ThreadPool {

    private val executor: ExecutorService = Executors.newCachedThreadPool()

    @JvmStatic
    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }
}
