/*
 * Keeps one upload batch per album id and hands each photo to a single background thread as its
 * own task. Photos therefore upload strictly one at a time, in the order they were queued, across
 * all albums. Each task that its batch lets through reads the image bytes, uploads the picture,
 * adds it to its album and records the result in the batch. A batch leaves the map once it reports
 * itself finished. Batch state is guarded by the queue's own lock and the listener list by a lock
 * on that list, and results reach listeners through the main-thread Handler.
 */
package ucux.app.activitys.album;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ucux.core.util.BitmapUtilKt;
import ucux.entity.base.AttachmentApi;
import ucux.entity.common.AlbumImageItem;
import ucux.entity.common.album.AlbumComplex;
import ucux.entity.common.album.AlbumPhotoSimple;
import ucux.entity.common.album.AlbumPhotoUpload;
import ucux.enums.Scence;
import ucux.enums.SendState;
import ucux.frame.api.AlbumApi;
import ucux.frame.api.BaseApi;

/**
 * 相册照片上传队列：每个相册一批（AlbumImageItemWrapper），由一个后台线程逐张上传图片文件并加入相册；
 * 进度与结果在主线程通知给监听者。
 */
public class AlbumImageUploadQueue {

    /**
     * Callbacks arrive on the main thread. For each photo a listener first gets success or error,
     * then progress, then finished once the batch is done.
     */
    public interface OnAlbumUploaderListener {
        void onAlbumUploadFinished(AlbumImageItemWrapper uploaderModel);

        void onAlbumUploadSuccess(AlbumImageItem uploadedItem);

        void onAlbumUploadItemError(AlbumImageItem uploadedItem);

        void onAlbumUploadProcess(long albumId, int finishedCount, int totalCount);
    }

    /**
     * The holder class is loaded, and the single instance built, on the first call to instance().
     */
    private static final class Holder {
        private static final AlbumImageUploadQueue instance = new AlbumImageUploadQueue();
    }

    public static AlbumImageUploadQueue instance() {
        return Holder.instance;
    }

    /**
     * Maps an album id to its active batch. It is read and written only under the queue's lock,
     * and an entry is removed when its batch finishes.
     */
    private final Map<Long, AlbumImageItemWrapper> mWrappers = new HashMap<>();
    private final List<OnAlbumUploaderListener> mListeners = new ArrayList<>();
    /**
     * One worker, so uploads never overlap and tasks run in submission order.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private AlbumImageUploadQueue() {
    }

    /**
     * 重新上传（如失败的照片），各项按自身的相册id排队
     */
    public void enqueueTask(List<AlbumImageItem> items) {
        // Groups the items by each item's own album id, e.g. items of albums 5, 7, 5 become
        // 5:[first, third] and 7:[second]. The per-album calls then run in HashMap order, not
        // input order.
        Map<Long, List<AlbumImageItem>> byAlbum = new HashMap<>();
        for (AlbumImageItem item : items) {
            List<AlbumImageItem> list = byAlbum.get(item.getAlbumId());
            if (list == null) {
                list = new ArrayList<>();
                byAlbum.put(item.getAlbumId(), list);
            }
            list.add(item);
        }
        for (Map.Entry<Long, List<AlbumImageItem>> entry : byAlbum.entrySet()) {
            enqueueTask(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Joins the album's existing batch or starts a new one, then submits one task per item; null
     * or empty input queues nothing. Because a finished batch is removed, a later call for the
     * same album starts counting from zero again.
     */
    public synchronized void enqueueTask(long albumId, List<AlbumImageItem> items) {
        if (items == null || items.isEmpty()) return;
        AlbumImageItemWrapper wrapper = mWrappers.get(albumId);
        if (wrapper == null) {
            wrapper = new AlbumImageItemWrapper(items, albumId);
            mWrappers.put(albumId, wrapper);
        } else {
            wrapper.addSourceData(items);
        }
        for (final AlbumImageItem item : items) {
            final AlbumImageItemWrapper target = wrapper;
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    uploadItem(target, item);
                }
            });
        }
    }

    public synchronized int getTotalTaskCount(long albumId) {
        AlbumImageItemWrapper wrapper = mWrappers.get(albumId);
        return wrapper == null ? 0 : wrapper.getTotalTaskCount();
    }

