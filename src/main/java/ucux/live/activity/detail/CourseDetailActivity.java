/*
 * Course detail screen: it reads the course and section ids from the launch intent, loads the
 * course detail over the network, then builds the tab bar. The loaded detail goes to a
 * CourseDetailManager, which switches the content fragment for each tab. Hosted fragments read
 * course data through the ICourseDetailActivityListener methods, which delegate to that manager.
 * They also report comment changes back, so the comment tab's count stays current. Network calls
 * are tracked with addSubscription, and the activity is registered with EventBus between onCreate
 * and onDestroy.
 */
package ucux.live.activity.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrovio.util.Util_collectionKt;

import java.util.List;

import org.simple.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.uri.UriBiz;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.api.LiveApi;
import ucux.live.bean.Course;
import ucux.live.bean.CourseDetail;
import ucux.live.bean.CourseSection;
import ucux.live.bean.CourseSectionPlay;
import ucux.live.biz.CourseBiz;

public class CourseDetailActivity extends BaseActivityWithSkin
        implements ICourseDetailActivityListener {
    @BindView(R.id.grp_course_play)
    FrameLayout grpPlayRoot;
    @BindView(R.id.tab_menu)
    TabLayout mTabMenu;

    /**
     * Kept so that the anonymous callbacks below can refer to the activity without qualifying
     * this.
     */
    Activity mActivity = this;

    /**
     * Created only in setValue once the detail has loaded; the tab handler and the listener
     * delegates use it, so they rely on loading having succeeded.
     */
    CourseDetailManager mManager;

    long courseId;
    long sectionId;

    /**
     * Builds a URI-based intent carrying both ids, which onCreate reads back from the cid and sid
     * query parameters.
     */
    public static Intent getNewIntent(long cid, long sid) {
        final Uri uri = UriBiz.getCourseDetailUri(cid, sid);
        final Intent it = UriBiz.genUxIntent(uri);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Keeps the screen on for as long as this screen, which holds the play area, is open.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_course_detail);
            ButterKnife.bind(this);

            {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    // A missing or non-numeric parameter makes parseLong throw
                    // NumberFormatException, which lands in the catch below and reports a load
                    // error.
                    courseId = Long.parseLong(uri.getQueryParameter("cid"));
                    sectionId = Long.parseLong(uri.getQueryParameter("sid"));
                } else {
                    // Without a URI only the course id is read from the extra, defaulting to 0,
                    // and sectionId keeps its default of 0.
                    courseId = getIntent().getLongExtra("extra_data", 0L);
                }
            }
            initViews();

            EventBus.getDefault().register(this);
        }
        catch (Exception exp) {
            exp.printStackTrace();
            AppUtil.onActivityLoadError(mActivity, exp);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Reselecting a tab calls the same handler as selecting it, so tapping the current tab
     * switches to its content again.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            onTabMenuSelected(tab);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            onTabMenuSelected(tab);
        }
    };

    private void initViews() {
        initValues();
    }

    private void initValues() {
        // A loading dialog is shown on start; on success it is dismissed and the tabs are built,
        // while on error the same dialog is turned into an error message.
        Subscription subs = LiveApi.getCourseDetailAsync(courseId, sectionId)
                .compose(new ApiScheduler<>())
                .subscribe(new Subscriber<CourseDetail>() {

            SweetAlertDialog dialog = null;

            @Override
            public void onStart() {
                super.onStart();
                dialog = AppUtil.showLoading(mActivity, "正在加载,请稍后...");
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable exp) {
                AppUtil.toError(dialog, "获取数据失败:"+ExceptionUtil.getMessage(exp));
            }

            @Override
            public void onNext(CourseDetail courseDetail) {
                // Without a course the tabs cannot be filled, so the error dialog offers an exit
                // button that dismisses it and finishes the activity.
                if (courseDetail ==null || courseDetail.Course == null) {
                    AppUtil.toError(dialog, "未获取到该课程内容", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            mActivity.finish();
                        }
                    }, "退出", false);
                    return;
                }
                dialog.dismiss();
                setValue(courseDetail);
            }
        });
        // Tracked so that the request can be unsubscribed together with the activity's other
        // subscriptions.
        addSubscription(subs);
    }

    @org.simple.eventbus.Subscriber(tag = "COURSE_DETAIL_CHANGED")
    public void onCourseDetailChanged(int change) {
    }

    private void refreshDataAsync() {
        Subscription  dd = LiveApi.getCourseDetailAsync(mManager.getCourseId(),
                mManager.getCurrentSectionId())
                .compose(new ApiScheduler<CourseDetail>())
                .subscribe(new Action1<CourseDetail>() {
                    @Override
                    public void call(CourseDetail detail) {
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        addSubscription(dd);
    }

    private String genCommentTabText(int count) {
        // For example, a count of 3 gives the tab text 答疑(3).
        return String.format("答疑(%d)", count);
    }

    private void setValue(CourseDetail courseDetail){
        String menu1 = "课程介绍";
        String menu2 = "目录";
        String menu3 = genCommentTabText(courseDetail.Course.CommentCnt);

        // A tab's tag is the content index passed to switchContent, not its position. A live
        // course has no catalogue tab, so its comment tab sits at position 1 but carries tag 2.
        // The first tab is selected before the listener is set, so switchContent(0) is called
        // explicitly below.
        mTabMenu.addTab(mTabMenu.newTab().setText(menu1).setTag(0),true);
        if (!CourseBiz.isLiveCourse(courseDetail.Course)) {
            mTabMenu.addTab(mTabMenu.newTab().setText(menu2).setTag(1));
        }
        mTabMenu.addTab(mTabMenu.newTab().setText(menu3).setTag(2));
        mTabMenu.setOnTabSelectedListener(tabSelectedListener);

        mManager = new CourseDetailManager(getSupportFragmentManager(), courseDetail);
        mManager.switchContent(0);
    }

    /** 菜单的单击事件 */
    void onTabMenuSelected(TabLayout.Tab tab) {
        try {
            // Each tag is an Integer set in setValue, so this unboxing cast holds; any failure is
            // logged and shown to the user.
            int index = (int) tab.getTag();
            mManager.switchContent(index);
        }
        catch (Exception exp) {
            exp.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, exp);
        }
    }



    public void setVideoRegionVisibility(boolean isVisible) {
        // grpPlayRoot is null until the views are bound, and the visibility is set only when it
        // actually changes.
        if (grpPlayRoot != null) {
            final int newState = (isVisible ? View.VISIBLE : View.GONE);
            final int state = grpPlayRoot.getVisibility();
            if (state != newState) {
                grpPlayRoot.setVisibility(newState);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The result goes only to the first CourseDetailCommentFragment found; null entries
            // and fragments of other types are skipped.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (!Util_collectionKt.isNullOrEmpty(fragments)) {
                for (Fragment frag: fragments) {
                    if (frag != null && frag instanceof CourseDetailCommentFragment) {
                        frag.onActivityResult(requestCode, resultCode, data);
                        break;
                    }
                }
            }
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public CourseDetail getCourseDetailData() {
        return mManager.getCourseDetailData();
    }

    @Override
    public long getCurrentSectionId() {
        return mManager.getCurrentSectionId();
    }

    @Override
    public long getCourseId() {
        return mManager.getCourseId();
    }

    @Override
    public Course getCourse() {
        return mManager.getCourse();
    }

    @Override
    public CourseSection getCurrentSection() {
        return mManager.getCurrentSection();
    }

    @Override
    public boolean onCourseSectionSwitch(long courseId, long sectionId) {
        return mManager.onCourseSectionWitch(courseId, sectionId);
    }

    @Override
    public List<CourseSection> getCourseSectionList() {
        return mManager.getCourseSectionList();
    }

    @Override
    public void addOneCourseComment() {
        // The comment tab is always added last in setValue, so the last tab is the one to relabel.
        // The count is stored in the manager's detail data, so later reads through the manager see
        // the new value.
        TabLayout.Tab cmmtTab = mTabMenu.getTabAt(mTabMenu.getTabCount()-1);
        if (cmmtTab != null) {
            mManager.mDetailData.Course.CommentCnt++;
            cmmtTab.setText(genCommentTabText(mManager.mDetailData.Course.CommentCnt));
        }
    }

    @Override
    public void removeCourseComment(int removeCnt) {
        TabLayout.Tab cmmtTab = mTabMenu.getTabAt(mTabMenu.getTabCount()-1);
        if (cmmtTab != null) {
            // Clamped at zero: a count of 2 with removeCnt 5 becomes 0, not -3.
            mManager.mDetailData.Course.CommentCnt = Math.max(0, mManager.mDetailData.Course.CommentCnt - removeCnt);
            cmmtTab.setText(genCommentTabText(mManager.mDetailData.Course.CommentCnt));
        }
    }

    @Override
    public void onPlayCourseCheck(Action1<CourseSectionPlay> action, Action1<String> errorAction) {
        // Passes this activity with the success and error callbacks to the manager, which runs the
        // check.
        mManager.onPlaySectionCheck(this, action, errorAction);
    }

}
