/*
 * Runs a course detail screen. The constructor marks the course's default section as playing and
 * puts a top player fragment into the play container: a live player or a playback player, chosen
 * by CourseBiz.isLiveCourse. switchContent puts one of three tab fragments into the content
 * container by menu index, and each tab fragment is created on first use and then reused. Section
 * switches update the playing flags on CourseSection objects and are forwarded to the player,
 * which must implement ICourseSectionSwitchListener. onPlaySectionCheck fetches play info for the
 * current section and passes the result to the caller's success or error action.
 */
package ucux.live.activity.detail;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;

import com.fenrovio.integration.converter.FastJsonKt;

import java.util.List;

import rx.Subscriber;
import rx.functions.Action1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.core.net.base.ApiScheduler;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.api.LiveApi;
import ucux.live.bean.Course;
import ucux.live.bean.CourseDetail;
import ucux.live.bean.CourseSection;
import ucux.live.bean.CourseSectionPlay;
import ucux.live.biz.CourseBiz;

class CourseDetailManager {
    CourseDetail mDetailData;
    FragmentManager mFm;
    CourseDetailFragment detailFragment;
    CourseDetailCommentFragment commtFragment;
    CourseDetailSectionFragment sectionFragment;
    int contentId = R.id.grp_course_detail_content;
    /**
     * Starts at -1, so the first switchContent call with any index differs from it and puts a
     * fragment in place.
     */
    int lastMenuIndex = -1;


    int playContentId = R.id.grp_course_play;


    /**
     * Starts as the course's default section and is replaced only by a successful
     * onCourseSectionWitch; onPlaySectionCheck queries its SectionID.
     */
    CourseSection mCurrentSection;

    public static final int MENU_INDEX_DETAIL = 0;
    public static final int MENU_INDEX_SECTION = 1;
    public static final int MENU_INDEX_CMMT = 2;
    int currentPlaySection = 0; //默认第一个为正要播放的节

    /**
     * Assigned only in setPlayContentFragment; section switches are forwarded to it.
     */
    ICourseSectionSwitchListener mSectionSwitchListener;
    public CourseDetailManager(FragmentManager fm,
                               CourseDetail detailData) {

        mDetailData = detailData;
        mFm = fm;
        // Needs detailData.Course and its default section to be non-null; otherwise construction
        // fails with a NullPointerException.
        mCurrentSection = detailData.Course.getDefaultSection();
        mCurrentSection.setIsPlaying(true);
        // The player transaction is issued during construction, so the FragmentManager must be
        // ready to accept transactions by then.
        setPlayContentFragment();
    }

