/*
 * A RelativeLayout player widget that stacks a main KSYVideoView, a second KSYVideoView for
 * audio-only pages, a slide overlay (myPPTSwitchSize), and a bottom control bar with a loading
 * spinner and a subtitle line. start() either resumes a paused player or asks one of three tool
 * objects (or builds a PlayerInfo from a plain URL) for the media. Each route ends in
 * OnSwlInfoStatus, which loads the player and copies the subtitle, page and drawing lists. When
 * rendering starts, a one-thread scheduler ticks each second, reads the position and posts view
 * updates through mHandler. On each tick it chooses the subtitle, page image and canvas drawings
 * whose time windows hold that second. Completion, errors, release() and the end-of-video check
 * stop the ticker through cleanTimer. The ticker thread and the UI thread share mCurrentPosition,
 * currentPdfPage, PdfPageBitmap and isAudioOnly.
 */
package com.belmerex.api.player.widget.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYVideoView;
import com.belmerex.api.MyLog;
import com.belmerex.api.BelmerexConstant;
import com.belmerex.api.BelmerexEventHandler;
import com.belmerex.api.api.PdfHelper;
import com.belmerex.api.model.CanvasData;
import com.belmerex.api.model.Kplist;
import com.belmerex.api.model.Pdf_json;
import com.belmerex.api.model.Style;
import com.belmerex.api.model.Vtt_json;
import com.belmerex.api.player.application.OnGetSwlInfoStatus;
import com.belmerex.api.player.application.PlayerInfo;
import com.belmerex.api.player.tools.LocalPlayerTools;
import com.belmerex.api.player.tools.PlayerKpListTools;
import com.belmerex.api.player.tools.PlayerTools;
import com.belmerex.api.service.BelmerexService;
import com.belmerex.api.tools.BitmapTools;
import com.belmerex.api.tools.DrawPPTImageTools;
import com.belmerex.api.tools.FileTools;
import com.belmerex.api.tools.GsonTools;
import com.belmerex.api.tools.TimeTools;
import com.belmerex.api.util.UserInfo;
import com.belmerex.demo.sewisesdk.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.xutils.common.Callback;

/**
 * 播放控件
 */
public class BelmerexVideoView extends RelativeLayout implements OnGetSwlInfoStatus, SeekBar.OnSeekBarChangeListener, View.OnClickListener, OnValueSizeListener {

    private static final String TAG = BelmerexVideoView.class.getSimpleName();
    //    Sewise播放器
    private Context context = null;
    /**
     * Main player. Its data source is set in OnSwlInfoStatus, and onValueChange re-lays it out to
     * the rectangle the overlay reports.
     */
    private KSYVideoView mBelmerexPlayer = null;
    /**
     * Second player, added above the main one with the same full-size params. It is made visible
     * and plays a bundled raw resource on loop only while the current page entry has type 2.
     */
    private KSYVideoView video_audio;
    /**
     * Created on the thread that constructs the view and bound to that thread's looper. The ticker
     * thread and the download callbacks post all view changes through it.
     */
    private Handler mHandler;
    private TextView tv_start_time;
    private TextView tv_duration_time;
    private SeekBar sb_video_position;
    private ImageButton btn_player;
    private ImageButton btn_switch_audio;
    private ImageButton btn_turn;
    private ProgressBar image_loading;
    /**
     * Duration in seconds with a fraction, e.g. 125500 ms gives 125.5. It stays 0 until onPrepared
     * runs, and the ticker compares positions against it.
     */
    private double mDuration;
    /**
     * Whole seconds of playback. The ticker thread writes it each second, setSeekTo writes it on a
     * seek, and endVideo(true) resets it to 0.
     */
    private int mCurrentPosition = 0;
    /**
     * Set true by the completion listener and endVideo, and cleared by onPrepared. setSeekTo
     * checks it to decide whether to call start() before seeking.
     */
    private boolean isVideoComplete = false;
    /**
     * True only after pause() has actually paused a playing player. It makes the next start()
     * resume instead of fetching the source again.
     */
    private boolean isPause = false;
    private TextView tv_tvv;
    /**
     * Overlay that shows the current page bitmap and the canvas drawings. Through
     * OnValueSizeListener it reports the rectangle the main player should occupy.
     */
    private LivePPTSwitchSize myPPTSwitchSize;
    /**
     * Subtitle cues. OnSwlInfoStatus replaces them for each new source, and setTvv reads them on
     * every tick.
     */
    private List<Vtt_json> vttJsonlist = new ArrayList<>();

    /**
     * Page entries with time windows, type and image path. taskPPt scans them in order on every
     * tick.
     */
    private List<Pdf_json> pdfJsonList = new ArrayList<>();

