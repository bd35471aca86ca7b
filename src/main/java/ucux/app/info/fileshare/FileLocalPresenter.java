/*
 * Loads the local file list for a FileLocalView by clearing the CacheFileLocal singleton and
 * refilling it asynchronously. The list reaches the view through update, which the cache calls
 * while this presenter is registered, between attachView and detachView. The subscriber passed to
 * initAsync only closes the loading dialog and reports errors.
 */
package ucux.app.info.fileshare;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import ucux.core.util.ExceptionUtil;
import ucux.entity.common.fileshare.FileEntity;
import ucux.frame.mvp.BasePresenter;
import ucux.frame.mvp.DefaultSubscriber;

class FileLocalPresenter extends BasePresenter<FileLocalView> implements Observer {

    @Override
    public void attachView(FileLocalView mvpView) {
        super.attachView(mvpView);
        CacheFileLocal.instance().addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (getMvpView() != null) {
            getMvpView().hideLoading();
            getMvpView().renderLoadFiles(CacheFileLocal.instance().getLocalFileList());
        }
    }

    /**
     * Needs an attached view. hideLoading can be reached both from update and from onCompleted, so
     * the view's hideLoading has to tolerate repeated calls.
     */
    void loadFile() {
        checkViewAttached();
        getMvpView().showLoading("正在加载");
        CacheFileLocal.instance().clear();
        CacheFileLocal.instance().initAsync(new DefaultSubscriber<List<FileEntity>>() {
            @Override
            public void onError(Throwable e) {
                // The super calls keep DefaultSubscriber's own handling. The view check covers a
                // view that was detached while the load was running.
                super.onError(e);
                if (getMvpView() != null) {
                    getMvpView().hideLoading();
                    getMvpView().showError(ExceptionUtil.getMessage(e));
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                if (getMvpView() != null) {
                    getMvpView().hideLoading();
                }
            }
        });
    }

    @Override
    public void detachView() {
        super.detachView();
        CacheFileLocal.instance().deleteObserver(this);
    }

}