    private void setPlayContentFragment() {
        Fragment fragment;
        if(CourseBiz.isLiveCourse(mDetailData.Course)) {
            fragment = CourseDetailTopLivePlayFragment.newInstance();
        } else {
            fragment = CourseDetailTopBackPlayFragment.newInstance();
        }

        // The cast throws ClassCastException if the chosen player fragment does not implement the
        // listener interface.
        mSectionSwitchListener = (ICourseSectionSwitchListener)fragment;

        FragmentTransaction ft = mFm.beginTransaction();
        ft.replace(playContentId,fragment);
        // commitAllowingStateLoss does not throw if the host has already saved its state, but that
        // placement can then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Asking again for the current position does nothing. An unknown position still overwrites
     * lastMenuIndex but installs nothing, so a later call with the previous valid index replaces
     * the content again with the same cached fragment.
     */
    public void switchContent(int position) {
        if(lastMenuIndex != position) {
            lastMenuIndex = position;

            Fragment frag = null;
            if(position == MENU_INDEX_DETAIL) {

                if(detailFragment == null) {
                    // The detail is serialized to JSON once, at first creation, so later changes
                    // to mDetailData do not reach this fragment.
                    detailFragment = CourseDetailFragment.newInstance(FastJsonKt.toJson(mDetailData));
                }
                frag = detailFragment;


            } else if(position == MENU_INDEX_SECTION) {

                if(sectionFragment == null) {
                    sectionFragment = CourseDetailSectionFragment.newInstance();
                }
                frag = sectionFragment;

            } else if(position == MENU_INDEX_CMMT) {

                if(commtFragment == null) {
                    commtFragment = CourseDetailCommentFragment.newInstance(mDetailData.Course.CourseID);
                }
                frag = commtFragment;
            }

            if(frag != null) {
                FragmentTransaction ft = mFm.beginTransaction();
                ft.replace(contentId,frag);
                // Plain commit, unlike the player's: it throws IllegalStateException if called
                // after the host's state is saved.
                ft.commit();
            }
        }
    }

    public CourseDetail getCourseDetailData(){
        return mDetailData;
    }

    public long getCurrentSectionId() {
        return mCurrentSection.SectionID;
    }

    public long getCourseId() {
        return mDetailData.Course.CourseID;
    }

    /**
     * The old section is flagged played and not playing before the search. If sectionId is missing
     * it stays current but unflagged. Example: sections 11, 12, 13 with 11 current; switching to
     * 13 sets 13 playing, notifies the player, returns true; switching to 99 returns false and
     * leaves 11 current with isPlaying false. courseId is only passed on to the listener.
     */
    public boolean onCourseSectionWitch(long courseId,long sectionId) {
        mCurrentSection.setIsPlaying(false);
        mCurrentSection.IsPlayed = true;
        boolean isSuccess = false;

        // Linear search; with duplicate IDs the first match wins.
        for(CourseSection section: mDetailData.Course.Section) {
            if(section.SectionID == sectionId) {
                mCurrentSection = section; //转变全局变量
                mCurrentSection.setIsPlaying(true);
                isSuccess = true;
                mSectionSwitchListener.onCourseSectionSwitch(courseId,sectionId);
                break;
            }
        }
        return isSuccess;
    }

    public List<CourseSection> getCourseSectionList() {
        return mDetailData.Course.Section;
    }




    public Course getCourse() {
        return mDetailData.Course;
    }
    public CourseSection getCurrentSection() {
        return mCurrentSection;
    }
    /*
        oncheck:true 发起者在检查合格后要做的后续处理(初始化并且播放).
        onerror:false 发起者在检查不合格的统一做法.
     */
    public boolean onPlaySectionCheck(final Activity activity,final Action1<CourseSectionPlay> action,
                                      final Action1<String> errorAction) {

        // Always returned as true; the real outcome arrives later through action or errorAction.
        boolean canCheck = true;
        LiveApi.getCourseSectionPlayAsync(mCurrentSection.SectionID)
                .compose(new ApiScheduler<CourseSectionPlay>())
                .subscribe(new Subscriber<CourseSectionPlay>() {
                    SweetAlertDialog dialog = null;
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog opens when the subscription starts; onCompleted
                        // closes it, and onError hands it to AppUtil.toError.
                        dialog = AppUtil.showLoading(activity,"准备中,请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog,e);
                    }

                    @Override
                    public void onNext(CourseSectionPlay courseSectionPlay) {
                         if(courseSectionPlay != null) {
                             // ST 0 passes the play info to action. Any other ST shows a "播放失败"
                             // alert with Desc and also calls errorAction with Desc.
                             if(courseSectionPlay.ST == 0) {
                                 action.call(courseSectionPlay);
                             } else {
                                 new AlertDialog.Builder(activity)
                                         .setTitle("播放失败")
                                         .setMessage(courseSectionPlay.Desc)
                                         .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                             @Override
                                             public void onClick(DialogInterface dialog, int which) {
                                                 dialog.dismiss();
                                             }
                                         })
                                         .create()
                                         .show();
                                 errorAction.call(courseSectionPlay.Desc);
                             }
                         } else {
                             // A null result skips the alert and reports a fixed message through
                             // errorAction only.
                             errorAction.call("数据错误:获取结果为null.");
                         }
                    }
                });


        return canCheck;
    }
}
