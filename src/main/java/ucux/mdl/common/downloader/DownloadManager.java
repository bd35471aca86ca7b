/*
 * Base download manager holding running tasks keyed by remote URL and a shared thread pool. A
 * global listener relays progress, error and completion to each task's own listener, and drops the
 * task from the map on error or completion. stop halts a task and removes it.
 */
package ucux.mdl.common.downloader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载管理
 */
public abstract class DownloadManager {
    private static final long KEEP_ALIVE_TIME = 60L;

    private static final int INITIAL_POOL_SIZE = 3;

    private static final int MAX_POOL_SIZE = 5;

    /**
     * A ConcurrentHashMap, because tasks are added by callers and removed from listener callbacks
     * on other threads.
     */
    Map<String, DownloadTask> mTasks = new ConcurrentHashMap<>();

    /**
     * With an unbounded queue the pool never grows past its three core threads; the keep-alive is
     * 60 milliseconds and core threads may time out, so idle threads end quickly.
     */
    ThreadPoolExecutor mExecutor =
            new ThreadPoolExecutor(INITIAL_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    DownloadManager() {
        mExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * Relays a task's events to that task's listener; a URL with no entry, such as one already
     * stopped, gets no callback.
     */
    DownloadListener mGlobalDownloadListener = new DownloadListener() {
        @Override
        public void onProgress(String remoteUrl, double progress) {
            DownloadTask task = mTasks.get(remoteUrl);
            if (task != null) {
                if (task.listener != null) {
                    task.listener.onProgress(remoteUrl, progress);
                }
            }
        }

        @Override
        public void onError(String remoteUrl, Throwable error) {
            DownloadTask task = mTasks.get(remoteUrl);
            if (task != null) {
                if (task.listener != null) {
                    task.listener.onError(remoteUrl, error);
                }
            }
            mTasks.remove(remoteUrl);
        }

        @Override
        public void onComplete(String remoteUrl) {
            DownloadTask task = mTasks.get(remoteUrl);
            if (task != null) {
                if (task.listener != null) {
                    task.listener.onComplete(remoteUrl);
                }
            }
            mTasks.remove(remoteUrl);
        }
    };


    static class DownloadTask {
        private DownloadMediator mediator;

        private DownloadListener listener;

        DownloadTask(DownloadMediator mediator, DownloadListener listener) {
            this.mediator = mediator;
            this.listener = listener;
        }

        public void start() {
            mediator.start();
        }

        public void stop() {
            mediator.stop();
        }
    }

    public boolean isDownloading(String remoteUrl) {
        return mTasks.containsKey(remoteUrl);
    }

    public void stop(String remoteUrl) {
        if (mTasks.containsKey(remoteUrl)) {
            mTasks.get(remoteUrl).stop();
            mTasks.remove(remoteUrl);
        }
    }
}
