/*
 * Hosts the trimming timeline and tool buttons for the element held by JuniorEditorActivity.
 * setVideoPath shows a loading dialog, reads the full video duration on a pool thread, then on the
 * main thread sets the timeline window to the element's range widened by 10% on each side and
 * loads both timeline and player. viewLoadEnd later dismisses that dialog. Timeline drags seek the
 * player and move its start or end. The split button adds cut lines and raises a badge count, and
 * confirm passes the timeline's data to VideoSaveActivity. The static fields hold fullscreen,
 * rotation and filter state that outlive the instance; SettingFilterFragment writes settingFilter.
 */
package com.belmerex.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.allenliu.badgeview.BadgeFactory;
import com.belmerex.activity.JuniorEditorActivity;
import com.belmerex.activity.VideoSaveActivity;
import com.belmerex.api.MyLog;
import com.belmerex.api.db.KnowledgeElementsDB;
import com.belmerex.api.player.tools.ToastHelper;
import com.belmerex.api.thread.BelmerexThreadPoolManager;
import com.belmerex.api.tools.FFmpegTools;
import com.belmerex.api.widget.CutVideoView;
import com.belmerex.demo.sewisesdk.R;
import com.belmerex.dialog.LoadingTools;

public class VideoEditFragment extends Fragment implements View.OnClickListener, CutVideoView.OnMoveTime {
    private static final String TAG = VideoEditFragment.class.getSimpleName();

    /**
     * Created with the fragment, so runnables posted from worker threads run on the creating
     * thread's looper, which is where the view updates must happen.
     */
    private Handler mHandler = new Handler();

    private CutVideoView mCutVideoView;
    private TextView btn_sure, btn_sure_bg;

    private VideoPlayerFragment mVideoPlayerFragment;

    /**
     * One-shot: run once after the timeline's first layout, then cleared.
     */
    private OnFinished onFinished;

    /**
     * A new dialog is created on each setVideoPath call; viewLoadEnd dismisses whichever one was
     * made last.
     */
    private LoadingTools loadingTools;

    //记录几个数据
    public static boolean isFull = false;//当前是否是全屏
    /**
     * Stays -1 until tv_switch is first pressed; after that it cycles through 1 to 4.
     */
    public static int rotate = -1;
    public static int filterModel = -1;
    /**
     * Empty until SettingFilterFragment finishes a seek-bar drag.
     */
    public static String settingFilter = "";

    private Resources mResources;

    public void setVideoPlayerFragment(VideoPlayerFragment videoPlayerFragment) {
        this.mVideoPlayerFragment = videoPlayerFragment;
    }

    public void setOnFinished(OnFinished onFinished) {
        this.onFinished = onFinished;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vedio_edit, container, false);
        // Needs the fragment to be attached, since getActivity() is used here.
        mResources = getActivity().getResources();
        initView(view);

        MyLog.i(TAG, "onCreateView");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLog.i(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        MyLog.i(TAG, "onStart");
    }

