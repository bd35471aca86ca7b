/*
 * Hosts a CourseDetailScoreFragment for one course, plus a button that opens the mark-score
 * dialog. The course id comes from the launching intent's "extra_data" long, defaulting to 0. As
 * the dialog's listener, the activity checks the comment length (3 to 200), submits it through
 * LiveApi behind a progress dialog, and on success closes the rating dialog and passes the
 * returned score to the fragment.
 */
package ucux.live.activity.detail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import rx.Subscriber;

import ucux.core.net.base.ApiScheduler;
import ucux.frame.activity.base.BaseReplaceToFragmentActivity;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseScore;
import ucux.live.biz.CourseBiz;

public class CourseDetailScoreActivity extends BaseReplaceToFragmentActivity implements CourseDetailMarkScoreDialog.OnMarkScoreListener{
    CourseDetailScoreFragment mFragment;

    long courseId;
    CourseDetailMarkScoreDialog mDialog;
    Activity mActivity = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate, together with courseId, which getContentFragment needs to
        // build the fragment.
        layoutId = R.layout.activity_course_detail_score_list;
        contentId = R.id.grp_content;

        //解析数据,课程id值
        Intent intent = getIntent();
        courseId = intent.getLongExtra("extra_data",0);
        super.onCreate(savedInstanceState);
        applyThemeColorStatusBar();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected Fragment getContentFragment() {
        // Created once and cached, so later calls and addNewCourseScore use the same instance.
        if(mFragment == null){
            mFragment = CourseDetailScoreFragment.newInstance(courseId);
        }
        return mFragment;
    }

    @Override
    protected String getNavigationTitle() {
        return "点评";
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.btn_show_score_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMarkScoreClick( v);
            }
        });
    }

    void showMarkScoreClick( View v) {
        try {
            // One dialog is reused, so typed text and stars remain between openings.
            if(mDialog == null){
                mDialog = new CourseDetailMarkScoreDialog(this,this);
            }
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this,e);
        }
    }

    @Override
    public void onMarkScoreValueCallBack(String comment, float score) {
        // Example: "" shows the empty prompt, "好课" (2 chars) shows the minimum prompt, and 3 to
        // 200 chars are submitted.
        if(TextUtils.isEmpty(comment)) {
            AppUtil.showToast(this,"请输入您的评价.");
        } else {
            int MinLimit = 3;
            int MaxLimit = 200;
            if(comment.length() <MinLimit) {
                AppUtil.showToast(this,String.format("最少输入%d个字",MinLimit));
            } else if(comment.length()> MaxLimit) {
                AppUtil.showToast(this,String.format("不能超过%d个字",MaxLimit));
            } else {

                CourseScore courseScore = CourseBiz.createCourseScore(comment,score);
                LiveApi.setCourseScoreAsync(courseId,courseScore)
                    .compose(new ApiScheduler<CourseScore>())
                    .subscribe(new Subscriber<CourseScore>() {
                        ProgressDialog dialog;
                        @Override
                        public void onStart() {
                            super.onStart();
                            // Indeterminate and not cancelable, so the user waits until the
                            // request ends.
                            dialog = ProgressDialog.show(mActivity,"","正在提交您的评价,请稍后...",true,false);
                        }

                        @Override
                        public void onCompleted() {
                            if(dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if(dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            AppUtil.showExceptionMsg(mActivity,e);
                        }

                        @Override
                        public void onNext(CourseScore o) {
                            // Only a successful response closes the rating dialog; on error it
                            // stays open with its text so the user can resend.
                            mDialog.dismiss();
                            AppUtil.showToast(mActivity,"评价成功");
                            mFragment.addNewCourseScore(o);
                        }
                    });
            }
        }
    }
}