    /**
     * Drawing entries for the slide overlay. Each tick filters them by time and passes them to
     * myPPTSwitchSize.
     */
    private List<CanvasData> canvasDataList = new ArrayList<>();
    /**
     * Drawing entries for the video layer. Each tick filters them by time and passes them to
     * mDrawVideoImageTools, which renders a bitmap into the overlay.
     */
    private List<CanvasData> videoCanvasDataList = new ArrayList<>();
    private LocalPlayerTools mLocalPlayerTools;
    private PlayerKpListTools mPlayerKpListTools;
    private PlayerTools mPlayerTools;
    /**
     * MD5 of the JSON of the slide drawings last handed to the overlay. A tick whose active set
     * has the same digest skips redrawing.
     */
    private String currentPPTDraw = "";
    /**
     * The same change-detection digest as currentPPTDraw, but for the video drawing set.
     */
    private String currenVideoDraw = "";
    private DrawPPTImageTools mDrawVideoImageTools;
    /**
     * Sources checked by start() in this order: localId, swlId, url, then kplistList. The first
     * non-empty one is used.
     */
    private String swlId = "";
    private String localId = "";
    private String url = "";
    //        值改变监听事件

    @Override
    public void onValueChange(final RectF mRectF, int mPosition) {
        // A null rectangle leaves the layout unchanged.
        if (mRectF != null) {
            if (mBelmerexPlayer != null) {
                // Hands the overlay the current page bitmap again before the player is moved.
                myPPTSwitchSize.setBitmapImage(null, PdfPageBitmap);
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams((int) mRectF.width(), (int) mRectF.height());
                lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                lp1.topMargin = (int) mRectF.top;
                lp1.leftMargin = (int) mRectF.left;
                updateViewLayout(mBelmerexPlayer, lp1);
            }
        }
    }

    /**
     * The other overlay callbacks are accepted and do nothing.
     */
    @Override
    public void onValueChangeEnd() {

    }

    @Override
    public void onDrag() {

    }

    @Override
    public void onUp() {

    }

    @Override
    public void OnDown() {

    }

    @Override
    public void onMouse(float mouseX, float mouseY) {

    }

    /**
     * Fired when the rotate button is tapped. The view itself changes nothing on that tap, so the
     * host decides what happens, for example by calling toFullScreen or toRadioFullScreen.
     */
    public interface OnRotate {
        void OnRotate();
    }

    private OnRotate onRotate;

    public void setOnRotate(OnRotate onRotate) {
        this.onRotate = onRotate;
    }

