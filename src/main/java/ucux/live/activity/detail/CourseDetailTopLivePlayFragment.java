/*
 * Shows the top of a course detail screen as either the course cover or a live video player,
 * chosen from the course's live state when the views are set up. The host listener supplies the
 * course and section and runs the play check. A passing check hands its stream URL to the player,
 * while a failed check or a player error shows a retry prompt in the state view. Tapping that view
 * reruns the network check and the play request. Lifecycle callbacks pause, resume and stop the
 * player, and the full-screen button runs the same check to open a separate live activity.
 */
package ucux.live.activity.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrovio.android.util.Util_deviceKt;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import rx.functions.Action1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.core.integration.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.activity.livepush.view.MediaController;
import ucux.live.bean.CourseSectionPlay;
import ucux.live.bean.temp.CourseSectionPublish;
import ucux.live.biz.CourseBiz;
import ucux.live.biz.LiveBiz;
import ucux.live.manager.LiveManager;
import ucux.live.util.IntentUtl;
import ucux.share.base.MediaStateView;

public class CourseDetailTopLivePlayFragment extends BaseCourseDetailFragment implements ICourseSectionSwitchListener {

    @BindView(R.id.grp_cover_root)
    FrameLayout grpCover;
    @BindView(R.id.iv_course_cover)
    ImageView ivCover;
    @BindView(R.id.grp_play_root)
    FrameLayout grpPlay;
    @BindView(R.id.pl_video_view)
    PLVideoTextureView mPlayView;
    @BindView(R.id.grp_loading)
    LinearLayout grpLoading;
    @BindView(R.id.v_state)
    MediaStateView retryView;

    Toast mToast;                           // 提示
    MediaController mMediaController;       // 媒体控制器
    /**
     * Last path passed to startPlay; it is only written in this class.
     */
    String playPath;

    public CourseDetailTopLivePlayFragment() {
    }

