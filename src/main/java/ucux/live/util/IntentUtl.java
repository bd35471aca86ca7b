/*
 * Static helpers that build the intent for each course, live-push and media screen and start it
 * from the caller. Most add arguments under the "extra_data" key, whose type depends on the
 * screen: a CourseTag, a long course id, a String play path or a long[] of tag ids. Media play
 * also adds "extra_title". Some screens build their own intent through static factory methods, and
 * this class only starts those intents. Result-returning variants take an Activity or Fragment so
 * the result is delivered to that caller.
 */
package ucux.live.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import ucux.live.activity.MediaPlayActivity;
import ucux.live.activity.detail.CourseDetailActivity;
import ucux.live.activity.detail.CourseDetailScoreActivity;
import ucux.live.activity.home.CourseCmtManagerActivity;
import ucux.live.activity.home.CourseListActivity;
import ucux.live.activity.livepush.HistoryLiveCourseActivity;
import ucux.live.activity.livepush.LivePushPlayActivity;
import ucux.live.activity.livepush.SWCodecCameraStreamingActivity;
import ucux.live.activity.livepush.SelectCourseCategoryActivity;
import ucux.live.activity.my.MyFavorCourseListActivity;
import ucux.live.activity.my.MyOrderListActivity;
import ucux.live.activity.my.MyPlayedCourseListActivity;
import ucux.live.activity.my.MySubscribeCourseListActivity;
import ucux.live.activity.raise.CreateNewCourseActivity;
import ucux.live.bean.CourseTag;
import ucux.live.bean.temp.CourseSectionPublish;

public class IntentUtl {

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added by these Context-based helpers, so callers pass an
     * activity context or add the flag themselves.
     */
    public static void startCourseListActivity(Context context, CourseTag tag) {
        Intent it = new Intent(context, CourseListActivity.class);
        it.putExtra("extra_data", tag);
        context.startActivity(it);
    }

    public static void startCourseDetailActivity(Context context, long courseId, long sectionId) {
        // The context is used only to start the activity, because CourseDetailActivity builds the
        // intent from the two ids without one.
        Intent it = CourseDetailActivity.getNewIntent(courseId, sectionId);
        context.startActivity(it);
    }

    public static void startCourseDetailScoreActivity(Context context, long courseId) {
        Intent it = new Intent(context, CourseDetailScoreActivity.class);
        // The id goes in as a long, so it must be read back as a long extra under "extra_data".
        it.putExtra("extra_data", courseId);
        context.startActivity(it);
    }

    public static void startMyFavorCourseListActivity(Context context) {
        Intent it = new Intent(context, MyFavorCourseListActivity.class);
        context.startActivity(it);
    }

    public static void startMySubscribeCourseListActivity(Context context) {
        Intent it = new Intent(context, MySubscribeCourseListActivity.class);
        context.startActivity(it);
    }

    public static void startMyPlayedCourseListActivity(Context context) {
        Intent it = new Intent(context, MyPlayedCourseListActivity.class);
        context.startActivity(it);
    }

    public static void startMyOrderCourseListActivity(Context context) {
        Intent it = new Intent(context, MyOrderListActivity.class);
        context.startActivity(it);
    }

    public static void startHistoryLiveCourseActivity(Context context) {
        Intent it = new Intent(context, HistoryLiveCourseActivity.class);
        context.startActivity(it);
    }

    public static void startLivePushActivity(Context context, CourseSectionPublish csp) {
        // Intent building, including how the CourseSectionPublish is packed, is left to the
        // streaming activity's factory.
        Intent it = SWCodecCameraStreamingActivity.newIntent(context, csp);
        context.startActivity(it);
    }

    public static void startLivePushPlayActivity(Context context, CourseSectionPublish csp, int mediaCodec) {
        // mediaCodec is expected to be one of LiveManager's MEDIA_CODEC_SOFT or MEDIA_CODEC_HD
        // values.
        Intent it = LivePushPlayActivity.newIntent(context, csp, mediaCodec);
        context.startActivity(it);
    }

    /**
     * Started for a result, so MediaPlayActivity's result comes back to this activity's
     * onActivityResult with requestCode.
     */
    public static void startMediaPlayerActivity(Activity activity, String title, String playPath, int requestCode) {
        Intent it = new Intent(activity, MediaPlayActivity.class);
        it.putExtra("extra_title", title);
        it.putExtra("extra_data", playPath);
        activity.startActivityForResult(it, requestCode);
    }

    public static void startMediaPlayerActivity(Fragment fragment, String title, String playPath, int requestCode) {
        // The fragment must be attached, because its activity supplies the context for the intent.
        Intent it = new Intent(fragment.getActivity(), MediaPlayActivity.class);
        it.putExtra("extra_title", title);
        it.putExtra("extra_data", playPath);
        // Started through the fragment so the result is delivered to the fragment's own
        // onActivityResult.
        fragment.startActivityForResult(it, requestCode);
    }

    /**
     * Starts without a result. Use the overloads above when the caller needs the player's outcome.
     */
    public static void startMediaPlayerActivity(Context context, String title, String playPath) {
        Intent it = new Intent(context, MediaPlayActivity.class);
        it.putExtra("extra_title", title);
        it.putExtra("extra_data", playPath);
        context.startActivity(it);
    }

    public static void startCourseCmtManagerActivity(Context context) {
        Intent it = new Intent(context, CourseCmtManagerActivity.class);
        context.startActivity(it);
    }

    public static void startCreateNewCourseActivity(Context context) {
        Intent it = new Intent(context, CreateNewCourseActivity.class);
        context.startActivity(it);
    }

    public static void selectNewCourseCategoryActivity(Activity context, long[] selTags, int requestCode) {
        Intent it = new Intent(context, SelectCourseCategoryActivity.class);
        // The currently selected tag ids are passed in so the picker can start with them selected,
        // and the choice returns through requestCode.
        it.putExtra("extra_data", selTags);
        context.startActivityForResult(it, requestCode);
    }
}
