/*
 * Fetches one page of a group's info list on an IO thread and delivers the result to the attached
 * view on the main thread. Each call first ends the matching refresh or load-more state on the
 * view, then renders the page on success or shows the error message on failure. Callbacks are
 * skipped when no view is attached. The subscription is added to the base presenter's composite
 * subscription.
 */
package ucux.app.info.content;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ucux.core.util.ExceptionUtil;
import ucux.entity.session.sd.Info;
import ucux.frame.api.InfoApi;
import ucux.frame.mvp.BasePresenter;

public class InfoListPresenter extends BasePresenter<InfoListMvpView> {

    public void getInfoListByReceiverUrl(long gid, long minID, int pSize, boolean isPullDown) {
        // Requires an attached view; InfoListActivity attaches it in onCreate before any refresh
        // starts.
        checkViewAttached();
        Subscription s = InfoApi.getInfoListByReceiverUrlAsync(gid, minID, pSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Info>>() {

                    void finishRequest() {
                        if (getMvpView() != null) {
                            if(isPullDown)
                                getMvpView().finishRefresh();
                            else
                                getMvpView().finishLoadMore();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        finishRequest();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The refresh or load-more state is ended before the error is shown, so
                        // the progress indicator stops even when the request fails.
                        finishRequest();
                        if (getMvpView() != null)
                            getMvpView().showError(ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(List<Info> infoList) {
                        // A full page suggests there is more. With pSize 20, a page of 20 keeps
                        // load-more enabled, while a page of 7 or a null list marks the end.
                        boolean existNextPage = infoList != null && infoList.size() >= pSize;
                        if (getMvpView() != null)
                            getMvpView().renderInfoList(infoList, isPullDown, existNextPage);
                    }
                });


        getCompositeSubscription().add(s);
    }




}