    private void initView(View view) {
        btn_sure = (TextView) view.findViewById(R.id.btn_sure);
        btn_sure_bg = (TextView) view.findViewById(R.id.btn_sure_bg);
        mCutVideoView = (CutVideoView) view.findViewById(R.id.mCutVideoView);
        mCutVideoView.setOnMoveTime(this);

        mCutVideoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (onFinished != null) {
                    onFinished.onFinished();
                    onFinished = null;
                }
            }
        });


        view.findViewById(R.id.tv_split_vedio).setOnClickListener(this);
        view.findViewById(R.id.tv_full_screen).setOnClickListener(this);
        view.findViewById(R.id.tv_switch).setOnClickListener(this);
        btn_sure.setOnClickListener(this);

        Button tv_switch = (Button) view.findViewById(R.id.tv_switch);
        Drawable icon_switch = mResources.getDrawable(R.drawable.belmerex_icon_switch);
        // BUTTON_SIZE is in dp and is multiplied by density to get pixels, e.g. density 2 gives 60
        // px. The full-screen icon is 1 dp taller and the split icon 2 dp taller.
        icon_switch.setBounds(0, 0, (int) (BUTTON_SIZE * mResources.getDisplayMetrics().density), (int) (BUTTON_SIZE * mResources.getDisplayMetrics().density));
        tv_switch.setCompoundDrawables(null, icon_switch, null, null);

        Button tv_full_screen = (Button) view.findViewById(R.id.tv_full_screen);
        Drawable full_screen = mResources.getDrawable(R.drawable.belmerex_full_screen);

        full_screen.setBounds(0, 0, (int) (BUTTON_SIZE * mResources.getDisplayMetrics().density), (int) ((BUTTON_SIZE + 1) * mResources.getDisplayMetrics().density));
        tv_full_screen.setCompoundDrawables(null, full_screen, null, null);

        Button tv_split_vedio = (Button) view.findViewById(R.id.tv_split_vedio);
        Drawable split_vedio = mResources.getDrawable(R.drawable.belmerex_split_vedio);
        split_vedio.setBounds(0, 0, (int) (BUTTON_SIZE * mResources.getDisplayMetrics().density), (int) ((BUTTON_SIZE + 2) * mResources.getDisplayMetrics().density));
        tv_split_vedio.setCompoundDrawables(null, split_vedio, null, null);
    }

    private static final int BUTTON_SIZE = 30;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_sure) {

            // Confirm does nothing until a player is injected and an element is loaded. The same
            // timeline data goes both into the intent and onto the element.
            if (mVideoPlayerFragment != null && JuniorEditorActivity.mKnowledgeElementsDB != null) {
                Intent intent = new Intent(getActivity(), VideoSaveActivity.class);
                intent.putExtra("data", mCutVideoView.getData());
                JuniorEditorActivity.mKnowledgeElementsDB.setData(mCutVideoView.getData());
                getActivity().startActivity(intent);
            }

        } else if (id == R.id.tv_split_vedio) {
            if (mCutVideoView != null) {
                // Return codes: 0 shows a wait toast, 1 raises the badge and marks the element
                // edited, 2 rejects a segment that is too short. Any other value is ignored.
                int isOk = mCutVideoView.addCutLine();
                if (isOk == 0) {
                    ToastHelper.showToast(getActivity(), "请稍等...");
                } else if (isOk == 1) {
                    addButtonMsg();
                    JuniorEditorActivity.isEdit = true;
                } else if (isOk == 2) {
                    ToastHelper.showToast(getActivity(), "时长太短,不允许分割");
                }
            }
        } else if (id == R.id.tv_full_screen) {

            if (mVideoPlayerFragment != null) {
                // Windowed size is 90% of screen width at 16:9. On a 1080 px screen that is 972 x
                // 547 (546.75 rounded), while full screen is 1080 x 608 (607.5 rounded).
                if (isFull) {//全屏，恢复到原大小
                    isFull = false;

                    DisplayMetrics dm = mResources.getDisplayMetrics();
                    int width = Math.round(dm.widthPixels * 0.9f);
                    int height = Math.round(width * 0.5625f);

                    mVideoPlayerFragment.changeViewFrameSize(width, height);
                } else {//不是全屏，设置成全屏
                    isFull = true;
                    DisplayMetrics dm = mResources.getDisplayMetrics();
                    int height = Math.round(dm.widthPixels * 0.5625f);

                    mVideoPlayerFragment.changeViewFrameSize(dm.widthPixels, height);
                }
            }
        } else if (id == R.id.tv_switch) {

            // Trace: -1 becomes 0, which is reset to 1; then 2, 3, 4, and 5 wraps to 1. Only 1 to
            // 4 ever reach the player.
            rotate++;
            if (rotate <= 0 || rotate >= 5) {
                rotate = 1;
            }

            // Reloads the player so the new rotate value is picked up, once an element is loaded.
            if (mVideoPlayerFragment != null && JuniorEditorActivity.mKnowledgeElementsDB != null) {
                // Reloads the player so the new rotate value is picked up, once an element is
                // loaded.
                mVideoPlayerFragment.setVideoPath((long) (JuniorEditorActivity.mKnowledgeElementsDB.getsTime() * 1000.0), JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath());
                mVideoPlayerFragment.setStartTime((long) (JuniorEditorActivity.mKnowledgeElementsDB.getsTime() * 1000.0));
                mVideoPlayerFragment.setEndTime((long) (JuniorEditorActivity.mKnowledgeElementsDB.geteTime() * 1000.0));
            }
        }
    }

    public void setVideoPath(final KnowledgeElementsDB mKnowledgeElementsDB) {

        if (mCutVideoView != null) {
            loadingTools = new LoadingTools(getActivity(), "正在初始化,请稍等...");
            loadingTools.show(false);
            loadingTools.startAutomaticProgress(100.0f);

            // Reset to 0 so the increment in addButtonMsg shows 1 for a freshly loaded element;
            // each successful split then adds one.
            buttonCount = 0;
            addButtonMsg();

            // Removes cut lines left from the previous element before the new one loads.
            mCutVideoView.closeCutLines();

            BelmerexThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The FFmpeg probe runs off the main thread, and its result in seconds is
                    // turned into milliseconds.
                    final long videoDuration = (long) (FFmpegTools.getVideoDuration(mKnowledgeElementsDB.getVideoPath()) * 1000.0f);
                    MyLog.i(TAG, "videoDuration:" + videoDuration);

                    // Timeline and player are views, so everything after the probe is posted back
                    // through mHandler.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: sTime 10 s and eTime 30 s give duration 20000 ms, differ
                            // 2000, start 8000 and end 32000. If the video is only 31000 ms long,
                            // end is clamped to 31000.
                            long duration = (long) (mKnowledgeElementsDB.geteTime() * 1000.0) - (long) (mKnowledgeElementsDB.getsTime() * 1000.0);
                            MyLog.i(TAG, "duration:" + duration);

                            //时间轴前后各多显示10%
                            long differ = (long) (duration * 0.1);
                            MyLog.i(TAG, "differ:" + differ);

                            long start = (long) (mKnowledgeElementsDB.getsTime() * 1000.0) - differ;
                            MyLog.i(TAG, "start:" + start);

                            long end = (long) (mKnowledgeElementsDB.geteTime() * 1000.0) + differ;
                            MyLog.i(TAG, "end:" + end);

                            // The widened window is kept inside the video: start not below 0 and
                            // end not beyond the probed duration.
                            start = start < 0 ? 0 : start;
                            end = end > videoDuration ? videoDuration : end;

                            mCutVideoView.setTimeLength(start, end);

                            // The selected range stays the element's own times; only the visible
                            // window was widened.
                            mCutVideoView.setStartPosition((long) (mKnowledgeElementsDB.getsTime() * 1000.0));
                            mCutVideoView.setEndPosition((long) (mKnowledgeElementsDB.geteTime() * 1000.0));
                            mCutVideoView.setVideoPath(mKnowledgeElementsDB.getVideoPath());

                            if (mVideoPlayerFragment != null) {
                                mVideoPlayerFragment.setVideoPath((long) (mKnowledgeElementsDB.getsTime() * 1000.0), mKnowledgeElementsDB.getVideoPath());
                                mVideoPlayerFragment.setStartTime((long) (mKnowledgeElementsDB.getsTime() * 1000.0));
                                mVideoPlayerFragment.setEndTime((long) (mKnowledgeElementsDB.geteTime() * 1000.0));
                                mVideoPlayerFragment.setPdfPageBitmap(mKnowledgeElementsDB.getResource());
                                mVideoPlayerFragment.setEnabled(true);
                            }
                        }
                    });


                }
            });

        }
    }

    /**
     * Badge value shown on btn_sure_bg; setVideoPath resets it, so this initial 1 applies only if
     * a split happens before any load.
     */
    private int buttonCount = 1;

    /**
     * The counter is incremented before the badge is bound, so the badge always shows the new
     * value.
     */
    private void addButtonMsg() {
        buttonCount++;
        BadgeFactory.create(getActivity())
                .setTextColor(Color.GREEN)//文本颜色
                .setWidthAndHeight(20, 20)//尺寸
                .setBadgeBackground(Color.WHITE)//背景颜色
                .setTextSize(12)//文本大小
                .setBadgeGravity(Gravity.TOP | Gravity.END)//位置
                .setBadgeCount(buttonCount)//显示个数
                .setShape(1)
                .bind(btn_sure_bg);
    }


    @Override
    public void onMoveTime(long Time) {
        MyLog.i(TAG, "in onMoveTime");

        if (mVideoPlayerFragment != null) {
            mVideoPlayerFragment.seek(Time);
            JuniorEditorActivity.isEdit = true;
        }
    }

    @Override
    public void onStartTime(long Time) {
        MyLog.i(TAG, "in onStartTime");

        if (mVideoPlayerFragment != null) {
            mVideoPlayerFragment.seek(Time);
            mVideoPlayerFragment.setStartTime(Time);
            JuniorEditorActivity.isEdit = true;
        }
    }

    @Override
    public void onEndTime(long Time) {
        MyLog.i(TAG, "in onEnd");

        if (mVideoPlayerFragment != null) {
            mVideoPlayerFragment.seek(Time);
            mVideoPlayerFragment.setEndTime(Time);
            JuniorEditorActivity.isEdit = true;
        }
    }

    @Override
    public void viewLoadEnd() {
        MyLog.i(TAG, "in viewLoadEnd");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingTools.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Flags the timeline view as closed once the fragment is destroyed.
        super.onDestroy();
        if (mCutVideoView != null) {
            mCutVideoView.setClose(true);
        }
    }
}
