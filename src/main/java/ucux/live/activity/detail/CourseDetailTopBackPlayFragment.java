/*
 * Heads the course detail screen with a cover image and a play button that switch to an inline
 * player for the current section. A tap checks the network, then asks the host activity, which
 * must implement ICourseDetailActivityListener, to check the section. On success it shows the
 * section title and plays from the start; a failure or a player error shows a retry view.
 * Completion returns to the cover. A full-screen button hands the playback position to
 * MediaPlayActivity and seeks to the position it returns. The host listener is held only between
 * attach and detach.
 */
package ucux.live.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenrovio.android.util.Util_deviceKt;
import com.pili.pldroid.player.IMediaController;

import rx.functions.Action1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.core.integration.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.activity.MediaPlayActivity;
import ucux.live.activity.base.BaseMediaPlayerFragment;
import ucux.live.activity.livepush.view.PlayBackMediaController;
import ucux.live.bean.CourseSection;
import ucux.live.bean.CourseSectionPlay;
import ucux.live.share.base.PlayViewGroupTouchListener;
import ucux.share.base.MediaStateView;

/**
 * 课程详情，头视图
 */
public class CourseDetailTopBackPlayFragment extends BaseMediaPlayerFragment
        implements ICourseSectionSwitchListener {

    /**
     * Tags the full-screen activity launch so onActivityResult reacts only to its result.
     */
    final static int REQUEST_CODE_FULL_SCREEN = 100;


    @BindView(R.id.grp_cover_root)
    FrameLayout grpCover;
    @BindView(R.id.iv_course_cover)
    ImageView ivCover;
    @BindView(R.id.btn_play_now)
    ImageButton btnPlayCover;
    @BindView(R.id.navTitle)
    TextView tvTitle;
    @BindView(R.id.mc_play_grp)
    ViewGroup mPlayViewGroup;
    @BindView(R.id.v_state)
    MediaStateView retryView;

    PlayBackMediaController mMediaController;
    /**
     * Set in onAttach and cleared in onDetach; the course, the current section and the play check
     * all come from it.
     */
    protected ICourseDetailActivityListener mListener;
    public static CourseDetailTopBackPlayFragment newInstance() {
        CourseDetailTopBackPlayFragment fragment = new CourseDetailTopBackPlayFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to a host without the interface fails at once with a RuntimeException, rather
        // than later on a null listener.
        if (activity instanceof ICourseDetailActivityListener)
            mListener = (ICourseDetailActivityListener)activity;
        else
            throw new RuntimeException("CourseDetailActivity must implement ICourseDetailActivityListener");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_detail_play_back, container, false);
    }

    @Override
    protected void initViews() {
        grpCover.setVisibility(View.VISIBLE);
        mGrpPlay.setVisibility(View.GONE);
        int sWith, sHeight;
        int width, height;
        // sWith holds the display height and sHeight holds the width, and width takes the width.
        // On a 1080x1920 portrait screen 1920*9 equals 1080*16, so height is 1080/16*9 = 607.5,
        // cut to 607. On 768x1024, 1024*3 equals 768*4, giving 576. Any other shape also gets a
        // 4:3 height.
        sWith = getResources().getDisplayMetrics().heightPixels;//以宽高的大边长参照
        sHeight = getResources().getDisplayMetrics().widthPixels;
        width = sHeight;
        if (sWith * 3 == sHeight * 4) {
            height = (int) (((float) width / 4) * 3);//4:3格式
        } else if (sWith * 9 == sHeight * 16) {
            height = (int) (((float) width / 16) * 9);//16：9
        } else {
            height = (int) (((float) width / 4) * 3);//4:3
        }
        mPlayView.setDisplayAspectRatio(1);
        // The cover group, the play group and the cover image all get the same width and height,
        // so switching between them keeps the header size.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)grpCover.getLayoutParams();
        lp.width = width;
        lp.height = height;
        grpCover.setLayoutParams(lp);
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams)mGrpPlay.getLayoutParams();
        lp2.width = width;
        lp2.height = height;
        mGrpPlay.setLayoutParams(lp2);
        FrameLayout.LayoutParams ivLp = (FrameLayout.LayoutParams) ivCover.getLayoutParams();
        ivLp.width = width;
        ivLp.height = height;
        ivCover.setLayoutParams(ivLp);
        // Needs mListener from onAttach; the cover picture comes from the host's course Pic.
        ImageLoader.load(mListener.getCourse().Pic, ivCover, R.drawable.ph_img_loading);

        initPlayView();
        mPlayViewGroup.setOnTouchListener(new PlayViewGroupTouchListener(mPlayView, mMediaController));
    }

    @Override
    protected IMediaController createMediaController() {
        // Kept in a field so the touch listener set up in initViews can use it; its screen button
        // opens full screen, and its show and hide events toggle the title.
        this.mMediaController = new PlayBackMediaController(getActivity(), false, false);
        this.mMediaController.setScreenButtonImageResource(R.drawable.ic_mc_full_screen);
        this.mMediaController.setOnScreenButtonClickListener(mFullScreenClickListener);
        this.mMediaController.setOnShownListener(onShownListener);
        this.mMediaController.setOnHiddenListener(onHiddenListener);
        return this.mMediaController;
    }

    @Override
    public boolean onCourseSectionSwitch(long courseId, long sectionId) {
        startPlayRequest();
        return true;
    }

    void startPlayRequest() {
        // Clears any previous error before the request; the host's check calls back with either a
        // playable CourseSectionPlay or an error message.
        retryView.setVisibility(View.GONE);
        mListener.onPlayCourseCheck(
                new Action1<CourseSectionPlay>() {
                    @Override
                    public void call(CourseSectionPlay courseSectionPlay) {
                        tvTitle.setText(mListener.getCurrentSection().Title);
                        // Each successful check starts playback from position 0.
                        beginPlay(courseSectionPlay.Url, 0);
                    }
                }, new Action1<String>() {
                    @Override
                    public void call(String s) {
                        retryView.showRetryContent(s);
                    }
                });
    }

    void beginPlay(String playPath, long position) {
        // Hides the cover and shows the player before starting, the reverse of endPlay.
        grpCover.setVisibility(View.GONE);
        mGrpPlay.setVisibility(View.VISIBLE);
        startPlay(playPath, position);
    }

    void endPlay() {
        grpCover.setVisibility(View.VISIBLE);
        mGrpPlay.setVisibility(View.GONE);
        // Rewinding before pausing leaves the player at the start while the cover is shown.
        mPlayView.seekTo(0);
        mPlayView.pause();
    }

    @OnClick(R.id.btn_play_now)
    void onPlayButtonClick(View v) {
        // Any failure during the check is caught and shown as a message instead of escaping the
        // click handler.
        try {
            final Context ctx = getActivity();
            // Only types -1, 0 and 1 are handled. -1 shows the Wi-Fi alert, 0 asks the user to
            // confirm data usage before the request, and 1 starts it directly; any other value
            // only shows a toast.
            int netType = Util_deviceKt.getNetworkType(ctx);
            if(netType == -1) {
                AppUtil.showWifiAlert(ctx);
            } else if(netType == 0) {
                SweetAlertDialog dialog = new SweetAlertDialog(ctx, SweetAlertDialog.WARNING_TYPE);
                dialog.setContentText("当前处于非Wifi网络状态,播放会消耗较多流量,是否继续?")
                        .setConfirmClickListener(
                                new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        // The request runs only from the confirm button of the
                                        // dialog.
                                        startPlayRequest();
                                    }
                                })
                        .setConfirmText("继续")
                        .setCancelText("取消");
                dialog.show();
            } else if(netType == 1) {
                startPlayRequest();
            } else {
                AppUtil.showToast(ctx, "未能识别的网络.");
            }
        } catch(Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    @Override
    protected void onPLMediaPlayerError(int errorCode, String msg) {
        // Shows the player's message on the retry view, and tapping that view restarts the play
        // flow.
        retryView.showRetryContent(msg);
    }

    @OnClick(R.id.v_state)
    void onRetryClick(View v) {
        try {
            // Goes through the network check again, rather than straight to startPlayRequest.
            onPlayButtonClick(v);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    @Override
    protected void onPlayCompleted() {
        try {
            // Ending playback brings back the cover with the player rewound to 0.
            endPlay();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and results that are not OK are ignored.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FULL_SCREEN) {
            try {
                // Falls back to the current position when the extra is missing; a null data intent
                // throws here, and the catch reports it.
                long position = data.getLongExtra("extra_data", mPlayView.getCurrentPosition());
                mPlayView.seekTo(position);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(getActivity(), e);
            }
        }
    }

    @OnClick(R.id.navBack)
    void onNavBackClick(View v) {
        try {
            // Closes the whole host activity, not only this fragment.
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    private View.OnClickListener mFullScreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                CourseSection section = mListener.getCurrentSection();
                // Passes the current play path, the section title and the position, so full screen
                // resumes where inline playback is; REQUEST_CODE_FULL_SCREEN routes the returned
                // position to onActivityResult.
                Intent it = MediaPlayActivity.newIntent(getActivity(), playPath, section.Title,
                        mPlayView.getCurrentPosition());
                startActivityForResult(it, REQUEST_CODE_FULL_SCREEN);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(getActivity(), e);
            }
        }
    };
    private PlayBackMediaController.OnShownListener onShownListener = new PlayBackMediaController.OnShownListener() {
        @Override
        public void onShown() {
            try {
                // The title is visible only while the controller is shown; onHiddenListener hides
                // it again.
                tvTitle.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private PlayBackMediaController.OnHiddenListener onHiddenListener = new PlayBackMediaController.OnHiddenListener() {
        @Override
        public void onHidden() {
            try {
                tvTitle.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
