/*
 * Runs the folder operations of a group file share (list, remove, rename, add) for a
 * FileFolderView. Each operation first calls checkViewAttached, then subscribes to the matching
 * PublicApi request on the IO scheduler and delivers callbacks on the Android main thread. Every
 * callback checks getMvpView() for null, because the view can detach while a request is still
 * running. Listing, removal and rename subscriptions are gathered in one CompositeSubscription so
 * that detachView can cancel them together.
 */
package ucux.app.info.fileshare;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import ucux.entity.common.fileshare.Folder;
import ucux.frame.api.PublicApi;
import ucux.frame.mvp.BasePresenter;
import ucux.frame.mvp.DefaultSubscriber;

class FileFolderPresenter extends BasePresenter<FileFolderView> {

    /**
     * Collects the listing, removal and rename subscriptions so detachView can cancel them in one
     * call. It is set to null once it has been unsubscribed.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public void attachView(FileFolderView mvpView) {
        super.attachView(mvpView);
    }

    /**
     * 获取文件夹目录
     */
    void getGroupFolders(final long pid) {
        checkViewAttached();

        // The request runs on the IO scheduler and its callbacks on the main thread, so onNext and
        // onError can touch the view directly.
        Subscription subscription = PublicApi.getGroupFoldersAsync(pid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<Folder>>() {
                    @Override
                    public void onError(Throwable e) {
                        // The view may have been detached while the request was in flight, so each
                        // callback checks for null before using it.
                        if (getMvpView() != null) {
                            getMvpView().showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(List<Folder> folders) {
                        if (getMvpView() != null) {
                            // The whole folder list arrives in a single onNext; nothing here pages
                            // or merges results.
                            getMvpView().renderFolder(folders);
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * 删除文件夹
     */
    void removeFolder(final long folderId) {
        checkViewAttached();
        // The loading dialog is shown before subscribing. Both onCompleted and onError hide it, so
        // it is closed whichever way the request ends.
        getMvpView().showLoading("正在删除...");
        Subscription subscription = PublicApi.removeFolderAsync(folderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            getMvpView().showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        if (getMvpView() != null) {
                            // The response value is ignored. The view is told which folder to drop
                            // using the folderId captured from the parameter.
                            getMvpView().removeFolderSuccess(folderId);
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * 文件夹重命名
     */
    void renameFolder(final long folderId, final String name) {
        checkViewAttached();
        getMvpView().showLoading("正在重命名");
        Subscription subscribe = PublicApi.renameFolderAsync(folderId, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            getMvpView().showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        if (getMvpView() != null) {
                            // The name passed back is the requested one, not anything read from
                            // the response, so the view shows the name exactly as it was typed.
                            getMvpView().renameFolderSuccess(folderId, name);
                        }
                    }
                });
        mCompositeSubscription.add(subscribe);
    }

    /**
     * 添加文件夹
     *
     * @param pid        父文件夹id
     * @param folderName 新文件夹名
     */
    void addFolder(final long pid, final String folderName) {
        checkViewAttached();
        getMvpView().showLoading("正在添加文件夹...");
        // Folder.crateAddFolder builds the request body from the parent id and the new name.
        // Success is reported from onCompleted, not onNext, so the view hears of it once, after
        // the stream ends without an error.
        PublicApi.addFolderAsync(Folder.crateAddFolder(pid, folderName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            getMvpView().addFolderSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            getMvpView().showError(e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unsubscribing cancels any pending listing, removal or rename request, so none of their
        // callbacks reach the detached view.
        if (!mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
    }
}
