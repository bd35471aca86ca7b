/*
 * Uploads FileEntity files to Alibaba Cloud OSS and records them on the app server.
 * checkFileExistInServer hashes each file and looks it up by hash, so files the server already
 * holds come back with a fid and skip uploading. startUpload resolves an object key, then runs an
 * OSS upload task on an io thread. mTaskMap, keyed by local path, holds running tasks so a path is
 * not uploaded twice and stopUpload or detachView can cancel them. Progress and errors arrive as
 * event-bus events and are passed to the view; addFileToServer then records the uploaded file on
 * the server and in local storage.
 */
package ucux.app.info.fileshare;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.simple.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

import ucux.app.UXApp;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.app.utils.AppUtil;
import ucux.biz.FileShareBiz;
import ucux.entity.common.fileshare.FileEntity;
import ucux.frame.api.PublicApi;
import ucux.frame.mvp.BasePresenter;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.mdl.common.alioss.AliOssUtil;
import ucux.mdl.common.alioss.processor.AliOssFactory;
import ucux.app.info.fileshare.AliOssProcessor;
import ucux.app.info.fileshare.upload.UpErrorEvent;
import ucux.mdl.common.alioss.upload.UpProgressEvent;

class FileUploadPresenter extends BasePresenter<FileUploadView> {
    /**
     * A concurrent map because startUpload writes it on io threads while stopUpload and the event
     * handlers read and remove on the main thread.
     */
    private ConcurrentMap<String, OSSAsyncTask> mTaskMap = new ConcurrentHashMap<>();
    private final AliOssProcessor mAliOssProcessor;

    public FileUploadPresenter(int modulePath) {
        // The processor for this module supplies the bucket name, root URL, new object keys and
        // the upload tasks.
        mAliOssProcessor = AliOssFactory.getAliOssProcessor(modulePath);
    }

