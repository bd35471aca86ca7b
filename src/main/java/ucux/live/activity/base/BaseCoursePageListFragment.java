/*
 * Shows a paged course grid with pull-down to reload and pull-up to load more, and subclasses only
 * supply the request for a given page. Both pulls subscribe to that request through ApiScheduler
 * and pass each result to onRequestResult. That method sets the next page index, turns pull-up off
 * on the last page, replaces or appends the adapter items and toggles the empty image. The first
 * load starts as an automatic refresh shortly after resume. The root view is cached across view
 * recreation, and a click opens the course detail screen for the tapped item.
 */
package ucux.live.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrovio.util.Util_collectionKt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.frame.activity.base.BaseFragment;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.adapter.CourseGridAdapter;
import ucux.live.bean.CourseDisplay;
import ucux.live.bean.impl.ICourseDisplay;
import ucux.live.util.IntentUtl;
import ucux.pb.PageViewModel;

public abstract class BaseCoursePageListFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2,
        AdapterView.OnItemClickListener {

    private View mRootView;
    @BindView(R.id.gv_course)
    PullToRefreshGridView mGridView;
    @BindView(R.id.v_empty)
    ImageView ivEmtpy;
    private CourseGridAdapter mAdapter;

    /**
     * Stays true until the first pull-down request completes or fails. Until then, each resume
     * schedules another automatic refresh.
     */
    protected boolean isFirstLoad = false;

    public BaseCoursePageListFragment() {
        isFirstLoad = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and bound only once. Later calls return the same view with the
        // items it has already loaded.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_course_list, null);
            ButterKnife.bind(this, mRootView);
            initViews();
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view is removed from its old parent so it can be attached again the next time
        // the view is created.
        ViewParent parent = mRootView.getParent();
        if (null != parent) {
            ((ViewGroup) parent).removeView(mRootView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstLoad) {
            // After 500 ms on the main thread, the grid is set to refreshing. That starts a
            // pull-down load through the refresh listener set in initViews.
            Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .map(new Func1<Long, Object>() {
                        @Override
                        public Object call(Long aLong) {
                            mGridView.setRefreshing(true);

                            return null;
                        }
                    })
                    .subscribe();
        }
    }

    private void initViews() {
        mGridView.setOnItemClickListener(this);

        // Both pull directions stay on until a result shows the last page.
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mGridView.setOnRefreshListener(this);
        // Image loading pauses while the grid scrolls.
        ImageLoader.setPauseOnScrollListener(mGridView.getRefreshableView());

        mAdapter = new CourseGridAdapter(getActivity());
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A reload always restarts from page 1, and its result replaces the whole list.
        currentPageIndex = 1;
        doDownToFresh(refreshView,createDownFreshRequest(currentPageIndex));
    }

    protected abstract Observable<PageViewModel<CourseDisplay>> createDownFreshRequest(int pageIndex);

    protected void doDownToFresh(final PullToRefreshBase refrshView, Observable<PageViewModel<CourseDisplay>> observable) {
        Subscription sption = observable.compose(new ApiScheduler<PageViewModel<CourseDisplay>>())
                .subscribe(new Subscriber<PageViewModel<CourseDisplay>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The empty image is hidden while loading. onRequestResult shows it again
                        // only if no items are left.
                        ivEmtpy.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCompleted() {
                        isFirstLoad = false;
                        mGridView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        isFirstLoad = false;
                        e.printStackTrace();
                        mGridView.onRefreshComplete();
                    }

                    @Override
                    public void onNext(PageViewModel<CourseDisplay> result) {
                        onRequestResult(result,true);
                    }
                });
        // Registered with the base fragment, which tracks the subscription.
        addSubscription(sption);
    }

    /**
     * The page to request on the next pull-up. Each result sets it to that result's page index
     * plus one.
     */
    private int currentPageIndex = 1;

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // No reset happens here, so load-more continues from the last result.
        doUpToFresh(refreshView,createUpFreshRequest(currentPageIndex));
    }
    protected abstract Observable<PageViewModel<CourseDisplay>> createUpFreshRequest(int pageIndex);

    protected void doUpToFresh(final PullToRefreshBase refrshView, Observable<PageViewModel<CourseDisplay>> observable) {
        Subscription sption = observable.compose(new ApiScheduler<PageViewModel<CourseDisplay>>())
                .subscribe(new Subscriber<PageViewModel<CourseDisplay>>() {

                    @Override
                    public void onCompleted() {
                        mGridView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mGridView.onRefreshComplete();
                    }

                    @Override
                    public void onNext(PageViewModel<CourseDisplay> result) {
                        onRequestResult(result,false);
                    }
                });
        addSubscription(sption);
    }


    private void onRequestResult(PageViewModel<CourseDisplay> result,boolean replace){
        currentPageIndex  = result.getPageIndex() + 1;
        // Example: page 2 of 3 sets the next index to 3 and keeps both pulls. Page 3 of 3 sets it
        // to 4 but leaves only pull-down, so page 4 is never requested. Any result whose page
        // index is not below its page count turns pull-up off.
        if (result.getPageIndex() < result.getPages()) {
            mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        if(replace){
            // The items are converted to an ICourseDisplay list for the adapter. A reload replaces
            // the list and a load-more appends to it.
            mAdapter.replaceAll(Util_collectionKt.toSuperList(result.getViewModelList(),ICourseDisplay.class));
        }else{
            mAdapter.addAll(Util_collectionKt.toSuperList(result.getViewModelList(),ICourseDisplay.class));
        }

        if (mAdapter.getCount() == 0) {
            ivEmtpy.setVisibility(View.VISIBLE);
        } else {
            ivEmtpy.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The item is cast back to CourseDisplay. A failed cast or a failed start is printed
            // and shown to the user.
            CourseDisplay data = (CourseDisplay) mAdapter.getItem(position);
            IntentUtl.startCourseDetailActivity(getActivity(),data.CourseID,data.DefaultSctID);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }
}
