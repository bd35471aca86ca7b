/*
 * Provides a single download manager for object-storage files. start builds a database recorder,
 * an OSS requester and a mediator that shares the manager's executor, then registers a task under
 * the remote URL and runs its start method on that executor.
 */
package ucux.mdl.common.downloader;

import ucux.entity.common.fileshare.FileEntity;

public class OssDownloadManager extends DownloadManager {

    private OssDownloadManager() {
        super();
    }

    /**
     * The holder class creates the instance on the first getInstance call, under the JVM's
     * class-initialisation guarantees.
     */
    private static class SingletonHolder {
        private static OssDownloadManager instance = new OssDownloadManager();
    }

    public static OssDownloadManager getInstance() {
        return SingletonHolder.instance;
    }

    public void start(FileEntity fileEntity, DownloadListener listener) {
        // A URL already present in mTasks is not started again, so repeat calls made while its
        // task is registered do nothing.
        if (!mTasks.containsKey(fileEntity.remoteUrl)) {
            AbsLocalRecorder locRecorder = new LocalDBRecorder(fileEntity.getLocalUrl());
            AbsRemoteRequester remoteRequester = new RemoteOssRequester(fileEntity);
            DownloadMediator downloadMediator = new DownloadMediator(mExecutor,
                    remoteRequester, locRecorder, mGlobalDownloadListener);
            final DownloadTask task = new DownloadTask(downloadMediator, listener);
            mTasks.put(fileEntity.getRemoteUrl(), new DownloadTask(downloadMediator, listener));
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    task.start();
                }
            });
        }
    }
}
