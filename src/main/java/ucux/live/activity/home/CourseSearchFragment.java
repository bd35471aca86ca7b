/*
 * Shows course search results in a grid. doSearch queries LiveApi by keyword and cancels any
 * earlier request held in subs. While the request runs, a loading group is shown. The results
 * replace the grid adapter's contents, and tapping a cell opens that course's detail page. The
 * inflated root view is cached when the view is recreated and is detached from its old parent in
 * onDestroyView. onDestroy cancels any pending request.
 */
package ucux.live.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.fenrovio.util.Util_collectionKt;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

import ucux.core.net.base.ApiScheduler;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.adapter.CourseGridAdapter;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDisplay;
import ucux.live.bean.impl.ICourseDisplay;
import ucux.live.util.IntentUtl;

public class CourseSearchFragment extends Fragment {
    // 课程搜索
    private CourseGridAdapter mAdapter;
    @BindView(R.id.gv_course)
    GridView mGridView;
    @BindView(R.id.grp_empty)
    LinearLayout mGrpEmpty;
    @BindView(R.id.grp_loading)
    LinearLayout mGrpLoading;
    private View mRootView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subs != null && !subs.isUnsubscribed())
            subs.unsubscribe();
    }

    /**
     * Handle of the latest search request; doSearch replaces it and onDestroy cancels it so its
     * callbacks stop touching the views.
     */
    Subscription subs;

    boolean hasSearched = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating only once keeps the same views, bindings and adapter contents when the
        // fragment's view is created again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_course_list2, null);
            ButterKnife.bind(this, mRootView);
            initViews();
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null)
            parent.removeView(mRootView);
    }

    /**
     * Both status groups start hidden, and doSearch toggles them later.
     */
    private void initViews() {
        mGrpLoading.setVisibility(View.GONE);
        mGrpEmpty.setVisibility(View.GONE);
        mAdapter = new CourseGridAdapter(getActivity());
        mGridView.setAdapter(mAdapter);
    }

    @OnItemClick(R.id.gv_course)
    void onSearchItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A failed cast or a missing item throws here and is shown as an error message instead
            // of crashing.
            CourseDisplay course = (CourseDisplay) mAdapter.getItem(position);
            IntentUtl.startCourseDetailActivity(getActivity(), course.CourseID, course.DefaultSctID);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    public void doSearch(String keyword) {
        // Unsubscribing first means only the newest keyword's results reach the grid, so an older,
        // slower reply cannot overwrite them.
        if (subs != null && !subs.isUnsubscribed())
            subs.unsubscribe();
        subs = LiveApi.getCourseListByKeywordAsync(keyword)
                .compose(new ApiScheduler<>())
                .subscribe(new Subscriber<List<CourseDisplay>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mGrpEmpty.setVisibility(View.GONE);
                        // Detaching the empty view keeps the grid from showing the empty group
                        // while loading.
                        mGridView.setEmptyView(null);
                        mGrpLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCompleted() {
                        mGrpLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the loading group is hidden; the grid keeps its earlier
                        // items and no empty view is attached.
                        mGrpLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(List<CourseDisplay> courseDisplays) {
                        changeDatas(courseDisplays);
                        // Attaching the empty view after the data is replaced makes the grid show
                        // mGrpEmpty only when the new list has no items.
                        mGridView.setEmptyView(mGrpEmpty);
                    }
                });
    }

    public void changeDatas(List<CourseDisplay> datas) {
        mAdapter.replaceAll(Util_collectionKt.toSuperList(datas, ICourseDisplay.class));
    }
}
