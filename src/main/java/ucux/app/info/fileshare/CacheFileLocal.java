/*
 * Keeps an in-memory registry of locally stored file entities. It is filled from
 * FileShareBiz.queryAll on an IO thread and extended through add and addAll. Entries are held both
 * in a list, for ordered access, and in a map keyed by fid, for lookup; add and addAll keep the
 * two in step and skip any fid already present. As a java.util.Observable, it notifies registered
 * observers only when at least one new fid was stored. The isInit flag turns initAsync into a
 * no-op after a completed load, until clear resets it.
 */
package ucux.app.info.fileshare;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ucux.biz.FileShareBiz;
import ucux.entity.common.fileshare.FileEntity;

/**
 * 本地文件管理
 */
public class CacheFileLocal extends Observable {
    /**
     * Insertion-ordered entries. getLocalFileList returns this field itself, so callers see the
     * live list rather than a snapshot.
     */
    private List<FileEntity> mFileEntities = new ArrayList<>();
    /**
     * Index by fid, used for the duplicate checks in add and addAll and for the lookup in
     * existLocal.
     */
    private Map<Long, FileEntity> mFidMap = new HashMap<>();

    /**
     * Set only when a load completes; it stays false after an error, so a later initAsync call
     * loads again.
     */
    private boolean isInit;

    public static CacheFileLocal instance() {
        return insManager.instance;
    }

    /**
     * Holder idiom: the instance is built when instance() first touches this class, so JVM class
     * initialisation gives lazy, one-time construction.
     */
    private static class insManager {
        static CacheFileLocal instance = new CacheFileLocal();
    }

    List<FileEntity> getLocalFileList() {
        return mFileEntities;
    }

    boolean isInitialize() {
        return isInit;
    }

    /**
     * Starts the background load unless an earlier load already completed. Results arrive on the
     * main thread, where addAll merges them and fires notifications.
     */
    void initAsync() {
        if (isInit) {
            return;
        }
        Observer<List<FileEntity>> observer = new Observer<List<FileEntity>>() {
            @Override
            public void onCompleted() {
                isInit = true;
            }

            @Override
            public void onError(Throwable e) {
                isInit = false;
            }

            @Override
            public void onNext(List<FileEntity> nodes) {
                addAll(nodes);
            }
        };

        loadLocalFilesTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Runs the same load as initAsync(), but forwards each callback to the caller's observer after
     * updating internal state. When the caller's onNext runs, the entities are already merged. If
     * the registry is already initialised, the caller's observer receives no callback at all.
     */
    void initAsync(final Observer<List<FileEntity>> observer) {
        if (isInit) {
            return;
        }
        Observer<List<FileEntity>> localObserver = new Observer<List<FileEntity>>() {
            @Override
            public void onCompleted() {
                isInit = true;
                observer.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                isInit = false;
                observer.onError(e);
            }

            @Override
            public void onNext(List<FileEntity> nodes) {
                addAll(nodes);
                observer.onNext(nodes);
            }
        };

        loadLocalFilesTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(localObserver);
    }

    /**
     * 添加落地信息
     */
    public void add(FileEntity file) {
        // Example: adding an entity with fid 7 twice stores it once and notifies observers only on
        // the first call.
        if (!mFidMap.containsKey(file.getFid())) {
            mFidMap.put(file.getFid(), file);
            mFileEntities.add(file);
            // setChanged must come before notifyObservers, because without it java.util.Observable
            // sends nothing.
            setChanged();
            notifyObservers();
        }
    }

    public void addAll(List<FileEntity> files) {
        // A null or empty list is ignored, with no notification.
        if (files != null && files.size() != 0) {
            boolean isChanged = false;
            for (FileEntity entity : files) {
                if (!mFidMap.containsKey(entity.getFid())) {
                    mFidMap.put(entity.getFid(), entity);
                    mFileEntities.add(entity);
                    isChanged = true;
                }
            }
            // Sends one notification for the whole batch. Example: adding fids 1, 2, 2 when 1 is
            // already present stores one entity for fid 2 and notifies once; a batch of only known
            // fids notifies nothing.
            if (isChanged) {
                setChanged();
                notifyObservers();
            }
        }
    }

    /**
     * 加载落地最新的信息
     */
    private rx.Observable<List<FileEntity>> loadLocalFilesTask() {

        // Runs on whatever scheduler subscribeOn picks, and initAsync picks the IO scheduler so
        // the query stays off the main thread. It emits the whole query result as one list and
        // then completes.
        rx.Observable.OnSubscribe<List<FileEntity>> task = new rx.Observable.OnSubscribe<List<FileEntity>>() {
            @Override
            public void call(Subscriber<? super List<FileEntity>> sub) {
                //加载落地文件
                List<FileEntity> list = FileShareBiz.queryAll();
                sub.onNext(list);
                sub.onCompleted();
            }
        };
        rx.Observable<List<FileEntity>> observable = rx.Observable.create(task);
        return observable;
    }

    /**
     * True only when the fid is known, its local path is non-empty and a file still exists at that
     * path. A file deleted from disk makes this false even though its entry stays cached.
     */
    boolean existLocal(long fid) {
        FileEntity entity = mFidMap.get(fid);
        return entity != null
                && !TextUtils.isEmpty(entity.getLocalUrl())
                && new File(entity.getLocalUrl()).exists();
    }

    /**
     * Resetting isInit makes the next initAsync load again; observers are not notified of the
     * removal.
     */
    public void clear() {
        isInit = false;
        mFileEntities.clear();
        mFidMap.clear();
    }

}
