/*
 * Shows one course tag's home page: an ad area plus grids of hot and recommended courses, all
 * filled from a single home-page data request. onCreate reads the CourseTag that newInstance
 * stored in the arguments. onCreateView inflates the layout once and caches it, binds views, sets
 * up the ad manager and starts the request in initValues. When data arrives, setHomePageData
 * builds both grid adapters and hands the ads to adManager, whose updates run between onResume and
 * onPause. The item click listeners read from those adapters to open a course detail screen.
 */
package ucux.live.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrovio.util.Util_collectionKt;

import ms.view.ExpandedGridView;

import rx.Subscriber;
import rx.Subscription;

import ucux.core.net.base.ApiScheduler;
import ucux.frame.activity.base.BaseFragment;
import ucux.frame.util.AppUtil;
import ucux.impl.ICourseHomeAd;
import ucux.live.R;
import ucux.live.adapter.CourseGridAdapter;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDisplay;
import ucux.live.bean.CourseTag;
import ucux.live.bean.HomePageData;
import ucux.live.bean.impl.ICourseDisplay;
import ucux.live.bean.impl.ICourseTag;
import ucux.live.biz.CourseTagBiz;
import ucux.live.util.IntentUtl;

public class CourseHomeFragment extends BaseFragment {

    @BindView(R.id.grp_course_ad_root)
    FrameLayout mGrpAdRoot;
    @BindView(R.id.gv_hot_course)
    ExpandedGridView mGridHotCourse;
    @BindView(R.id.gv_rcmd_course)
    ExpandedGridView mGridRcmdCourse;

    /**
     * Tag passed through the arguments under "extra_data"; stays null if the fragment was created
     * without arguments.
     */
    private CourseTag mCourseTag;
    CourseGridAdapter mHotAdapter;
    CourseGridAdapter mRcmdAdapter;
    CourseHomeAdManager adManager;

    /**
     * Cached root view; keeping it across onDestroyView and onCreateView means the layout,
     * bindings, ad manager and home-page request are set up only the first time.
     */
    private View mRootView;

    public CourseHomeFragment() {
    }

    /**
     * The tag is converted to a CourseTag so it can be stored as a Serializable in the arguments,
     * which Android keeps when it re-creates the fragment.
     */
    public static CourseHomeFragment newInstance(ICourseTag data) {
        CourseTag tag = CourseTagBiz.toCourseTag(data);
        CourseHomeFragment fragment = new CourseHomeFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_data", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCourseTag = (CourseTag) getArguments().getSerializable("extra_data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates; later calls return the cached view, so initValues and its
        // network request are not repeated when the view is re-created.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_course_home, container, false);
            ButterKnife.bind(this, mRootView);
            // The ad manager must exist before initValues starts the request, because the data
            // callback passes the ads to it.
            adManager = new CourseHomeAdManager(getActivity());
            adManager.setup(mGrpAdRoot);
            initValues();
        }
        return mRootView;
    }

    private void initValues() {
        mGridHotCourse.setOnItemClickListener(hotGridListener);
        mGridRcmdCourse.setOnItemClickListener(rcmdGridListener);

        // The subscription is registered with addSubscription so the base fragment can manage it;
        // errors are only printed, which leaves the grids empty.
        Subscription subs = LiveApi.getHomePageDataAsync()
                .compose(new ApiScheduler<HomePageData>())
                .subscribe(new Subscriber<HomePageData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(HomePageData homePageData) {
                        setHomePageData(homePageData);
                    }
                });

        addSubscription(subs);
    }

    /**
     * Each delivery creates new adapters that replace the old ones; toSuperList turns the course
     * and ad lists into lists of the interface types that the adapter and ad manager accept.
     */
    private void setHomePageData(HomePageData homeData) {
        //设置热播数据
        mHotAdapter = new CourseGridAdapter(getActivity(),
                Util_collectionKt.toSuperList(homeData.HotCourses, ICourseDisplay.class));
        mGridHotCourse.setAdapter(mHotAdapter);
        //设置推荐数据
        mRcmdAdapter = new CourseGridAdapter(getActivity(),
                Util_collectionKt.toSuperList(homeData.RecommendCourses, ICourseDisplay.class));
        mGridRcmdCourse.setAdapter(mRcmdAdapter);
        //设置广告
        adManager.setDatas(Util_collectionKt.toSuperList(homeData.ADs, ICourseHomeAd.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // adManager is null until onCreateView has run, so resume and pause before the view exists
        // do nothing.
        if (adManager != null) {
            adManager.startUpdate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adManager != null) {
            adManager.stopUpdate();
        }
    }

    /**
     * Casts the clicked item to CourseDisplay and opens the detail screen with its course ID and
     * default section ID; any exception, such as a failed cast, is printed and shown to the user
     * instead of crashing.
     */
    AdapterView.OnItemClickListener hotGridListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                CourseDisplay data = (CourseDisplay) mHotAdapter.getItem(position);
                IntentUtl.startCourseDetailActivity(getActivity(), data.CourseID, data.DefaultSctID);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(getActivity(), e);
            }
        }
    };

    /**
     * Same as the hot grid listener, but reads the clicked item from mRcmdAdapter.
     */
    AdapterView.OnItemClickListener rcmdGridListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                CourseDisplay data = (CourseDisplay) mRcmdAdapter.getItem(position);
                IntentUtl.startCourseDetailActivity(getActivity(), data.CourseID, data.DefaultSctID);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(getActivity(), e);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //将缓存的mRootView从原父容器中移除，以便再次使用
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if(parent != null) {
            parent.removeView(mRootView);
        }
    }

    @OnClick(R.id.tv_more_hot_course)
    void onMoreHotCourseClick() {
        startActivity(CourseMoreHotActivity.class);
    }
}