    /**
     * Takes no arguments because the course and section come from the host listener, not from
     * fragment arguments.
     */
    public static CourseDetailTopLivePlayFragment newInstance() {
        CourseDetailTopLivePlayFragment fragment = new CourseDetailTopLivePlayFragment();
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_detail_top_live_play, container, false);
    }

    @Override
    protected void initViews(View view) {
        // Binding must come first because initViews reads the bound views and their layout params,
        // which would still be null before binding.
        ButterKnife.bind(this, view);
        initViews();
    }

    @Override
    public void onDestroyView() {
        // Each lifecycle hook runs super first and then the player call inside one try, so a
        // failure in either is only logged and does not crash the fragment.
        try {
            super.onDestroyView();
            mPlayView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            // Dropping the toast reference on pause makes the next tip create a fresh toast
            // instead of cancelling one from before the pause.
            mToast = null;
            mPlayView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Starts the player on every resume, including the first one after creation; a failure
            // here is only logged.
            mPlayView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //region PLayer

    private void initViews() {
        // heightPixels goes into sWith and widthPixels into sHeight, so the tests below compare
        // height*3 with width*4 and height*9 with width*16. The box width is always the display
        // width.
        int sWith = getResources().getDisplayMetrics().heightPixels;
        int sHeight = getResources().getDisplayMetrics().widthPixels;
        int height;
        int width = sHeight;
        // Example: a 1080x1440 display gives 1440*3 == 1080*4, so height = 1080/4*3 = 810. A
        // 1080x1920 display matches the second test and gives 1080/16*9 = 607.5, truncated to 607.
        // Any other ratio falls back to the 4:3 height.
        if ((sWith * 3) == (sHeight * 4))//4:3
        {
            height = (int) ((width / 4f) * 3f);
        } else if ((sWith * 9) == (sHeight * 16))//16:9
        {
            height = (int) ((width / 16f) * 9f);
        } else {
            height = (int) ((width / 4f) * 3f);
        }

        mPlayView.setDisplayAspectRatio(1);

        // The cover group, play group and cover image all get the same size, so switching between
        // cover and player keeps the header height. Each cast assumes a FrameLayout parent;
        // another parent type would throw ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) grpCover.getLayoutParams();
        lp.width = width;
        lp.height = height;
        grpCover.setLayoutParams(lp);

        lp = (FrameLayout.LayoutParams) grpPlay.getLayoutParams();
        lp.width = width;
        lp.height = height;
        grpPlay.setLayoutParams(lp);

        lp = (FrameLayout.LayoutParams) ivCover.getLayoutParams();
        lp.width = width;
        lp.height = height;
        ivCover.setLayoutParams(lp);

        initTopViews(CourseBiz.isLiveStarting(mListener.getCourse()));
        retryView.hide();
    }

    private void initTopViews(boolean showPlayView) {
        // Player path: configures the player, then reuses the retry handler so the first play goes
        // through the same network check and dialogs as a manual retry. Cover path: loads the
        // cover URL with a loading placeholder.
        if (showPlayView) {
            grpCover.setVisibility(View.GONE);
            grpPlay.setVisibility(View.VISIBLE);
            initPlayView();
            onRetryClick(retryView);
        } else {
            grpCover.setVisibility(View.VISIBLE);
            grpPlay.setVisibility(View.GONE);
            ImageLoader.load(mListener.getCourse().getCoverUrl(), ivCover, R.drawable.ph_img_loading);
        }
    }

    private void initPlayView() {
        // The player shows the loading group while buffering. The completion and error listeners
        // are attached here, before any path is set.
        this.mPlayView.setBufferingIndicator(grpLoading);
        int codec = LiveManager.getDefaultCodeEc();
        AVOptions options = LiveManager.createAVOptions(1, codec, true);
        this.mPlayView.setAVOptions(options);
        this.mPlayView.setOnCompletionListener(mOnCompletionListener);
        this.mPlayView.setOnErrorListener(mOnErrorListener);
    }

    private PLOnCompletionListener mOnCompletionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            try {
                // When the stream ends, the state view shows a finished message and the header
                // switches back to the cover. Exceptions are shown to the user instead of being
                // thrown into the player callback.
                retryView.showOnlyContent("播放结束.");
                initTopViews(false);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(getActivity(), e);
            }
        }
    };

    private PLOnErrorListener mOnErrorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            // Maps the player error code to a message through LiveBiz and shows it with a retry
            // option; returning true reports the error as handled.
            String msg = LiveBiz.INSTANCE.getLivePlayErrorMsg(errorCode);
            retryView.showRetryContent(msg);
            return true;
        }
    };

    @Override
    public boolean onCourseSectionSwitch(long courseId, long sectionId) {
        return false;
    }

    /**
     * Hides the state view, then asks the host to check the current section. Success passes
     * CourseSectionPlay.Url to startPlay; failure shows the returned message with a retry option.
     */
    public void startPlayRequest(){
        retryView.hide();
        mListener.onPlayCourseCheck(new Action1<CourseSectionPlay>() {
            @Override
            public void call(CourseSectionPlay courseSectionPlay) {
                startPlay(courseSectionPlay.Url);
            }
        }, new Action1<String>() {
            @Override
            public void call(String s) {
                retryView.showRetryContent(s);
            }
        });
    }

    /**
     * Stores the path, sets it on the player and starts playback at once.
     */
    public void startPlay(String path) {
        playPath = path;
        mPlayView.setVideoPath(path);
        mPlayView.start();
    }
    //endregion

    @OnClick(R.id.v_state)
    void onRetryClick(View v) {
        try {
            Context context = getActivity();
            // Branches on the network type. -1 shows the Wi-Fi alert, and 0 asks for confirmation
            // in a dialog that warns of data use. 1 plays immediately, and any other value shows
            // an unrecognised-network toast. Confirming the dialog dismisses it before starting
            // the request.
            int netType = Util_deviceKt.getNetworkType(context);
            if (netType == -1) {
                AppUtil.showWifiAlert(context);
            } else if (netType == 0) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setContentText("当前处于非Wifi网络状态,播放会消耗较多流量,是否继续?")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                startPlayRequest();
                            }
                        }).setConfirmText("继续").setCancelText("取消");
                dialog.show();
            } else if (netType == 1) {
                startPlayRequest();
            } else {
                AppUtil.showToast(context, "未能识别的网络.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    private void showToastTips(final String tips) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }

    @OnClick(R.id.btn_full_screen)
    void onFullScreenClick(View v) {
        try {
            // Runs the same play check as inline playback. On success it builds a publish object
            // from the current section, copies the chat value and stream URL from the check
            // result, and opens the live activity with the default codec. A failed check shows its
            // message in the inline state view.
            mListener.onPlayCourseCheck(new Action1<CourseSectionPlay>() {
                @Override
                public void call(CourseSectionPlay courseSectionPlay) {
                    CourseSectionPublish publish = CourseBiz.sectionToPublish(mListener.getCurrentSection());
                    publish.ChatST = courseSectionPlay.ChatST;
                    publish.PublishUrl = courseSectionPlay.Url;
                    IntentUtl.startLivePushPlayActivity(getActivity(), publish, LiveManager.getDefaultCodeEc());
                }
            }, new Action1<String>() {
                @Override
                public void call(String s) {
                    retryView.showRetryContent(s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    @OnClick(R.id.navBack)
    void onNavBackClick(View v) {
        try {
            // Closes the whole host activity, not just this fragment.
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }
}
