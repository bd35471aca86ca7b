/*
 * Lists the course sections available to start a live broadcast, fetched through LiveApi. From the
 * screen the user can open a section's course, create a new course or leave. onCreate binds the
 * views, builds the adapter, starts the first load and then registers with EventBus, so that each
 * "COURSE_INFO_CHANGED" event triggers another fetch. onDestroy unregisters. The first load sorts
 * the list and clears the adapter when the result is empty. The event reload skips the sort and
 * keeps the current rows when the result is empty.
 */
package ucux.live.activity.raise;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.fenrovio.util.Util_collectionKt;

import java.util.Collections;
import java.util.List;

import org.simple.eventbus.EventBus;

import rx.Subscriber;
import rx.functions.Action1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.uri.UriBiz;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseSectionSelect;
import ucux.live.bean.temp.CourseSave;
import ucux.mgr.cpt.Comparators;

public class OriginateLiveActivity extends BaseActivityWithSkin {

    @BindView(R.id.navTitle)
    TextView navTitle;
    @BindView(R.id.lv)
    ListView mListView;

    /**
     * Anonymous Subscriber classes below need the activity, where `this` would mean the subscriber
     * itself.
     */
    Activity mActivity = this;
    OriginateLiveListAdapter mAdapter;

    /**
     * The screen is reached through a URI-based intent built by UriBiz, not an explicit class
     * intent.
     */
    public static Intent newIntent() {
        Intent it = UriBiz.genUxIntent(Uri.parse(UriBiz.getCourseRaiseListUriString()));
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup goes to AppUtil.onActivityLoadError. Because EventBus
        // registration comes last, a failure before it leaves the activity unregistered.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_originate_live);
            applyThemeColorStatusBar();

            ButterKnife.bind(this);
            initViews();
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Wrapped in try/catch because onCreate may have failed before registering, and that would
        // leave nothing to unregister.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        navTitle.setText("发起直播");

        mAdapter = new OriginateLiveListAdapter(this);
        mListView.setAdapter(mAdapter);
        // This call must follow the adapter setup, since onNext writes into mAdapter.
        getDataAsync();
    }

    private void getDataAsync() {
        LiveApi.getSectionsForLiveAsync()
                .compose(new ApiScheduler<List<CourseSectionSelect>>())
                .subscribe(new Subscriber<List<CourseSectionSelect>>() {
                    // The dialog is created in onStart, before any result arrives. onCompleted
                    // dismisses it and onError hands it to AppUtil.toError.
                    SweetAlertDialog dialog = null;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(mActivity, "正在获取数据,请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, "获取待播课程列表失败:" + ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(List<CourseSectionSelect> courseSections) {
                        // A non-empty list is sorted in place by Comparators.SNO_CPT_ASC before it
                        // replaces the rows. A null or empty result clears the list instead.
                        if (!Util_collectionKt.isNullOrEmpty(courseSections)) {
                            Collections.sort(courseSections, Comparators.SNO_CPT_ASC);
                            mAdapter.replaceAll(courseSections);
                        } else {
                            mAdapter.clear();
                        }
                    }
                });
    }

    /**
     * Runs for each EventBus post with this tag. The CourseSave argument is not read, and the list
     * is simply fetched again.
     */
    @org.simple.eventbus.Subscriber(tag = "COURSE_INFO_CHANGED")
    public void onCourseListChanged(CourseSave course) {
        try {
            LiveApi.getSectionsForLiveAsync()
                    .compose(new ApiScheduler<List<CourseSectionSelect>>())
                    .subscribe(new Action1<List<CourseSectionSelect>>() {
                        @Override
                        public void call(List<CourseSectionSelect> courseSectionSelects) {
                            // On this path an empty result leaves the current rows in place, the
                            // list is not sorted and errors are only printed.
                            if (!Util_collectionKt.isNullOrEmpty(courseSectionSelects)) {
                                mAdapter.replaceAll(courseSectionSelects);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            e.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnItemClick(R.id.lv)
    void onCourseSectionItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // ListView positions count header rows, so the headers are subtracted to test the
            // position against the adapter. For example, with 1 header and position 3, pos is 2,
            // which is accepted only when the adapter holds at least 3 items.
            int headerCount = mListView.getHeaderViewsCount();
            int pos = position - headerCount;
            if (!(pos < 0 || pos > (mAdapter.getCount() - 1))) {
                CourseSectionSelect section = mAdapter.getItem(position);
                // Opens the course editing screen for the tapped section's CourseID.
                Intent it = CourseUpdateActivity.newInstance(OriginateLiveActivity.this, section.CourseID);
                startActivity(it);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    /**
     * The bottom bar starts the course-creation screen. Failures are shown to the user through
     * AppUtil.showExceptionMsg.
     */
    @OnClick(R.id.grp_bottom_root)
    void onCreateCourseClick(View v) {
        try {
            Intent it = CreateNewCourseActivity.newInstance(this);
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    @OnClick(R.id.navBack)
    void onNavBackClick(View v) {
        mActivity.finish();
    }

}
