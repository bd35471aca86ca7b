/*
 * Starts OSS-backed downloads through a lazily created singleton. For each new remote URL, start()
 * builds a DB recorder for the local path, an OSS requester and a mediator that shares the
 * manager's executor and global listener, then registers the task and runs it on the executor.
 */
package ucux.app.v4.mgr.download;

import ucux.entity.common.fileshare.FileEntity;

public class OssDownloadManager extends DownloadManager {

    private OssDownloadManager() {
    }

    /**
     * The holder class is initialised only on first call, and JVM class initialisation makes that
     * creation happen once.
     */
    public static OssDownloadManager getInstance() {
        return SingletonHolder.instance;
    }

    public void start(FileEntity fileEntity, DownloadListener downloadListener) {
        // A URL that already has a task is ignored, so repeated starts do not download it twice.
        if (mTasks.containsKey(fileEntity.remoteUrl))
            return;

        AbsLocalRecorder localRecorder = new LocalDBRecorder(fileEntity.getLocalUrl());
        AbsRemoteRequester remoteRequester = new RemoteOssRequester(fileEntity);
        DownloadMediator mediator = new DownloadMediator(mExecutor, remoteRequester, localRecorder, mGlobalDownloadListener);
        final DownloadTask task = new DownloadTask(mediator, downloadListener);
        mTasks.put(fileEntity.getRemoteUrl(), new DownloadTask(mediator, downloadListener));
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                task.start();
            }
        });
    }

    private static class SingletonHolder {
        private static OssDownloadManager instance = new OssDownloadManager();
    }
}
