/*
 * Abstract base for a download's local bookkeeping: it keeps the local path, and subclasses save,
 * load and delete file and block records keyed by remote URL. The mediator must be set before
 * getFileRecord, which reads the remote URL from it.
 */
package ucux.mdl.common.downloader;

import ucux.app.v4.mgr.download.IDownMediator;
import ucux.entity.common.fileshare.DownFile;
import ucux.entity.common.fileshare.DownFileBlock;

abstract class AbsLocalRecorder {
    private String mLocalUrl;

    /**
     * volatile, so a mediator set on one thread is visible to a thread that reads it later.
     */
    private volatile IDownMediator mDownMediator;

    AbsLocalRecorder(String localUrl) {
        mLocalUrl = localUrl;
    }

    void setMediator(IDownMediator downMediator) {
        mDownMediator = downMediator;
    }

    String getUrl() {
        return mLocalUrl;
    }

    DownFile getFileRecord() {
        DownFile DownFile = loadFileRecord(mDownMediator.getRemoteUrl());
        if (DownFile != null) {
            DownFile.setProgress(calcProgress(DownFile));
        }
        return DownFile;
    }

    protected abstract void saveFileRecord(DownFile DownFile);

    protected abstract DownFile loadFileRecord(String remoteUrl);

    protected abstract void deleteFileRecord(String remoteUrl);

    protected abstract void deleteFileBlocksRecord(String remoteUrl);


    /**
     * Sums bytesWritten over all blocks and divides by the size, e.g. blocks of 100 and 50 bytes
     * on a 300-byte file give 0.5; a null record, zero size or no blocks give 0.
     */
    double calcProgress(DownFile DownFile) {
        double progress;
        if (DownFile == null || DownFile.getSize() == 0 || DownFile.getBlocks() == null || DownFile.getBlocks().isEmpty()) {
            progress = 0;
        } else {
            int bytesWritten = 0;
            for (int i = 0; i < DownFile.getBlocks().size(); i++) {
                bytesWritten += DownFile.getBlocks().get(i).getBytesWritten();
            }
            progress = (double) bytesWritten / DownFile.getSize();
        }
        return progress;
    }
}