    public synchronized int getFinishedTaskCount(long albumId) {
        AlbumImageItemWrapper wrapper = mWrappers.get(albumId);
        return wrapper == null ? 0 : wrapper.getFinishedTaskCount();
    }

    public synchronized boolean isUploadTaskRunning(long albumId) {
        AlbumImageItemWrapper wrapper = mWrappers.get(albumId);
        return wrapper != null && !wrapper.isTaskFinished();
    }

    public void addAlbumUploaderListener(OnAlbumUploaderListener listener) {
        synchronized (mListeners) {
            // Registering the same listener twice keeps one entry, so it is called once per event.
            if (!mListeners.contains(listener)) mListeners.add(listener);
        }
    }

    public void removeAlbumUploaderListener(OnAlbumUploaderListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * 在后台线程执行：先上传图片文件，再把它加入相册
     */
    private void uploadItem(final AlbumImageItemWrapper wrapper, final AlbumImageItem item) {
        synchronized (this) {
            // A false answer skips this task entirely: no state change, no upload and no callback.
            if (!wrapper.pollItem(item)) return;
        }
        AlbumImageUploadHelper.setAlbumImageItemState(item, SendState.Sending);
        boolean success;
        AlbumComplex result = null;
        try {
            byte[] data = BitmapUtilKt.getBitmapData(item.getPath());
            // An empty byte array is turned into an exception so it takes the same failure path as
            // a network error.
            if (data.length == 0) throw new Exception("图片文件无法读取");
            String name = TextUtils.isEmpty(item.getName()) ? new File(item.getPath()).getName() : item.getName();
            AttachmentApi attachment = BaseApi.uploadPictureAsync(Scence.Album.name(), name, data).toBlocking().first();

            AlbumPhotoSimple photo = new AlbumPhotoSimple();
            photo.Url = attachment.getUrl();
            photo.Name = name;
            photo.Width = attachment.getWidth();
            photo.Height = attachment.getHeight();
            List<AlbumPhotoSimple> photos = new ArrayList<>();
            photos.add(photo);
            // 同一批的后续照片以续传方式加入
            boolean continueUpload = wrapper.getFinishedTaskCount() > 0;
            // The album id sent to the server is the item's own, not the batch key.
            result = AlbumApi.uploadAlbumPhotosAsync(new AlbumPhotoUpload(item.getAlbumId(), item.getDesc(), photos), continueUpload)
                    .toBlocking().first();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        AlbumImageUploadHelper.setAlbumImageItemState(item, success ? SendState.Success : SendState.Fail);
        final boolean finished;
        // Recording the result, checking completion and removing the batch happen under one lock.
        // This way enqueueTask cannot add items to a batch between its last result and its
        // removal.
        synchronized (this) {
            if (success) wrapper.addSuccessItem(item);
            else wrapper.addErrorItem(item);
            finished = wrapper.isTaskFinished();
            if (finished) mWrappers.remove(wrapper.AlbumId);
        }
        final boolean ok = success;
        final AlbumComplex complex = result;
        // The counts are taken here, on the worker thread, so the main-thread callback reports
        // this step's numbers even if later tasks move them on.
        final int finishedCount = wrapper.getFinishedTaskCount();
        final int totalCount = wrapper.getTotalTaskCount();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The album add event is posted only for a successful upload whose server reply
                // lists photos.
                if (ok && complex != null && complex.Photos != null) {
                    AlbumEvent.postAlbumAddPhotos(complex.Photos);
                }
                // Iterates a copy so a listener may add or remove listeners from inside a
                // callback.
                for (OnAlbumUploaderListener listener : copyListeners()) {
                    if (ok) listener.onAlbumUploadSuccess(item);
                    else listener.onAlbumUploadItemError(item);
                    listener.onAlbumUploadProcess(wrapper.AlbumId, finishedCount, totalCount);
                    if (finished) listener.onAlbumUploadFinished(wrapper);
                }
            }
        });
    }

    private List<OnAlbumUploaderListener> copyListeners() {
        synchronized (mListeners) {
            return new ArrayList<>(mListeners);
        }
    }
}
