/*
 * Both pull directions go through loadPage, which runs the request on ApiScheduler, hands the
 * subscription to addSubscription and passes each page to onPageResult. onPageResult sets the next
 * page index and the list mode. The root view is built once and returned again whenever the view
 * is recreated.
 */
package ucux.live.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

import ms.view.QuickAdapter;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import ucux.core.net.base.ApiScheduler;
import ucux.frame.activity.base.BaseFragment;
import ucux.frame.util.AppUtil;
import ucux.pb.PageViewModel;

/**
 * Paged list. The subclass gives its view, its pull-to-refresh list and adapter and the request of
 * a page; this class loads page 1 when first shown and on pull-down (replacing the rows), the next
 * page on pull-up (adding rows), and allows pull-up only while pages remain.
 */
public abstract class BasePageViewModelFragment<T> extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2 {

    private View mRootView;

    /**
     * The page that the next pull-up requests; after page 3 loads it is 4.
     */
    private int mNextPageIndex = 1;

    /**
     * True until the first onResume, which starts a refresh; later resumes do not.
     */
    protected boolean isFirstLoad = true;

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract PullToRefreshAdapterViewBase getRefreshView();

    protected abstract QuickAdapter<T> getRefreshViewAdapter();

    protected abstract Observable<PageViewModel<T>> createDownFreshRequest(int pageIndex);

    protected abstract Observable<PageViewModel<T>> createUpFreshRequest(int pageIndex);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept, so coming back to the fragment shows the rows already loaded.
        if (mRootView == null) {
            mRootView = createContentView(inflater, container, savedInstanceState);
            PullToRefreshAdapterViewBase refreshView = getRefreshView();
            // BOTH lets the first page load before any page count is known; onPageResult narrows
            // it later.
            refreshView.setMode(PullToRefreshBase.Mode.BOTH);
            refreshView.setOnRefreshListener(this);
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The same view is handed back by onCreateView, and adding a view that still has a parent
        // throws, so it is detached here.
        ViewParent parent = mRootView.getParent();
        if (null != parent) {
            ((ViewGroup) parent).removeView(mRootView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstLoad) {
            isFirstLoad = false;
            // Starts a manual refresh, which the library reports to this listener, so page 1 loads
            // through onPullDownToRefresh.
            getRefreshView().setRefreshing(true);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Always asks for page 1, so a pull-down also resets paging: the next pull-up asks for
        // page 2.
        loadPage(createDownFreshRequest(1), true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadPage(createUpFreshRequest(mNextPageIndex), false);
    }

    private void loadPage(Observable<PageViewModel<T>> request, final boolean replace) {
        // onCompleted and onError both end the refresh spinner; only onError shows a message.
        Subscription sption = request.compose(new ApiScheduler<PageViewModel<T>>())
                .subscribe(new Subscriber<PageViewModel<T>>() {
                    @Override
                    public void onCompleted() {
                        getRefreshView().onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getRefreshView().onRefreshComplete();
                        AppUtil.showExceptionMsg(getActivity(), e);
                    }

                    @Override
                    public void onNext(PageViewModel<T> result) {
                        onPageResult(result, replace);
                    }
                });
        addSubscription(sption);
    }

    private void onPageResult(PageViewModel<T> result, boolean replace) {
        // Paging follows the server's index: page 2 of 5 sets next index 3 and keeps BOTH, while
        // page 5 of 5 switches to PULL_FROM_START until a pull-down reports more pages.
        mNextPageIndex = result.getPageIndex() + 1;
        getRefreshView().setMode(result.getPageIndex() < result.getPages()
                ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        List<T> rows = result.getViewModelList();
        if (replace) {
            getRefreshViewAdapter().replaceAll(rows);
        } else {
            getRefreshViewAdapter().addAll(rows);
        }
    }
}
