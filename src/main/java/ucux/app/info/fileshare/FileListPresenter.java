/*
 * Drives a group's shared-file list screen. It fetches pages of group files, deletes or renames
 * one file on the server, and forwards each result or error to the attached FileListView. Every
 * network call subscribes on the io scheduler and delivers on the Android main thread, and each
 * subscription goes into one CompositeSubscription so detachView can cancel them together. While
 * attached, it also observes the CacheFileLocal singleton and asks the view to re-mark downloaded
 * files whenever that cache notifies. attachView must come first, because the three request
 * methods begin with checkViewAttached.
 */
package ucux.app.info.fileshare;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import ucux.entity.common.fileshare.FileEntity;
import ucux.entity.common.fileshare.GroupFile;
import ucux.frame.api.PublicApi;
import ucux.frame.mvp.BasePresenter;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.pb.PageViewModel;

class FileListPresenter extends BasePresenter<FileListView> implements Observer {

    /**
     * Holds every request subscription. Once detachView unsubscribes it, any subscription added
     * later to this CompositeSubscription is unsubscribed at once, so requests made on this
     * instance after detaching are cancelled immediately.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public void attachView(FileListView mvpView) {
        super.attachView(mvpView);
        // The observer is registered before the asynchronous load starts, so a notification the
        // load raises reaches update.
        CacheFileLocal.instance().addObserver(this);
        //用于标记本地已下载过的文件.
        CacheFileLocal.instance().initAsync();
    }

    /**
     * Runs on whichever thread called notifyObservers on the cache. The null check skips the work
     * when the view was detached in between.
     */
    @Override
    public void update(Observable o, Object arg) {
        //用于标记本地已下载过的文件,显示已下载.
        if (getMvpView() != null)
            getMvpView().notifyForMarkingFileExist();
    }

    /**
     * Unwraps the paged response into its plain item list. Anything else the PageViewModel carries
     * is dropped here.
     */
    private rx.Observable<List<GroupFile>> getGroupFilesTask(long gid, long folderId, int pageSize, int pageIndex) {
        return PublicApi.getGroupFiles(gid, folderId, pageSize, pageIndex)
                .map(new Func1<PageViewModel<GroupFile>, List<GroupFile>>() {
                    @Override
                    public List<GroupFile> call(PageViewModel<GroupFile> pageViewModel) {
                        return pageViewModel.getViewModelList();
                    }
                });
    }

    /**
     * isPullDown plays no part in the request. It is handed unchanged to renderFiles together with
     * the loaded page.
     */
    void getGroupFilesAsync(long gid, long folderId, int pageSize, int pageIndex, final boolean isPullDown) {
        checkViewAttached();
        Subscription subscription = getGroupFilesTask(gid, folderId, pageSize, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<GroupFile>>() {
                    // The null checks in these callbacks cover a view that was detached while the
                    // request was in flight.
                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null)
                            getMvpView().showError(e.getMessage());

                    }

                    @Override
                    public void onNext(List<GroupFile> fileShareList) {
                        if (getMvpView() != null)
                            getMvpView().renderFiles(isPullDown, fileShareList);
                    }
                });
        mCompositeSubscription.add(subscription);

    }

    /**
     * The API takes a batch of ids, so the single id is wrapped in a one-element list. For
     * example, gFid 42 is sent as [42].
     */
    void removeGroupFile(final long gFid) {
        checkViewAttached();
        List<Long> gFids = new ArrayList<>(1);
        gFids.add(gFid);
        // The dialog shown here is closed by onCompleted on success or by onError on failure. On
        // success, removeFileSuccess is reported from onNext, before completion.
        getMvpView().showLoading("");
        Subscription subscription = PublicApi.removeGroupFiles(gFids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        if (getMvpView() != null)
                            getMvpView().hideLoading();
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
                        if (getMvpView() != null)
                            getMvpView().removeFileSuccess(gFid);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Uses the same loading and error pattern as removeGroupFile. On success the view gets both
     * the id and the new name, and a short confirmation toast is shown.
     */
    void renameGroupFile(final long gfid, final String name) {
        checkViewAttached();
        getMvpView().showLoading("");
        Subscription subscription = PublicApi.renameGroupFile(gfid, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        if (getMvpView() != null)
                            getMvpView().hideLoading();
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
                            getMvpView().renameFileSuccess(gfid, name);
                            Toast.makeText(getMvpView().context(), "重命名成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Stops observing the cache and cancels pending requests, so their callbacks no longer run
     * against this view.
     */
    @Override
    public void detachView() {
        super.detachView();
        CacheFileLocal.instance().deleteObserver(this);
        mCompositeSubscription.unsubscribe();
    }

    /**
     * Records a downloaded file in the shared CacheFileLocal singleton, the same cache whose
     * notifications drive update.
     */
    void cacheLocalFile(FileEntity downFile) {
        CacheFileLocal.instance().add(downFile);
    }
}
