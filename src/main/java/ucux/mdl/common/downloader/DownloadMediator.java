/*
 * Runs one resumable download: it loads or creates the file record, resolves the size, and checks
 * the local files. It then splits the file into byte-range blocks, downloads them in order into a
 * temporary ".downloading" file, and renames that to the final path. Progress builds up in
 * mBytesWritten from both resumed and new bytes, and progress, error and completion are posted
 * through a Handler on the main looper to the listener. stop sets a volatile flag that the block
 * loop and the requester's copy loop check, and it clears pending events; a stopped run saves its
 * record instead of renaming.
 */
package ucux.mdl.common.downloader;

import ucux.app.v4.mgr.download.IDownMediator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import ucux.entity.common.fileshare.DownFile;
import ucux.entity.common.fileshare.DownFileBlock;

public class DownloadMediator implements IDownMediator {
    private static final String TAG = "DownloadMediator";
    private AbsLocalRecorder mLocalTask;

    private AbsRemoteRequester mRemoteTask;

    private Executor mExecutor;
    private EventHandler mEventHandler;
    private long mBytesWritten;
    private long lastTime;
    private volatile boolean isStop;
    /**
     * Smallest block in bytes, 102400; files under three times this are cut into pieces of this
     * size instead of three equal blocks.
     */
    private static final long MIN_BLOCK_SIZE = 1024 * 100;
    private static final int MAX_BLOCK_COUNT = 3;
    private static final String DOWNLOAD_SUFFIX = ".downloading";

    DownloadMediator(Executor executor, AbsRemoteRequester remoteTask, AbsLocalRecorder localTask
    , DownloadListener downloadListener) {
        mExecutor = executor;
        mRemoteTask = remoteTask;
        mRemoteTask.setMediator(this);
        mLocalTask = localTask;
        mLocalTask.setMediator(this);
        // Events go to the main looper, so listeners run on the main thread whichever thread
        // downloads.
        mEventHandler = new EventHandler(Looper.getMainLooper(), downloadListener);
    }

    /**
     * Replaces the part after the last dot with the suffix, or appends the suffix when there is no
     * dot: "a/b.pdf" becomes "a/b.downloading".
     */
    private String getDownloadingLocalUrl() {
        String localUrl = getLocalUrl();
        int lastPointIndex = localUrl.lastIndexOf(".");
        if (lastPointIndex < 0) {
            localUrl += DOWNLOAD_SUFFIX;
        } else {
            localUrl = localUrl.substring(0, lastPointIndex) + DOWNLOAD_SUFFIX;
        }
        return localUrl;
    }

    /**
     * The DownloadRunnable holds all the work and runs on the executor, so this returns at once.
     */
    public void start() {
        mExecutor.execute(new DownloadRunnable());
    }

    private class DownloadRunnable implements Runnable {

