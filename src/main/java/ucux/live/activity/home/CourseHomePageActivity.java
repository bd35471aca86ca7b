/*
 * Course home screen that loads the course tags, keeps those meant for the menu, and shows one tab
 * and page per tag. onCreate binds views and calls initData. Its subscriber shows a loading dialog
 * on start and dismisses it on completion. On error it turns the dialog into a message whose "退出"
 * button closes the activity. setupTabLayout hands the filtered tags to a CourseHomePagerAdapter
 * and links the tab strip to the pager.
 */
package ucux.live.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.activity.coursetag.CourseTagActivity;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseTag;
import ucux.live.bean.impl.ICourseTag;
import ucux.live.biz.CourseTagBiz;

public class CourseHomePageActivity extends BaseActivityWithSkin {

    @BindView(R.id.tab_course)
    TabLayout mTabLayout;
    @BindView(R.id.vp_course)
    ViewPager mViewPager;

    Activity mActivity = this;
    CourseHomePagerAdapter mAdapter;

    /**
     * Any exception during setup, including a failed view bind, goes to
     * AppUtil.onActivityLoadError instead of crashing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_course_home_page);
            applyThemeColorStatusBar();
            ButterKnife.bind(mActivity);
            initData();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(mActivity, e);
        }
    }

    /**
     * Re-applies the status bar colour on every skin change, just as onCreate does once.
     */
    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        applyThemeColorStatusBar();
    }

    private void initData() {
        Subscription subs = LiveApi.getCourseTagsAsync()
                .compose(new ApiScheduler<List<CourseTag>>())
                .subscribe(new Subscriber<List<CourseTag>>() {
                    // The dialog is held in the subscriber so that onCompleted and onError can
                    // reach the one opened in onStart.
                    SweetAlertDialog dialog = null;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(mActivity, "正在加载,请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Reuses the loading dialog to show the error message; its button
                        // dismisses the dialog and finishes the activity, since the screen has
                        // nothing to show without tags.
                        AppUtil.toError(dialog, ExceptionUtil.getMessage(e), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                mActivity.finish();
                            }
                        }, "退出", false);
                    }

                    @Override
                    public void onNext(List<CourseTag> tags) {
                        //过滤出可在菜单中显示的CourseTag
                        setupTabLayout(CourseTagBiz.filterCourseTagForMenu(tags));
                    }
                });
        addSubscription(subs);
    }

    /**
     * A null or empty list throws; when this is called from onNext, RxJava's subscriber wrapper
     * routes the exception to onError, so the user sees the message and can leave.
     */
    void setupTabLayout(List<? extends ICourseTag> tags) throws RuntimeException {
        if (tags == null || tags.size() == 0) {
            throw new RuntimeException("无可用直播分类数据.");
        }
        // Centred, scrollable tabs let any number of tags fit in the strip.
        mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mAdapter = new CourseHomePagerAdapter(getSupportFragmentManager());
        mAdapter.setDatas(tags);
        // The pager needs its adapter before setupWithViewPager, which builds the tabs from the
        // adapter's page titles.
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @OnClick(R.id.navBack)
    void onNavBackClick(View v) {
        finish();
    }

    @OnClick(R.id.navMore)
    void onNavMoreClick(View v) {
        startActivity(CourseTagActivity.class);
    }
}
