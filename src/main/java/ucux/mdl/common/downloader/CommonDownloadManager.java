/*
 * Singleton download manager that builds each task from a LocalDBRecorder and a
 * RemoteOkHttpRequester and starts it on the shared executor.
 */
package ucux.mdl.common.downloader;

public class CommonDownloadManager extends DownloadManager {

    private CommonDownloadManager() {

    }

    public static CommonDownloadManager getInstance() {
        return CommonDownloadManager.SingletonHolder.instance;
    }

    public void start(String remoteUrl, String localUrl, DownloadListener listener) {
        // Tasks are keyed by remote URL, so a second start for the same URL does nothing until
        // that task completes, fails or is stopped.
        if (!mTasks.containsKey(remoteUrl)) {
            AbsLocalRecorder localRecorder = new LocalDBRecorder(localUrl);
            AbsRemoteRequester remoteRequester = new RemoteOkHttpRequester(remoteUrl);
            DownloadMediator mediator = new DownloadMediator(mExecutor, remoteRequester, localRecorder, mGlobalDownloadListener);
            final DownloadTask task = new DownloadTask(mediator, listener);
            mTasks.put(remoteUrl, new DownloadTask(mediator, listener));
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    task.start();
                }
            });
        }
    }

    private static class SingletonHolder {
        private static CommonDownloadManager instance = new CommonDownloadManager();
    }
}