        @Override
        public void run() {

            // Resets the running total; a resume adds the saved progress back below.
            mBytesWritten = 0;

            DownFile downRecord = mLocalTask.getFileRecord();

            if (downRecord == null) {
                downRecord = new DownFile(getRemoteUrl(), getLocalUrl(), 0L, 0.0);
            }

            try {
                // A stored size is reused; only a zero size triggers a remote size request, and a
                // failure there ends the run as an error.
                long fileSize = downRecord.getSize();
                if(0 == fileSize) {
                    fileSize = mRemoteTask.getFileSize(getRemoteUrl());
                }
                downRecord.setSize(fileSize);
            } catch (Exception e) {
                onDownloadError(new DownException(e));
                return;
            }
            File downloadFile = new File(getLocalUrl());
            File downloadingFile = new File(getDownloadingLocalUrl());
            if (!downloadFile.exists()) {
                // Without a partial file the stored block progress is stale, so the record is
                // deleted and replaced by a fresh one of the same size.
                if (!downloadingFile.exists()) {
                    mLocalTask.deleteFileRecord(getRemoteUrl());
                    downRecord = new DownFile(getRemoteUrl(), getLocalUrl(), downRecord.getSize(), 0.0);
                } else {
                    // A partial file is present, so the running total is restored from stored
                    // progress, e.g. size 1000 and progress 0.4 add 400 bytes.
                    increaseBytesWritten((long) (downRecord.getSize() * downRecord.getProgress()), downRecord.getSize());
                }
            } else {
                // A finished file of the expected length is reported as done through the
                // ERROR_FILE_HAS_EXISTED path; one of another length is deleted and downloaded
                // again.
                if (downloadFile.length() == downRecord.getSize()) {
                    onDownloadError(new DownException(DownException.ERROR_FILE_HAS_EXISTED));
                    return;
                } else {
                    downloadFile.delete();
                }
            }
            String downloadingUrl = downloadingFile.getAbsolutePath();
            try {
                // Creates the partial file and its parent folders if missing; an existing partial
                // file is kept for resume.
                createFile(downloadingUrl);
            } catch (IOException e) {
                onDownloadError(new DownException(DownException.ERROR_CREATE_FILE_FAIL));
                return;
            }
            List<DownFileBlock> blocks = downRecord.getBlocks();
            // Blocks are made only when the record has none; stored blocks keep their
            // bytesWritten, so downloadBlock resumes each one.
            if (null == blocks || blocks.isEmpty()) {
                blocks = makeBlocks(downRecord.getSize());
                downRecord.setBlocks(blocks);
            }
            // The record with its blocks is saved before any bytes are fetched.
            mLocalTask.saveFileRecord(downRecord);

            // Blocks download one after another on this thread; the first failure reports an error
            // and ends the run without completing.
            for (DownFileBlock block : blocks) {
                try {
                    if (isStop) {
                        break;
                    }
                    mRemoteTask.downloadBlock(block, downloadingUrl, downRecord.getSize());
                } catch (Exception e) {
                    e.printStackTrace();
                    onDownloadError(new DownException(e));
                    return;
                }
            }
            // Reached both after the last block and after a stop break; onDownloadCompleted tells
            // the two apart by the flag.
            onDownloadCompleted(downRecord);
        }
    }

    private void createFile(String localUrl) throws IOException {
        File file = new File(localUrl);
        if (!file.exists()) {
            File dir = file.getParentFile();
            if(!dir.exists()) {
                boolean result = dir.mkdirs();
                Log.d(TAG, "make dirs:" + result);
            }
            boolean result = file.createNewFile();
            Log.d(TAG, "createRecyclerAdapter file:" + result);
        }
    }

    /**
     * On stop the record is saved for a later resume; otherwise the partial file is renamed, full
     * progress and completion are posted, and the block records are deleted.
     */
    private void onDownloadCompleted(DownFile downRecord) {
        if (isStop) {
            mLocalTask.saveFileRecord(downRecord);
        } else {
            renameToLocalUrl();
            if(null != mEventHandler) {
                mEventHandler.onProgress(mRemoteTask.getUrl(), 1.0F);
                mEventHandler.onComplete(mRemoteTask.getUrl());
            }
            mLocalTask.deleteFileBlocksRecord(mRemoteTask.getUrl());
        }
    }

    private void renameToLocalUrl() {
        String downloadFilePath = getDownloadingLocalUrl();
        File file = new File(downloadFilePath);
        if (file.exists()) {
            boolean result = file.renameTo(new File(getLocalUrl()));
            Log.d(TAG, "rename result:" + result);
        }
    }

    private void onDownloadError(Throwable e) {
        // an already fully downloaded file is reported as completed
        if (e instanceof DownException && ((DownException) e).code == DownException.ERROR_FILE_HAS_EXISTED) {
            mEventHandler.onProgress(mRemoteTask.getUrl(), 1.0F);
            mEventHandler.onComplete(mRemoteTask.getUrl());
        } else {
            mEventHandler.onError(mRemoteTask.getUrl(), e);
        }
    }