    @Override
    public void attachView(FileUploadView mvpView) {
        super.attachView(mvpView);
        // Registration lets handleProgress and handleError receive events; detachView undoes it.
        AppUtil.registEventBus(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Every task not yet cancelled is cancelled before the map is cleared, so no upload
        // outlives the view.
        if (!mTaskMap.isEmpty()) {
            for (OSSAsyncTask task : mTaskMap.values()) {
                if (task.isCanceled() == false) {
                    task.cancel();
                }
            }
        }
        mTaskMap.clear();
        AppUtil.unregistEventBus(this);
    }

    void checkFileExistInServer(List<FileEntity> files) {
        checkViewAttached();
        getMvpView().showLoading("正在初始化上传环境");
        List<Observable<FileEntity>> observables = new ArrayList<>();
        for (int i = 0;i < files.size();i++){
            observables.add(checkFileExistInServer(files.get(i)));
        }
        // zip waits until every per-file check has emitted and combines them into one list; a
        // single failing file fails the whole check and only its error message is shown.
        Observable.zip(observables, new FuncN<List<FileEntity>>() {
            @Override
            public List<FileEntity> call(Object... args) {
                List<FileEntity> files = new ArrayList<>();
                // args arrive in the same order as the observables, so the list matches the
                // adapter's row order.
                for (Object arg : args) {
                    files.add((FileEntity) arg);
                }
                return files;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<FileEntity>>() {
                    @Override
                    public void onCompleted() {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().showError(e.getMessage());
                            getMvpView().hideLoading();
                        }
                    }

                    @Override
                    public void onNext(List<FileEntity> fileEntities) {
                        if (getMvpView() != null) {
                            getMvpView().checkServerFilesCompleted(fileEntities);
                        }
                    }
                });
    }

    /**
     * The hash is computed when subscribed, on the io thread. An entity that already has a fid
     * returns without a server call; otherwise the server is queried by hash.
     */
    private Observable<FileEntity> checkFileExistInServer(final FileEntity file){
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String hashCode = FileShareUtil.getFileHashCode(file.getLocalUrl());
                subscriber.onNext(hashCode);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<String, Observable<FileEntity>>() {
            @Override
            public Observable<FileEntity> call(String s) {
                file.setHashCode(s);
                if(file.getFid()!=0){  //如果文件已添加到服务器，直接返回完成上传
                    return Observable.just(file);
                }
                return PublicApi.getFileByHashCode(file.hashCode).map(new Func1<FileEntity, FileEntity>() {
                    @Override
                    public FileEntity call(FileEntity fileEntity) {
                        // A null response or a fid of 0 or less leaves the entity unchanged, so
                        // the fragment will upload it.
                        if(fileEntity!=null&&fileEntity.fid>0) {
                            file.setFid(fileEntity.fid);
                            file.setRemoteUrl(fileEntity.remoteUrl);
                        }
                        return file;
                    }
                }).doOnNext(new Action1<FileEntity>() {
                    @Override
                    public void call(FileEntity fileShare) {
                        if(fileShare!=null&&fileShare.fid>0) {
                            FileShareBiz.insertOrUpdateFileByFid(file);
                        }
                    }
                });
            }
        });
    }

    /**
     * The key is taken in this order: parsed from the entity's remote URL, then a key stored
     * locally for its hash, then a new key from the processor.
     */
    private Observable<String> getObjectKey(final FileEntity fileEntity){
        String objectKey = null;
        if(!TextUtils.isEmpty(fileEntity.getRemoteUrl())){
            objectKey = AliOssUtil.parseToObjectKey(fileEntity.getRemoteUrl());
        }
        return !TextUtils.isEmpty(objectKey)?Observable.just(objectKey) : Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String objectKey = AliOssUtil.getObjectKey(UXApp.instance(), fileEntity.hashCode);
                subscriber.onNext(objectKey);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                return !TextUtils.isEmpty(s) ? Observable.just(s) : mAliOssProcessor.getObjectKey().map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // The extension is appended directly with no separator added, so key K and
                        // extension E give KE.
                        return s + fileEntity.getExtension();
                    }
                }).doOnNext(new Action1<String>() {
                    @Override
                    public void call(String objectKey) {
                        // The new key is stored against the hash only when there is one, so a
                        // later upload of the same content reuses it.
                        if (!TextUtils.isEmpty(fileEntity.hashCode)) {
                            AliOssUtil.writeObjectKey(UXApp.instance(), fileEntity.hashCode, objectKey);
                        }
                    }
                });
            }
        });
    }

    void startUpload(final FileEntity fileEntity) {
        checkViewAttached();
        // A one-element array lets the upload code hand the task it created to onError, which
        // removes only that task.
        final OSSAsyncTask[] created = new OSSAsyncTask[1];
        getObjectKey(fileEntity).flatMap(new Func1<String, Observable<?>>() {
            @Override
            public Observable<?> call(final String objectKey) {
                return Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(rx.Subscriber<? super Object> subscriber) {
                        String rootUrl = mAliOssProcessor.getRootUrl();
                        // A root URL R and key K give R/K, stored on the entity before uploading.
                        String remoteUrl = String.format("%s/%s", rootUrl, objectKey);
                        fileEntity.setRemoteUrl(remoteUrl);
                        OSSAsyncTask task = mTaskMap.get(fileEntity.localUrl);
                        // An uncancelled task for the same path makes this start fail through
                        // onError; created[0] stays null, so the running task is not removed from
                        // the map.
                        if (task != null && !task.isCanceled()) {
                            throw new RuntimeException("文件正在上传中");
                        } else {
                            task = mAliOssProcessor.createResumableUploadTask(mAliOssProcessor.getBucketName(), objectKey, fileEntity.localUrl);
                            mTaskMap.put(fileEntity.localUrl, task);
                            created[0] = task;
                            // Blocks the io thread until the task ends. Nothing is emitted here,
                            // so success reaches the view only through handleProgress; this
                            // subscriber handles only errors.
                            task.waitUntilFinished();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().uploadFileFail(fileEntity.getLocalUrl());
                            // Frees the path only for the task this start created, and only while
                            // the view is attached. After detach the map has already been cleared.
                            if (created[0] != null) {
                                mTaskMap.remove(fileEntity.localUrl, created[0]);
                            }
                            if (!TextUtils.isEmpty(e.getMessage())) {
                                getMvpView().showError(e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Nothing happens when no task is tracked for the path or it is already cancelled.
     */
    void stopUpload(String localUrl) {
        OSSAsyncTask task = mTaskMap.get(localUrl);
        if (task != null && !task.isCanceled()) {
            task.cancel();
            mTaskMap.remove(localUrl);
        }
    }

    void addFileToServer(final FileEntity file) {
        checkViewAttached();
        getMvpView().showLoading("正在添加文件");
        PublicApi.addFile(file).map(new Func1<FileEntity,FileEntity>(){
            @Override
            public FileEntity call(FileEntity fileEntity) {
                // The server's fid, upload date and remote URL are copied onto the same entity;
                // the view receives that entity in every case, with its fields unchanged if the
                // response had no fid.
                if(fileEntity!=null&&fileEntity.fid>0){
                    file.setFid(fileEntity.fid);
                    file.setUploadDate(fileEntity.uploadDate);
                    file.setRemoteUrl(fileEntity.remoteUrl);
                }
                return file;
            }
        }).doOnNext(new Action1<FileEntity>() {
            @Override
            public void call(FileEntity fileShare) {
                if(fileShare!=null&&fileShare.fid>0){
                    FileShareBiz.insertOrUpdateFileByFid(file);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<FileEntity>() {
                    @Override
                    public void onCompleted() {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().showError(e.getMessage());
                            getMvpView().hideLoading();
                        }
                    }

                    @Override
                    public void onNext(FileEntity fileShare) {
                        if (getMvpView() != null) {
                            getMvpView().addFileSuccess(fileShare);
                        }
                    }
                });
    }

    @org.simple.eventbus.Subscriber(mode = ThreadMode.MAIN, tag = "tag_upprogress_event")
    public void handleProgress(UpProgressEvent event) {
        if (getMvpView() != null) {
            // The fraction is scaled and truncated: 0.5 gives 50, 0.999 gives 99, and only 1.0
            // gives the 100 that starts server registration.
            getMvpView().renderProgress(event.localPath, (int) (event.progress * 100.0));
        }
        // Only an exact 1.0 frees the path in the map, so it can be uploaded again.
        if (event.progress == 1.0) {
            mTaskMap.remove(event.localPath);
        }
    }

    @org.simple.eventbus.Subscriber(mode = ThreadMode.MAIN, tag = "tag_uperror_event")
    public void handleError(UpErrorEvent event) {
        OSSAsyncTask task = mTaskMap.get(event.localPath);
        if (getMvpView() != null) {
            // The message is shown only while a task is still tracked for the path, and that entry
            // is then removed; the row is marked failed whenever the view is attached.
            if (task != null) {
                getMvpView().showError(String.format("%s:上传失败", new File(event.localPath).getName()));
                mTaskMap.remove(event.localPath);
            }
            getMvpView().uploadFileFail(event.localPath);
        }
    }
}
