/*
 * Runs the upload loop for one album's queued images. The first run executes on this Thread
 * itself. Later runs, started after a run has drained the queue, execute on a fresh Thread
 * wrapping this object, since a Thread can be started only once. Counts and failures are recorded
 * under this object's lock, and each result plus progress is posted to the main thread. A run that
 * empties the queue posts the end report, unless a newer run has begun by then.
 */
package ucux.app.activitys.album;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import ucux.app.pbcoms.imageprovider.ImageItem;
import ucux.core.util.BitmapUtilKt;
import ucux.entity.base.AttachmentApi;
import ucux.entity.common.album.AlbumComplex;
import ucux.entity.common.album.AlbumDisplay;
import ucux.entity.common.album.AlbumPhotoSimple;
import ucux.entity.common.album.AlbumPhotoUpload;
import ucux.enums.Scence;
import ucux.frame.api.AlbumApi;
import ucux.frame.api.BaseApi;

/**
 * Uploads the queued images of one album one after another on its own thread (picture upload,
 * then added to the album with the batch description); the listener hears each result and the
 * progress on the main thread. When the queue is empty the thread ends and tells the helper.
 */
public class AlbumUploader extends Thread {

    public interface OnAlbumUploaderListener {
        void onAlbumUploadSuccess(ImageItem imageItem);

        void onAlbumUploadItemError(ImageItem imageItem);

        void onAlbumUploadErrorItems(List<ImageItem> items, String Desc, AlbumDisplay albumDisplay);

        void onAlbumUploadProcess(int finishedCount, int totalCount);

        void onAlbumUploadFinished();
    }

    final String mDesc;
    final AlbumDisplay mAlbum;
    /**
     * Set directly by the helper; it is told after the listener once the last run ends.
     */
    AlbumUploaderHelperListener mHelpListener;
    private OnAlbumUploaderListener mListener;

    private final LinkedBlockingQueue<ImageItem> mQueue = new LinkedBlockingQueue<>();
    private final List<ImageItem> mErrorItems = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * mTotal and mFinished are never reset, so progress adds up across runs: 3 images and later 1
     * more are reported as 4 of 4.
     */
    private int mTotal;
    private int mFinished;
    /**
     * mRunning says whether a loop is active. mRunCount numbers the restarts so that a stale end
     * notice can be recognised.
     */
    private boolean mRunning;
    private int mRunCount;

    public AlbumUploader(String desc, AlbumDisplay album) {
        mDesc = desc;
        mAlbum = album;
    }

    public synchronized void enqueueTask(List<ImageItem> items) {
        if (items == null || items.isEmpty()) return;
        mQueue.addAll(items);
        mTotal += items.size();
        // The first batch starts this Thread. A batch arriving while a loop runs is left in the
        // queue for that loop. A batch arriving after the loop has ended starts a new thread and
        // bumps mRunCount. E.g. 3 items start run 0, 2 more added during it join run 0, and 1
        // added after it ended starts run 1.
        if (getState() == State.NEW) {
            mRunning = true;
            start();
        } else if (!mRunning) {
            mRunning = true;
            mRunCount++;
            new Thread(this).start();
        }
    }

    public void setOnAlbumUploaderListener(OnAlbumUploaderListener listener) {
        mListener = listener;
    }

    public synchronized int getTotalTaskCount() {
        return mTotal;
    }

    public synchronized int getFinishedTaskCount() {
        return mFinished;
    }

    @Override
    public void run() {
        ImageItem item;
        int runCount = -1;
        while (!isInterrupted()) {
            synchronized (this) {
                item = mQueue.poll();
                // Polling and clearing mRunning under the same lock that enqueueTask holds means
                // new items are either picked up by this loop or start a new one, never left
                // waiting.
                if (item == null) {
                    mRunning = false;
                    runCount = mRunCount;
                    break;
                }
            }
            final ImageItem current = item;
            final boolean ok = upload(current);
            final int finished, total;
            synchronized (this) {
                // Failed items count as finished too, and are kept for the end report.
                finished = ++mFinished;
                total = mTotal;
                if (!ok) mErrorItems.add(current);
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the message runs, so one set later still gets
                    // later events.
                    if (mListener == null) return;
                    if (ok) mListener.onAlbumUploadSuccess(current);
                    else mListener.onAlbumUploadItemError(current);
                    mListener.onAlbumUploadProcess(finished, total);
                }
            });
        }
        synchronized (this) {
            // A value of -1 means the loop was left through interruption rather than an empty
            // queue, so the run number is read now.
            if (runCount < 0) runCount = mRunCount;
        }
        final int endedRun = runCount;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (AlbumUploader.this) {
                    // If a newer run started after this one drained, this notice is dropped, so
                    // only the last run reports the end.
                    if (endedRun != mRunCount) return;
                }
                if (mListener != null) {
                    if (!mErrorItems.isEmpty())
                        mListener.onAlbumUploadErrorItems(new ArrayList<>(mErrorItems), mDesc, mAlbum);
                    mListener.onAlbumUploadFinished();
                }
                if (mHelpListener != null) mHelpListener.onUploaderFinish(AlbumUploader.this);
            }
        });
    }

    private boolean upload(ImageItem item) {
        try {
            byte[] data = BitmapUtilKt.getBitmapData(item.Path);
            if (data.length == 0) return false;
            String name = TextUtils.isEmpty(item.Name) ? new File(item.Path).getName() : item.Name;
            AttachmentApi attachment = BaseApi.uploadPictureAsync(Scence.Album.name(), name, data).toBlocking().first();
            AlbumPhotoSimple photo = new AlbumPhotoSimple();
            photo.Url = attachment.getUrl();
            photo.Name = name;
            photo.Width = attachment.getWidth();
            photo.Height = attachment.getHeight();
            List<AlbumPhotoSimple> photos = new ArrayList<>();
            photos.add(photo);
            // The first photo this uploader ever sends goes without the continuation flag; every
            // later one carries it.
            AlbumComplex result = AlbumApi.uploadAlbumPhotosAsync(
                    new AlbumPhotoUpload(mAlbum.AlbumID, mDesc, photos), getFinishedTaskCount() > 0)
                    .toBlocking().first();
            // The add event is posted from the worker thread.
            if (result != null && result.Photos != null) AlbumEvent.postAlbumAddPhotos(result.Photos);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