    /**
     * Landscape: the player fills its parent.
     */
    public void toFullScreen() {
        // Does nothing if the view has no layout params yet, meaning it has not been added to a
        // parent.
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        }
    }

    /**
     * Portrait: full screen width at a 16:9 height.
     */
    public void toRadioFullScreen() {
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            // Integer arithmetic truncates, e.g. a 1080 px wide screen gives 1080 * 9 / 16 = 607.
            lp.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
            setLayoutParams(lp);
        }
    }

    private UserInfo mUserInfo;

    /**
     * The tools were built in initView with whatever user info existed then, null for the
     * one-argument constructor. This pushes the new value into PlayerTools and LocalPlayerTools.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.mUserInfo = userInfo;
        if (mPlayerTools != null) {
            mPlayerTools.setUserInfo(mUserInfo);
        }

        if (mLocalPlayerTools != null)
            mLocalPlayerTools.setUserInfo(mUserInfo);
    }

    /**
     * Only stored here. It takes effect at the next start() that does not resume a paused player.
     */
    public void setSwlId(String swlId) {
        this.swlId = swlId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setDataSource(String url) {
        this.url = url;
    }

    private List<Kplist> kplistList;

    /**
     * Lowest-priority source in start(). It is used only when localId, swlId and url are all empty
     * and the list is non-empty.
     */
    public void setKnowledgeClassArr(List<Kplist> kplistList) {
        this.kplistList = kplistList;
    }

    /**
     * Leaves mUserInfo null, so the tools created in initView start without user info until
     * setUserInfo is called.
     */
    public BelmerexVideoView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * User info is assigned before initView so the tool objects receive it at construction.
     */
    public BelmerexVideoView(Context context, UserInfo userInfo) {
        super(context);
        this.mUserInfo = userInfo;
        initView(context);
    }

    /**
     * Resumes the main player if pause() paused it. Otherwise it asks the first non-empty source
     * for a PlayerInfo, and the tools report back through OnSwlInfoStatus. The url route calls
     * OnSwlInfoStatus directly with a PlayerInfo marked successful. If no source is set, only the
     * spinner is shown.
     */
    public void start() {
        if (mBelmerexPlayer != null && isPause) {
            mBelmerexPlayer.start();
        } else {
            if (!TextUtils.isEmpty(localId)) {
                mLocalPlayerTools.getPlayerInfo(localId);
            } else if (!TextUtils.isEmpty(swlId)) {
                mPlayerTools.getPlayerInfo(swlId);
            } else if (!TextUtils.isEmpty(url)) {
                PlayerInfo mPlayerInfo = new PlayerInfo();
                mPlayerInfo.setStauts(true);
                mPlayerInfo.setVideoUrlM3u8(url);
                OnSwlInfoStatus(mPlayerInfo);
            } else if (kplistList != null && kplistList.size() > 0) {
                mPlayerKpListTools.getPlayerInfo(kplistList);
            }
            // The spinner stays visible until mOnInfoListener sees rendering start or buffering
            // end.
            image_loading.setVisibility(VISIBLE);
        }
        // The play_icon_start image marks the playing state, and pause() and endVideo switch to
        // play_icon_pause.
        isPause = false;
        btn_player.setImageResource(R.mipmap.play_icon_start);
    }


    /**
     * Does nothing unless the main player is playing, so isPause is set only on a real pause.
     */
    public void pause() {
        if (mBelmerexPlayer != null && mBelmerexPlayer.isPlaying()) {
            mBelmerexPlayer.pause();
            btn_player.setImageResource(R.mipmap.play_icon_pause);
            isPause = true;
        }
    }

    /**
     * Releases the main player and stops the ticker so no further ticks touch it.
     */
    public void release() {
        if (mBelmerexPlayer != null)
            mBelmerexPlayer.release();

        cleanTimer();
    }

    /**
     * Child order sets the stacking: main player, audio-only player, overlay, then the control
     * bar, spinner and subtitle line on top. The three tool objects all report into this view's
     * OnSwlInfoStatus.
     */
    private void initView(Context context) {
        this.context = context;
        // A start request for the service is sent every time one of these views is constructed.
        Intent intent = new Intent(context, BelmerexService.class);
        context.startService(intent);
        mHandler = new Handler();
        mBelmerexPlayer = new KSYVideoView(context);
        video_audio = new KSYVideoView(context);
        mPlayerTools = new PlayerTools(context, mUserInfo);
        mLocalPlayerTools = new LocalPlayerTools(context, mUserInfo);
        mPlayerKpListTools = new PlayerKpListTools(context, mUserInfo);
        mPlayerTools.setOnGetSwlInfoStatus(this);
        mLocalPlayerTools.setOnGetSwlInfoStatus(this);
        mPlayerKpListTools.setOnGetSwlInfoStatus(this);
        // One params object, full size and centred, is shared by the two players and the overlay.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(mBelmerexPlayer, layoutParams);
        addView(video_audio, layoutParams);
//        图片切换
        myPPTSwitchSize = new LivePPTSwitchSize(context);
        myPPTSwitchSize.setOnValueSizeListener(this);
        myPPTSwitchSize.setMouseTouch(false);
        myPPTSwitchSize.setMouseHide(true);
        addView(myPPTSwitchSize, layoutParams);
//        添加播放控制面板
        createControlLayout();
//        绘制控件
        mDrawVideoImageTools = new DrawPPTImageTools(context, 960, 544);
        // Each bitmap rendered from the video drawing set is handed to the overlay to show.
        mDrawVideoImageTools.setOnDrawBitmapCompleteListen(new DrawPPTImageTools.OnDrawBitmapCompleteListen() {
            @Override
            public void onDrawBitmapCompleteListen(Bitmap bitmap) {
//                存储当前图片
                if (myPPTSwitchSize != null) {
//                    存储图片
                    myPPTSwitchSize.setDrawVideoBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Inflates three layouts and adds them in order: controls aligned to the bottom, a centred
     * spinner, and a full-width subtitle bar. This view receives the seek bar and button events.
     */
    private void createControlLayout() {
        View controlVideo = View.inflate(context, R.layout.video_control, null);
        btn_switch_audio = (ImageButton) controlVideo.findViewById(R.id.btn_switch_audio);
        btn_player = (ImageButton) controlVideo.findViewById(R.id.btn_player);
        btn_turn = (ImageButton) controlVideo.findViewById(R.id.btn_turn);
        tv_start_time = (TextView) controlVideo.findViewById(R.id.tv_start_time);
        tv_duration_time = (TextView) controlVideo.findViewById(R.id.tv_duration_time);
        sb_video_position = (SeekBar) controlVideo.findViewById(R.id.sb_video_position);
        sb_video_position.setOnSeekBarChangeListener(this);
        btn_player.setOnClickListener(this);
        btn_switch_audio.setOnClickListener(this);
        btn_turn.setOnClickListener(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        addView(controlVideo, layoutParams);
        View loadingView = View.inflate(context, R.layout.loading_layout, null);
        image_loading = (ProgressBar) loadingView.findViewById(R.id.image_loading);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(loadingView, loadingParams);
        View view_tvv = View.inflate(context, R.layout.tvv_layout, null);
        tv_tvv = (TextView) view_tvv.findViewById(R.id.tv_tvv);
        RelativeLayout.LayoutParams view_tvvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        view_tvvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Converts 45 dp to pixels, e.g. 135 px at density 3.0, and lifts the subtitle bar that
        // far from the bottom.
        view_tvvParams.bottomMargin = (int) (45 * context.getResources().getDisplayMetrics().density);
        addView(view_tvv, view_tvvParams);
    }

    @Override
    public void OnSwlInfoStatus(PlayerInfo mPlayerInfo) {
        // A null info or a false status leaves the player and all lists unchanged.
        if (mPlayerInfo != null) {
            MyLog.i(TAG, "mPlayerInfo.isStauts() : " + mPlayerInfo.getVideoUrlM3u8());
            if (mPlayerInfo.isStauts()) {
                // Reset is needed so a new source can be set on a player that already played one.
                mBelmerexPlayer.reset();
                try {
                    // An IOException here is only printed, and the listener setup and start still
                    // run.
                    mBelmerexPlayer.setDataSource(mPlayerInfo.getVideoUrlM3u8());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mBelmerexPlayer.setVideoScalingMode(1);
//----------------设置监听--------------------------------//
                mBelmerexPlayer.setOnPreparedListener(onPreparedListener);
                mBelmerexPlayer.setOnCompletionListener(onCompletionListener);
                mBelmerexPlayer.setOnErrorListener(onErrorListener);
                mBelmerexPlayer.setOnInfoListener(mOnInfoListener);
//----------------------------------------------------//
                mBelmerexPlayer.prepareAsync();
                mBelmerexPlayer.start();
                // Each list is cleared and refilled, so entries from a previous source never mix
                // with the new ones.
                vttJsonlist.clear();
                vttJsonlist.addAll(mPlayerInfo.getTvvUtils());
                pdfJsonList.clear();
                pdfJsonList.addAll(mPlayerInfo.getPdfJsonList());
                videoCanvasDataList.clear();
                videoCanvasDataList.addAll(mPlayerInfo.getVideoCanvasDataList());
                canvasDataList.clear();
                canvasDataList.addAll(mPlayerInfo.getCanvasDataList());



            }
        }
    }

    /**
     * Converts the duration from milliseconds to seconds, e.g. 125500 ms gives 125.5. The seek bar
     * max becomes 125 after truncation, so progress values are whole seconds.
     */
    private IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {//播放器准备好的回调，
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            MyLog.i(TAG, "播放器准备好的回调");
            mDuration = mBelmerexPlayer.getDuration() / 1000.0;
            tv_start_time.setText("00:00");
            tv_duration_time.setText(TimeTools.SecondToString1(mDuration));
            sb_video_position.setMax((int) mDuration);
            isVideoComplete = false;
        }
    };

    /**
     * The ticker task and its executor. startTimer replaces both, and cleanTimer nulls both.
     */
    private TimerTask taskTimer;
    private ScheduledExecutorService executorService;

    /**
     * Stops any earlier ticker first, so at most one tick task runs at a time. A new executor is
     * built on each call because a shut-down executor cannot take new tasks.
     */
    private void startTimer() {
        MyLog.i(TAG, "startTimer：---------------------");


        if (taskTimer != null) {
            taskTimer.cancel();
            taskTimer = null;
        }
        if (executorService != null) {
            executorService.shutdown();
            executorService = null;
        }

        // Runs on the executor thread every second (first run immediately); views are only touched
        // through mHandler.
        taskTimer = new TimerTask() {

            @Override
            public void run() {
                if (mBelmerexPlayer != null) {
                    // Milliseconds are truncated to whole seconds, e.g. 4999 ms gives 4.
                    mCurrentPosition = (int) (mBelmerexPlayer.getCurrentPosition() / 1000);
                }
                // Compared against the fractional duration. With mDuration 125.5, second 125 still
                // takes the else branch, and only 126 or more ends the video here.
                if (mCurrentPosition >= mDuration) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // endVideo shuts down the executor from inside its own task. Shutdown
                            // lets this run finish but schedules no further ticks.
                            endVideo(true);
                            String time = TimeTools.SecondToString1(mDuration);
                            tv_start_time.setText(time);
                            tv_duration_time.setText(time);
                            sb_video_position.setProgress((int) mDuration);
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sb_video_position.setProgress(mCurrentPosition);
                            tv_start_time.setText(TimeTools.SecondToString1(mCurrentPosition));
                            tv_duration_time.setText(TimeTools.SecondToString1(mDuration));
                        }
                    });

                    // Both run on the ticker thread and post their own view changes.
                    setTvv(mCurrentPosition);
                    taskPPt(mCurrentPosition);

//                        ---------------------video-------------------
                    List<CanvasData> videoCanvasDataVideoList = new ArrayList<>();
                    for (int i = 0; i < videoCanvasDataList.size(); i++) {
                        CanvasData canvasDataNew = new CanvasData();
                        CanvasData canvasData = videoCanvasDataList.get(i);
                        double time_i = mCurrentPosition;
                        double sTime = canvasData.getsTime();
                        double eTime = canvasData.geteTime();
                        if (time_i >= sTime && time_i < eTime) {
                            if(canvasData.getData() != null) {
                                canvasDataNew.setsTime(sTime);
                                canvasDataNew.seteTime(eTime);
                                canvasDataNew.setData(canvasData.getData());
                                videoCanvasDataVideoList.add(canvasDataNew);
                            }
                        }
                    }
//                只在数据变化时重新绘制
                    String videoCanvasDataVideoListJson = GsonTools.getInstance().toJson(videoCanvasDataVideoList);
                    String videoDraw = FileTools.getMD5(videoCanvasDataVideoListJson.getBytes());
                    if (!currenVideoDraw.equals(videoDraw)) {
                        currenVideoDraw = videoDraw;
                        if (mDrawVideoImageTools != null) {
                            // The drawer later calls back with a bitmap, and initView's listener
                            // hands it to the overlay.
                            mDrawVideoImageTools.addCanvasDataList(videoCanvasDataVideoList);
                        }
                        MyLog.i(TAG, "要去绘制的video数据：" + videoCanvasDataVideoListJson);
                    }

//                        ----------------ppt-------------------------
                    List<CanvasData> canvasDatalist = new ArrayList<>();
                    for (int i = 0; i < canvasDataList.size(); i++) {
                        CanvasData canvasDataNew = new CanvasData();
                        CanvasData canvasData = canvasDataList.get(i);
                        double time_i = mCurrentPosition;
                        double sTime = canvasData.getsTime();
                        double eTime = canvasData.geteTime();
                        if (time_i >= sTime && time_i < eTime) {
                            if(canvasData.getData() != null) {
                                canvasDataNew.setsTime(sTime);
                                canvasDataNew.seteTime(eTime);
                                canvasDataNew.setData(canvasData.getData());
                                canvasDatalist.add(canvasDataNew);
                            }
                        }
                    }
//                只在数据变化时重新绘制
                    String canvasDataJson = GsonTools.getInstance().toJson(canvasDatalist);
                    String PPTDraw = FileTools.getMD5(canvasDataJson.getBytes());
                    if (!currentPPTDraw.equals(PPTDraw)) {
                        currentPPTDraw = PPTDraw;
                        if (myPPTSwitchSize != null) {
                            myPPTSwitchSize.addAllCanvasDataList(canvasDatalist);
                        }
                        MyLog.i(TAG, "要去绘制的ppt数据：" + canvasDataJson);
                    }

                }
            }
        };
        // Single worker thread. Fixed delay means each run starts one second after the previous
        // one ends, with the first run at once.
        executorService = new ScheduledThreadPoolExecutor(1, Executors.defaultThreadFactory());
        executorService.scheduleWithFixedDelay(taskTimer, 0, 1, TimeUnit.SECONDS);
    }

    //    清理定时器
    private void cleanTimer() {
        MyLog.i(TAG, "cleanTimer");
        if (taskTimer != null) {
            taskTimer.cancel();
            taskTimer = null;
        }
        if (executorService != null) {
            executorService.shutdown();
            executorService = null;
        }
    }

    /**
     * Shows the full duration on both labels and the seek bar, then ends playback without
     * resetting mCurrentPosition.
     */
    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {//播放器视频播放完毕的回调
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            MyLog.i(TAG, "播放器视频播放完毕的回调");
            String time = TimeTools.SecondToString1(mDuration);
            tv_start_time.setText(time);
            tv_duration_time.setText(time);
            sb_video_position.setProgress((int) mDuration);
            cleanTimer();
            isVideoComplete = true;
            endVideo(false);
        }
    };

    /**
     * Logs the codes, maps the first code to a message through BelmerexConstant, and forwards both
     * to the host's handler if one is set. It then stops the ticker.
     */
    private IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {//播放器视频播放出错的回调
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
            Log.e(TAG, "播放器视频播放出错的回调:" + i + "," + i1);
            String msg = BelmerexConstant.videErrorInfo(i);
            if (errorHandler != null) {
                errorHandler.onBelmerexEventHandler(i, msg);
            }
            cleanTimer();
            return false;
        }
    };


    /**
     * Each rendering-start event restarts the ticker through startTimer and hides the spinner.
     * Buffering start and end show and hide the spinner. The other listed codes are only logged.
     * Every event returns true.
     */
    private IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {//视频播放器缓冲和准备完成的回调
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
            MyLog.i(TAG, "  播放其他信息监听 i:" + i + ",i1:" + i1);
            switch (i) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    MyLog.i(TAG, "  视频开始准备");
                    startTimer();
                    image_loading.setVisibility(GONE);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    MyLog.i(TAG, "  开始缓冲中");
                    image_loading.setVisibility(VISIBLE);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    MyLog.i(TAG, "  缓冲结束");
                    image_loading.setVisibility(GONE);
                    break;
                case IMediaPlayer.MEDIA_ERROR_TIMED_OUT://-110 = 播放超时
                    MyLog.i(TAG, "  播放超时");
                    break;
                case IMediaPlayer.MEDIA_ERROR_IO:
                    MyLog.i(TAG, "  媒体错误的IO");
                    break;
                case IMediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    MyLog.i(TAG, "  媒体错误不支持");
                    break;
                case IMediaPlayer.MEDIA_ERROR_MALFORMED:
                    MyLog.i(TAG, "  不完整的平均误差");
                    break;
            }
            return true;
        }
    };


    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Seeks only when the user lifts the finger, not during the drag. Progress is in seconds
     * because the seek bar max was set in seconds.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setSeekTo(seekBar.getProgress());
    }


    /**
     * After completion, start() is called first. Unless isPause is set, it takes start()'s loading
     * branch and requests the source again. mCurrentPosition is updated at once so the next tick
     * does not show the old second. For example, progress 42 seeks to 42000 ms.
     */
    private void setSeekTo(long i) {
        if (isVideoComplete) {
            start();
        }
        mCurrentPosition = (int) i;
        mBelmerexPlayer.seekTo((int) (i * 1000));
    }

    /**
     * 结束了 执行的操作
     */
    private void endVideo(boolean isAgain) {
        MyLog.i(TAG, "结束了");
        cleanTimer();
        if (isAgain) {
            mCurrentPosition = 0;
        }

        btn_player.setImageResource(R.mipmap.play_icon_pause);
        isVideoComplete = true;
        mBelmerexPlayer.pause();
        isVideoComplete = true;
    }

    /**
     * The play button toggles on isPlaying(), not on isPause, so after endVideo a tap goes through
     * start().
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_player) {
            MyLog.i(TAG, "按下播放");
            if (!mBelmerexPlayer.isPlaying()) {
                start();
            } else {
                pause();
            }
        } else if (id == R.id.btn_turn) {
            if (onRotate != null) {
                onRotate.OnRotate();
            }
        } else if (id == R.id.btn_switch_audio) {
            if (mBelmerexPlayer != null) {
                // audioVolume starts at 0, so the first tap sets 100 and shows the sound-on icon,
                // and the next tap mutes again.
                if (audioVolume == 100) {
                    audioVolume = 0;
                    mBelmerexPlayer.setVolume(audioVolume, audioVolume);
                    btn_switch_audio.setImageResource(R.mipmap.paly_video_icon_sound_none);
                } else {
                    audioVolume = 100;
                    mBelmerexPlayer.setVolume(audioVolume, audioVolume);
                    btn_switch_audio.setImageResource(R.mipmap.video_icon_sound_have);
                }
            }
        }
    }

    /**
     * Either 0 or 100. It is 0 until the mute button is first tapped.
     */
    private int audioVolume;

    /**
     * Shows each cue whose open interval (sTime, eTime) strictly holds the second. A cue from 3 to
     * 6 shows at 4 and 5, not at 3 or 6. If several cues match, the posts run in list order, so
     * the last matching cue's text and style are what remain.
     */
    private void setTvv(final long i) {
        boolean key = false;
        for (final Vtt_json tvv : vttJsonlist) {
            double sTime = 0;
            if (!TextUtils.isEmpty(String.valueOf(tvv.getsTime()))) {
                sTime = Double.valueOf(tvv.getsTime());
            }
            double eTime = 0;
            if (!TextUtils.isEmpty(String.valueOf(tvv.geteTime()))) {
                eTime = Double.valueOf(tvv.geteTime());
            }
            if (sTime < i && eTime > i) {
                key = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_tvv.setText(tvv.getContent());
                        // A null style leaves the colour and size from the previous cue. Missing
                        // values fall back to opaque white and size 15, and a size like 14.7 is
                        // truncated to 14.
                        Style mStyle = tvv.getStyle();
                        if (mStyle != null) {
                            if (!TextUtils.isEmpty(mStyle.getColor())) {
                                tv_tvv.setTextColor(Color.parseColor(mStyle.getColor()));
                            } else {
                                tv_tvv.setTextColor(Color.parseColor("#ffffffff"));
                            }

                            if (mStyle.getSize() > 0) {
                                tv_tvv.setTextSize((int) mStyle.getSize());
                            } else {
                                tv_tvv.setTextSize(15);
                            }
                        }
                    }
                });

            }
        }


        // With no matching cue, a clear is posted on every tick so no old subtitle remains on
        // screen.
        if (!key) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    tv_tvv.setText("");
                }
            });

        }
    }

    /**
     * Key of the page on screen: path + page + type. taskPPt skips loading while the active entry
     * has the same key.
     */
    private String currentPdfPage = "";
    /**
     * Bitmap of the page on screen. It is recycled when an entry with no path takes over.
     */
    private Bitmap PdfPageBitmap;

    /**
     * Takes the first entry whose half-open window [ssTime, eeTime) holds the second and stops
     * scanning. Empty time strings count as 0. An entry from "0" to "30" matches at 29 but not at
     * 30.
     */
    private void taskPPt(final long time) {
        for (int i = 0; i < pdfJsonList.size(); i++) {
            final Pdf_json json = pdfJsonList.get(i);
            double ssTime = 0;
            if (!TextUtils.isEmpty(json.getsTime())) {
                ssTime = Double.valueOf(json.getsTime());
            }
            double eeTime = 0;
            if (!TextUtils.isEmpty(json.geteTime())) {
                eeTime = Double.valueOf(json.geteTime());
            }
            MyLog.i(TAG, "time:" + time + "----ssTime:" + ssTime + "----eeTime:" + eeTime);
            if (time >= ssTime && time < eeTime) {
                if (!currentPdfPage.equals(json.getPath() + json.getPage() + json.getType())) {
//                    类型2为音频
                    isAudioOnly = json.getType() == 2;
                    getPdfBitmap(json);
                }
                break;
            }
        }
    }

    /**
     * True while the active page entry has type 2. It decides whether the overlay sits at position
     * 0 and is disabled, or is enabled and placed.
     */
    private boolean isAudioOnly = false;

    /**
     * Tries four routes in order: an empty path clears the image and switches the audio-only
     * player on or off. Otherwise it uses the path as an existing file, then a cached copy at
     * savePath, and finally downloads to savePath. In video mode the overlay position is screen
     * width × vpercent / 100. For example, 1080 px and 40 give 432.
     */
    private void getPdfBitmap(final Pdf_json json) {
        MyLog.i(TAG, "json.getPath()------------------------- " + isAudioOnly);
        if (TextUtils.isEmpty(json.getPath())) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // With no path the key is updated at once, so the clear and the audio switch
                    // happen only once per entry.
                    currentPdfPage = json.getPath() + json.getPage() + json.getType();
                    if (PdfPageBitmap != null) {
                        PdfPageBitmap.recycle();
                        PdfPageBitmap = null;
                    }
                    myPPTSwitchSize.setBitmapImage(null, null);
                    if (isAudioOnly) {
                        //                        设置个假的播放
                        audioViewStart();
                        myPPTSwitchSize.setEnabled(false);
                        myPPTSwitchSize.setPosition(0);
                        MyLog.i(TAG, "------------------------------------------------ Constant.AUDIO ");
                    } else {
                        audioViewStop();
                        myPPTSwitchSize.setEnabled(true);
                        // In video mode with no page image, the overlay is placed at the full
                        // screen width.
                        myPPTSwitchSize.setPosition(context.getResources().getDisplayMetrics().widthPixels);
                        MyLog.i(TAG, "------------------------------------------------ Constant.VIDEO ");
                    }

                }
            });
        } else {
            // A percentage, divided by 100 when the position is computed.
            final double pdfSize = json.getVpercent();
            final File pdfPath = new File(json.getPath());
            if (pdfPath.exists()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        currentPdfPage = json.getPath() + json.getPage() + json.getType();
                        PdfPageBitmap = BitmapTools.getLocalBitmap(pdfPath);
                        // If decoding fails, the runnable returns with the overlay unchanged. The
                        // key was already updated, so later ticks do not retry this entry.
                        if (PdfPageBitmap != null && !PdfPageBitmap.isRecycled()) {
                            myPPTSwitchSize.setBitmapImage(null, PdfPageBitmap);
                        } else {
                            return;
                        }
                        if (isAudioOnly) {
                            myPPTSwitchSize.setEnabled(false);
                            myPPTSwitchSize.setPosition(0);
                        } else {
                            myPPTSwitchSize.setEnabled(true);
                            myPPTSwitchSize.setPosition((int) (context.getResources().getDisplayMetrics().widthPixels * (pdfSize / 100)));

                        }
                    }
                });
            } else {
                MyLog.i(TAG, "pdfSize:" + pdfSize);
                String savePath;
                // isAllPath entries are cached as "<external files dir>/<path>.jpg". Others are
                // cached as "<app storage>/image/<path>/<page>", e.g. path "abc", page 3 gives
                // ".../image/abc/3".
                if (json.isAllPath()) {
                    savePath = context.getExternalFilesDir(null) + "/" + json.getPath() + ".jpg";
                } else {
                    savePath = FileTools.getAppStoragePath(context) + "/image/" + json.getPath() + "/" + json.getPage();
                }
                final File file = new File(savePath);
                if (file.exists()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            currentPdfPage = json.getPath() + json.getPage() + json.getType();
                            PdfPageBitmap = BitmapTools.getLocalBitmap(file);
                            if (PdfPageBitmap != null && !PdfPageBitmap.isRecycled()) {
                                myPPTSwitchSize.setBitmapImage(null, PdfPageBitmap);
                            } else {
                                return;
                            }
                            if (isAudioOnly) {
                                myPPTSwitchSize.setEnabled(false);
                                myPPTSwitchSize.setPosition(0);
                            } else {
                                myPPTSwitchSize.setEnabled(true);
                                myPPTSwitchSize.setPosition((int) (context.getResources().getDisplayMetrics().widthPixels * (pdfSize / 100)));
                            }
                        }
                    });
                } else {
                    if (json.isAllPath()) {
                        // Downloads the whole-path image to savePath. The next time this entry
                        // becomes active, the cached-file branch finds it.
                        PdfHelper.getPdfPic(context, mUserInfo, json.getPath(), savePath, new Callback.CommonCallback<File>() {
                            @Override
                            public void onSuccess(File result) {
                                MyLog.i(TAG, "时间范围内的currentPdfPage:" + currentPdfPage);
                                currentPdfPage = json.getPath() + json.getPage() + json.getType();
                                // The key and bitmap are set in the callback, and only the view
                                // changes are posted to mHandler.
                                PdfPageBitmap = BitmapTools.getLocalBitmap(result);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (PdfPageBitmap != null && !PdfPageBitmap.isRecycled()) {
                                            myPPTSwitchSize.setBitmapImage(null, PdfPageBitmap);
                                        } else {
                                            return;
                                        }
                                        if (isAudioOnly) {
                                            myPPTSwitchSize.setEnabled(false);
                                            myPPTSwitchSize.setPosition(0);
                                        } else {
                                            myPPTSwitchSize.setEnabled(true);
                                            myPPTSwitchSize.setPosition((int) (context.getResources().getDisplayMetrics().widthPixels * (pdfSize / 100)));
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                // Errors are only logged and the key is left unchanged, so later
                                // ticks inside the same window try the download again.
                                MyLog.i(TAG, "加载pdf onError:" + ex.toString());
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    } else {
                        // Same flow as the whole-path download, but the request also carries the
                        // page number.
                        PdfHelper.getPdfPic(context, mUserInfo, json.getPath(), json.getPage(), savePath, new Callback.CommonCallback<File>() {
                            @Override
                            public void onSuccess(File result) {
                                MyLog.i(TAG, "时间范围内的currentPdfPage:" + currentPdfPage);
                                currentPdfPage = json.getPath() + json.getPage() + json.getType();
                                PdfPageBitmap = BitmapTools.getLocalBitmap(result);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (PdfPageBitmap != null && !PdfPageBitmap.isRecycled()) {
                                            myPPTSwitchSize.setBitmapImage(null, PdfPageBitmap);
                                        } else {
                                            return;
                                        }
                                        if (isAudioOnly) {
                                            myPPTSwitchSize.setEnabled(false);
                                            myPPTSwitchSize.setPosition(0);
                                        } else {
                                            myPPTSwitchSize.setEnabled(true);
                                            myPPTSwitchSize.setPosition((int) (context.getResources().getDisplayMetrics().widthPixels * (pdfSize / 100)));
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                MyLog.i(TAG, "加载pdf onError:" + ex.toString());
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });

                    }

                }
            }

        }
    }

    /**
     * Re-places the overlay with the new size: at 0 in audio-only mode, otherwise at the full new
     * width. This replaces any vpercent-based position after a resize.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        MyLog.i(TAG, "onSizeChanged");
        if (myPPTSwitchSize != null) {
            if (isAudioOnly) {
                myPPTSwitchSize.setPosition(0, getWidth(), getHeight(), true);
            } else {
                myPPTSwitchSize.setPosition(getWidth(), getWidth(), getHeight(), true);
            }
        }
    }

    /**
     * Shows the second player and loops a bundled raw resource loaded through an android.resource
     * URI. An IOException is only printed.
     */
    private void audioViewStart() {
        if (video_audio != null) {
            video_audio.setVisibility(VISIBLE);
            try {
                video_audio.reset();
                video_audio.setVideoScalingMode(1);
//              设置循环播放
                video_audio.setLooping(true);
                video_audio.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.the_wave_natural_ai_by_gleb720));
                video_audio.prepareAsync();
                video_audio.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops, hides and resets the second player so the next audioViewStart begins from a reset
     * state.
     */
    private void audioViewStop() {
        if (video_audio != null) {
            video_audio.stop();
            video_audio.setVisibility(GONE);
            video_audio.reset();
        }
    }


    /**
     * Optional host callback. It receives the player error code and the message mapped from it in
     * onErrorListener.
     */
    private BelmerexEventHandler errorHandler;

    public void setOnErrorListener(BelmerexEventHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

}