    /**
     * Example: 1,000,000 bytes average 333,333, giving 0-333332, 333333-666665 and 666666-999999
     * with the last stretched to the end. 250,000 bytes average under the minimum, so they become
     * 0-102399, 102400-204799 and 204800-249999.
     */
    private List<DownFileBlock> makeBlocks(long remoteSize) {
        List<DownFileBlock> blocks = new ArrayList<>();
        if (0 == remoteSize) {
            return blocks;
        }
        long average = remoteSize / MAX_BLOCK_COUNT;
        if (average < MIN_BLOCK_SIZE) {
            long start = 0;
            while (start < remoteSize) {
                long end = Math.min(start + MIN_BLOCK_SIZE - 1, remoteSize - 1);
                DownFileBlock block = new DownFileBlock(mRemoteTask.getUrl(), start, end, 0L);
                blocks.add(block);
                start += MIN_BLOCK_SIZE;
            }
        } else {
            for (int i = 0; i < MAX_BLOCK_COUNT; i++) {
                DownFileBlock block = new DownFileBlock(mRemoteTask.getUrl(), i * average, (i + 1) * average - 1, 0L);
                if (i == MAX_BLOCK_COUNT - 1) {
                    block.setEnd(remoteSize - 1);
                }
                blocks.add(block);
            }
        }
        return blocks;
    }

    @Override
    public boolean isStop() {
        return isStop;
    }

    /**
     * Clearing the handler drops queued events not yet delivered; the download thread stops at its
     * next flag check.
     */
    public void stop() {
        isStop = true;
        if (null != mEventHandler) {
            mEventHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public String getRemoteUrl() {
        return mRemoteTask.getUrl();
    }

    public String getLocalUrl() {
        return mLocalTask.getUrl();
    }

    /**
     * Adds to the running total and posts progress only below 0.98 and at most about every 50 ms;
     * a zero remote size skips everything. The final 1.0 is posted on completion.
     */
    @Override
    public void increaseBytesWritten(long length, long remoteSize) {
        if (remoteSize != 0) {
            mBytesWritten += length;
            float progress = (float) mBytesWritten / remoteSize;
            if (null != mEventHandler && progress < 0.98 && System.currentTimeMillis() - lastTime > 50) {
                mEventHandler.onProgress(mRemoteTask.getUrl(), progress);
                lastTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Wraps each event in a Value and sends it as a message, so the listener is called on this
     * handler's looper in send order.
     */
    private class EventHandler extends Handler {
        private static final int EVENT_DOWN_PROGRESS = 0;
        private static final int EVENT_DOWN_ERROR = 1;
        private static final int EVENT_DOWN_COMPLETE = 2;
        private DownloadListener mDownloadListener;

        EventHandler(Looper looper, DownloadListener downloadListener) {
            super(looper);
            mDownloadListener = downloadListener;
        }

        @Override
        public void handleMessage(Message msg) {
            Value value = (Value) msg.obj;
            switch (msg.what) {
                case EVENT_DOWN_ERROR: {
                    mDownloadListener.onError(value.url, value.error);
                    break;
                }
                case EVENT_DOWN_COMPLETE: {
                    mDownloadListener.onComplete(value.url);
                    break;
                }
                case EVENT_DOWN_PROGRESS: {
                    mDownloadListener.onProgress(value.url, value.progress);
                    break;
                }
            }
        }

        void onProgress(String remoteUrl, float progress) {
            Message msg = obtainMessage(EVENT_DOWN_PROGRESS, new Value(remoteUrl, progress, null));
            sendMessage(msg);
        }

        void onComplete(String remoteUrl) {
            // Progress -1 fills the unused progress field for completion and error events.
            Message msg = obtainMessage(EVENT_DOWN_COMPLETE, new Value(remoteUrl, -1, null));
            sendMessage(msg);
        }

        public void onError(String remoteUrl, Throwable error) {
            Message msg = obtainMessage(EVENT_DOWN_ERROR, new Value(remoteUrl, -1, error));
            sendMessage(msg);
        }

        private class Value {
            public String url;

            public float progress;

            public Throwable error;

            Value(String url, float progress, Throwable error) {
                this.url = url;
                this.progress = progress;
                this.error = error;
            }
        }
    }
}
