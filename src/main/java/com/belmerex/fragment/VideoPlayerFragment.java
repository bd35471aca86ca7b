/*
 * Plays a local video inside a resizable frame that also shows a page image overlay. It lays a
 * list of cut segments end to end on one timeline for the seek bar and time labels, shows timed
 * subtitle text, and cuts and merges segments and appended clips into one new file. setCutDataList
 * builds playerDataList. A 100 ms timer posts to the main-thread Handler, and pushVideoStatus
 * reads that list on each tick to move across segment boundaries; onProgressChanged maps seek-bar
 * progress back through the same list. Each tick also filters canvas drawing data by playback time
 * and sends it to either the switch-size view or the DrawPPTImageTools renderer, depending on
 * isDrawVideo. addVideoCut runs CutVideoRun on a single-thread pool; the run updates the shared
 * JuniorEditorActivity.mKnowledgeElementsDB record, then posts setVideoPath and setCutDataList
 * back to the main thread.
 */
package com.belmerex.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belmerex.activity.JuniorEditorActivity;
import com.belmerex.api.MyLog;
import com.belmerex.api.api.PdfHelper;
import com.belmerex.api.db.ControlDb;
import com.belmerex.api.db.KnowledgeElementsDB;
import com.belmerex.api.db.VttJsonDB;
import com.belmerex.api.model.CanvasData;
import com.belmerex.api.model.VideoUtil;
import com.belmerex.api.player.tools.ToastHelper;
import com.belmerex.api.player.widget.media.LivePPTSwitchSize;
import com.belmerex.api.player.widget.media.LocalBelmerexVideoView;
import com.belmerex.api.player.widget.media.OnValueSizeListener;
import com.belmerex.api.thread.OneThreadPoolManager;
import com.belmerex.api.thread.BelmerexThreadPoolManager;
import com.belmerex.api.tools.BitmapTools;
import com.belmerex.api.tools.DrawPPTImageTools;
import com.belmerex.api.tools.FFmpegTools;
import com.belmerex.api.tools.FileTools;
import com.belmerex.api.tools.GetWidthHeightUtil;
import com.belmerex.api.tools.GsonTools;
import com.belmerex.api.tools.NumberTools;
import com.belmerex.api.tools.BelmerexViewTools;
import com.belmerex.api.tools.TimeTools;
import com.belmerex.api.util.CutData;
import com.belmerex.api.util.PlayerData;
import com.belmerex.api.util.VttJson;
import com.belmerex.demo.sewisesdk.R;
import com.belmerex.dialog.LoadingTools;
import com.belmerex.dialog.BelmerexBaseDialog;
import com.belmerex.dialog.BelmerexDialogUtils;
import com.belmerex.dialog.BelmerexLoadingHelper;
import com.belmerex.jni.JNI;
import com.belmerex.media.player.IMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 播放器Fragment
 */
public class VideoPlayerFragment extends Fragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, OnValueSizeListener, DrawPPTImageTools.OnDrawBitmapCompleteListen {
    private static final String TAG = VideoPlayerFragment.class.getSimpleName();

    private TextView tv_start_time, tv_end_time, tv_tvv;
    private LocalBelmerexVideoView mVideoView;
    private ImageButton btn_play;
    private LivePPTSwitchSize myPPTSwitchSize;
    /**
     * Timeline bounds in milliseconds. After setCutDataList, startTime is 0 and endTime is the
     * summed length of all segments. Without segments, pushVideoStatus and onProgressChanged treat
     * them as positions in the source video.
     */
    private long startTime, endTime;
    /**
     * Last known source-video position in ms. onResume seeks back to it, and setVideoPath, seek
     * and setCutDataList overwrite it.
     */
    private long currentTime;
    private VideoSortFragment mVideoSortFragment;
    private SeekBar SeekBarVideo;
    /**
     * Index into playerDataList of the segment being played. pushVideoStatus advances it, and
     * onProgressChanged and setCutDataList set it directly.
     */
    private int currentPosition = 0;
    /**
     * One entry per cut, mapping a timeline range [startTime, endTime) to a source range
     * [videoStartTime, videoEndTime]. It stays null until the first non-empty setCutDataList.
     */
    private List<PlayerData> playerDataList;
    private Timer playStateTimer;
    private static final int PUSH_VIDEO_STATUS = 0;
    /**
     * Set true only after a prepared video has been started muted and paused again. Until then,
     * onClick never starts playback.
     */
    private boolean videoIsO = false;//是否播放过一次
    /**
     * Drawing data for the page layer, filtered by setPPtDraw on each timer tick. The setter
     * copies entries into this list, so later adds or removes on the caller's list do not reach
     * it.
     */
    private List<CanvasData> canvasDataList = new ArrayList<CanvasData>();
    /**
     * Drawing data for the video layer, filtered by setVideoDraw on each timer tick, filled the
     * same way as canvasDataList.
     */
    private List<CanvasData> videoCanvasDataList = new ArrayList<CanvasData>();
    /**
     * Page image loaded by setPdfPageBitmap. When isDrawVideo is set and the bitmap is usable, its
     * size also sets the renderer canvas in initDrawTools.
     */
    private Bitmap PdfPageBitmap;
    private RelativeLayout video_layout;
    private Resources mResources;

    public void setmVideoSortFragment(VideoSortFragment mVideoSortFragment) {
        this.mVideoSortFragment = mVideoSortFragment;
    }

    /**
     * Off-screen renderer. It receives whichever canvas list the switch-size view does not draw
     * itself and returns bitmaps through onDrawBitmapCompleteListen.
     */
    private DrawPPTImageTools mDrawTools;
    /**
     * MD5 of the JSON of the last canvas set pushed by setPPtDraw (currentvideoDraw holds the same
     * for setVideoDraw). An identical set is not resent on the next tick.
     */
    private String currentPPTDraw = "";
    private String currentvideoDraw = "";


    //裁剪合成后的视频地址
    private String video_url;

    private VttJsonDB vttJsonDBs = null;

    /**
     * All subtitles, with times rewritten by getVttJsonDB to run end to end from 0 in seconds. The
     * lists hold the same objects that setTvv shows and showEditDialog edits.
     */
    private List<VttJson> vtt_jsons = new ArrayList<VttJson>();
    /**
     * Subset of vtt_jsons whose rewritten range fits inside some segment's source range. An entry
     * is added once per matching segment.
     */
    private List<VttJson> currentVtt = new ArrayList<VttJson>();
    private EditorTextFragment editorTextFragment;
    /**
     * Subtitle most recently matched by setTvv. The edit dialog's confirm button writes the new
     * text into this object.
     */
    private VttJson currentVttItem;
    private BelmerexBaseDialog editDialog;
    private boolean isShowTvv = true;

    private List<CutData> cutDataList = new ArrayList<CutData>();
    private List<VideoUtil> videoUtils = new ArrayList<VideoUtil>();

    /**
     * isEditModel keeps the play button hidden after videoStop. isDrawVideo swaps which canvas
     * list goes to the renderer and which to the switch-size view.
     */
    private boolean isEditModel = false;
    private boolean isDrawVideo = false;



    @Override
    public void onDrawBitmapCompleteListen(Bitmap mBitmap) {
        if (myPPTSwitchSize != null) {
            if (isDrawVideo) {
                myPPTSwitchSize.setDrawPPtBitmap(mBitmap);
            } else {
                myPPTSwitchSize.setDrawVideoBitmap(mBitmap);
            }
        }
    }

    public void setEditorTextFragment(EditorTextFragment editorTextFragment) {
        MyLog.i(TAG, "in setEditorTextFragment");
        this.editorTextFragment = editorTextFragment;
    }

    /**
     * Replaces the page drawing data. The timer picks it up on its next tick by comparing the new
     * MD5 with currentPPTDraw.
     */
    public void setCanvasDataList(List<CanvasData> mCanvasDataList) {
        canvasDataList.clear();
        canvasDataList.addAll(mCanvasDataList);
    }

    public void setVideoCanvasDataList(List<CanvasData> mCanvasDataList) {
        videoCanvasDataList.clear();
        videoCanvasDataList.addAll(mCanvasDataList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_video_player, container, false);
        initView(mView);
        return mView;
    }

    /**
     * Binds the views and registers this fragment as listener for the play button, the seek bar
     * and the switch-size view. The switch-size view starts disabled with mouse touch off.
     */
    private void initView(View mView) {
        mVideoView = (LocalBelmerexVideoView) mView.findViewById(R.id.mVideoView);
        tv_start_time = (TextView) mView.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) mView.findViewById(R.id.tv_end_time);
        btn_play = (ImageButton) mView.findViewById(R.id.btn_play);
        btn_play.setOnClickListener(this);
        SeekBarVideo = (SeekBar) mView.findViewById(R.id.SeekBarVideo);
        SeekBarVideo.setOnSeekBarChangeListener(this);
        myPPTSwitchSize = (LivePPTSwitchSize) mView.findViewById(R.id.myPPTSwitchSize);
        myPPTSwitchSize.setOnValueSizeListener(this);
        myPPTSwitchSize.setEnabled(false);
        myPPTSwitchSize.setMouseTouch(false);
        tv_tvv = (TextView) mView.findViewById(R.id.tv_tvv);

        // Tapping the subtitle pauses playback and opens the edit dialog prefilled with the text
        // on screen.
        tv_tvv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoStop();
                showEditDialog(tv_tvv.getText().toString());
            }
        });
        video_layout = (RelativeLayout) mView.findViewById(R.id.video_layout);
        // Kept so that setPdfPageBitmap and onValueChange can read display metrics later.
        mResources = getActivity().getApplicationContext().getResources();
        DisplayMetrics dm = mResources.getDisplayMetrics();
        // The frame is 90% of screen width at 16:9 (0.5625 is 9/16). For example, 1080 px gives
        // 972 × 547, because 546.75 rounds up. Full mode uses the whole width: 1080 × 608.
        int mWidth = Math.round(dm.widthPixels * 0.9f);
        int mHeight = Math.round(mWidth * 0.5625f);
        if (VideoEditFragment.isFull) {
            mWidth = dm.widthPixels;
            mHeight = Math.round(mWidth * 0.5625f);
        }
        // Sizes both the video layout and the switch-size view, and puts the split at full width.
        changeViewFrameSize(mWidth, mHeight);
    }

    @Override
    public void onResume() {
        super.onResume();
        isClose = false;
        if (mVideoView != null) {
            mVideoView.seekTo((int) currentTime);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        videoStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelPlayStateTimer();
    }

    /**
     * 播放
     */
    public void videoPlayer() {
        if (mDrawTools != null) {
            mDrawTools.clearCanvasDataList();
        }
        initDrawTools();
        if (mVideoView != null) {
            mVideoView.start();
            btn_play.setVisibility(View.GONE);
            startPlayStateTimer();
            if (mVideoView.getmMediaPlayer() != null) {
                // Sets both channels to 100, undoing the mute applied while the first frame was
                // shown in setVideoPath.
                mVideoView.getmMediaPlayer().setVolume(100, 100);
            }
        }
        if (mDrawTools == null) {
            mDrawTools = new DrawPPTImageTools(getContext(), 960, 544);
            mDrawTools.setOnDrawBitmapCompleteListen(this);
        }
    }

    /**
     * Pauses without cancelling the timer. pushVideoStatus does nothing while the player is not
     * playing. The play button reappears only outside edit mode.
     */
    public void videoStop() {
        if (mVideoView != null) {
            mVideoView.pause();

            if (!isEditModel) {
                btn_play.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs on the thread that created the fragment, so view updates requested by the timer thread
     * happen here. PUSH_VIDEO_STATUS is the only handled message, and returning false leaves
     * further handling to the Handler.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case PUSH_VIDEO_STATUS:
                    pushVideoStatus();
                    break;
            }
            return false;
        }
    });

    /**
     * Checks the file with JNI.filecheck on a pool thread, then sets up the player on the main
     * thread. The startTime parameter shadows the field and is the source position reached after
     * loading.
     */
    public void setVideoPath(long startTime, final String path) {
        currentTime = startTime;
        if (mVideoView != null) {
            BelmerexLoadingHelper.showProgress(R.string.belmerex_loading_addr, false, getActivity());
            BelmerexThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final int ret = JNI.filecheck(path);

                    MyLog.i("aaa", "ret:" + ret);
                    MyLog.i("aaa", "path:" + path);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only results from 1 to 60 inclusive are accepted. Zero, negative
                            // values and anything above 60 show an error dialog instead.
                            if (ret > 0 && ret <= 60) {
                                // Rotation and filter settings are read from VideoEditFragment's
                                // static fields before the view is re-initialized, so the new
                                // stream uses them.
                                mVideoView.setRotate(VideoEditFragment.rotate);
                                mVideoView.setFilterModel(VideoEditFragment.filterModel);
                                mVideoView.setSettingFilter(VideoEditFragment.settingFilter);
                                btn_play.setVisibility(View.VISIBLE);
                                // The old stream is stopped and the view re-initialized before the
                                // new path is set, so the previous prepared listener and player
                                // are not reused.
                                mVideoView.stopPlayback();
                                mVideoView.initVideoView(getActivity());
                                mVideoView.setVideoPath(path);
                                mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(IMediaPlayer mp) {
                                        // Starts muted, then 200 ms later pauses and restores
                                        // volume. A first frame is shown without sound, and only
                                        // then does videoIsO enable the play button.
                                        mVideoView.start();
                                        if (mVideoView.getmMediaPlayer() != null) {
                                            mVideoView.getmMediaPlayer().setVolume(0, 0);
                                        }
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mVideoView.pause();
                                                if (mVideoView.getmMediaPlayer() != null) {
                                                    mVideoView.getmMediaPlayer().setVolume(100, 100);
                                                }
                                                videoIsO = true;
                                            }
                                        }, 200);
                                    }
                                });
                                // One second after setup, jumps to the requested start position;
                                // it uses the method parameter, not the field.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mVideoView.seekTo((int) startTime);
                                    }
                                }, 1000);
                            } else {
                                showErrorDialog("\u8be5\u89c6\u9891\u4e0d\u7b26\u5408\u8981\u6c42", false);
                            }
                        }
                    });
                    BelmerexLoadingHelper.dismissProgress();
                }
            });
        }
    }


    /**
     * Pauses and jumps to a source-video position in ms, storing it for onResume. currentPosition
     * is left unchanged.
     */
    public void seek(long time) {
        currentTime = time;
        if (mVideoView != null) {
            mVideoView.pause();
            mVideoView.seekTo((int) time);
            btn_play.setVisibility(View.VISIBLE);
        }
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    /**
     * Stores the timeline start and shows it formatted in the left label when the view exists.
     */
    public void setStartTime(long time) {
        startTime = time;
        if (tv_start_time != null) {
            tv_start_time.setText(TimeTools.SecondToStringMilli(time));
        }
    }

    public void setEndTime(long time) {
        endTime = time;
        if (tv_end_time != null) {
            tv_end_time.setText(TimeTools.SecondToStringMilli(time));
        }
    }

    /**
     * An empty path clears the page image. Otherwise the bitmap is loaded on the calling thread,
     * from the path itself if that file exists or from the path PdfHelper.getLocalImage gives. The
     * view is then updated through the Handler.
     */
    public void setPdfPageBitmap(String ResourcePath) {
        MyLog.i(TAG, "----------\u52a0\u8f7dpdf\uff1a" + ResourcePath);
        if (TextUtils.isEmpty(ResourcePath)) {
            myPPTSwitchSize.setBitmapImage(null, null);
        } else {
            File mFile = new File(ResourcePath);
            if (mFile.exists()) {
                PdfPageBitmap = BitmapTools.getLocalBitmap(ResourcePath);
            } else {
                PdfPageBitmap = BitmapTools.getLocalBitmap(PdfHelper.getLocalImage(getActivity(), ResourcePath));
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Null or recycled bitmaps are not handed to the view.
                    if (PdfPageBitmap != null && !PdfPageBitmap.isRecycled()) {
                        myPPTSwitchSize.setBitmapImage(null, PdfPageBitmap);
                    }
                }
            });
            // Recomputes the same 90%-width or full-width 16:9 frame as initView, which also moves
            // the split back to full width.
            DisplayMetrics dm = mResources.getDisplayMetrics();
            int mWidth = Math.round(dm.widthPixels * 0.9f);
            int mHeight = Math.round(mWidth * 0.5625f);
            if (VideoEditFragment.isFull) {
                mWidth = dm.widthPixels;
                mHeight = Math.round(mWidth * 0.5625f);
            }
            changeViewFrameSize(mWidth, mHeight);
        }
    }


    public void setEnabled(boolean key) {
        myPPTSwitchSize.setEnabled(key);
    }

    /**
     * Receives the split position as a percentage of screen width from onValueChange.
     */
    private PPTSizeChange pptSizeChange;

    public void setPPTSizeChange(PPTSizeChange pptSizeChange) {
        this.pptSizeChange = pptSizeChange;
    }

    interface PPTSizeChange {
        void changeSize(double position);
    }

    /**
     * width is a percentage. At 100 or more the split sits at the full layout width, at 0 or less
     * at 0, and otherwise proportionally. For example, 25 on an 800 px layout gives 200. The final
     * argument is true only at the two extremes.
     */
    public void setViewSize(int width) {
        GetWidthHeightUtil getWidthHeightUtil = new GetWidthHeightUtil(getActivity(), video_layout);
        myPPTSwitchSize.setBitmapImage(null, PdfPageBitmap);
        if (width >= 100) {
            myPPTSwitchSize.setPosition(getWidthHeightUtil.width, getWidthHeightUtil.width, getWidthHeightUtil.height, true);
        } else if (width <= 0) {
            myPPTSwitchSize.setPosition(0, getWidthHeightUtil.width, getWidthHeightUtil.height, true);
        } else {
            myPPTSwitchSize.setPosition((int) (getWidthHeightUtil.width * (width / 100f)), getWidthHeightUtil.width, getWidthHeightUtil.height, false);
        }
    }

    /**
     * Resizes the video layout and the switch-size view to the same box, then puts the split at
     * mWidth, the full width.
     */
    public void changeViewFrameSize(int mWidth, int mHeight) {
        if (video_layout != null) {
            BelmerexViewTools.changeViewFrameSize(video_layout, mWidth, mHeight);
        }
        if (myPPTSwitchSize != null) {
            BelmerexViewTools.changeViewFrameSize(myPPTSwitchSize, mWidth, mHeight);
            myPPTSwitchSize.setPosition(mWidth, mWidth, mHeight, true);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_play) {
            if (!CanPlay) {
                ToastHelper.showToast(getActivity(), "\u5f55\u97f3\u4e2d\uff0c\u8bf7\u52ff\u64ad\u653e\u89c6\u9891");
            } else {
                if (GiveUpRecord) {//放弃本次录音
                    BelmerexDialogUtils.showConfirmDialog(getActivity(), "\u63d0\u793a", "\u662f\u5426\u653e\u5f03\u672c\u6b21\u5f55\u97f3", "\u786e\u8ba4", "\u53d6\u6d88", new BelmerexDialogUtils.OnDialogClickListener() {
                        @Override
                        public void onClick(boolean isPositiveBtn) {
                            if (isPositiveBtn) {
                                GiveUpRecord = false;
                                if (editorTextFragment != null) {
                                    editorTextFragment.giveUpRecord();
                                }

                                if (videoIsO) {
                                    videoPlayer();
                                }
                            }
                        }
                    });

                } else {
                    if (videoIsO) {
                        videoPlayer();
                    }
                }


            }
        }
    }

    /**
     * Replaces any running timer, then ticks every 100 ms after a 100 ms delay. Canvas filtering
     * runs on the timer thread, and the status update is sent to mHandler so views are touched on
     * the main thread.
     */
    private void startPlayStateTimer() {
        if (playStateTimer != null) {
            playStateTimer.cancel();
            playStateTimer = null;
        }
        playStateTimer = new Timer();
        playStateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                setPPtDraw();
                setVideoDraw();
                mHandler.sendEmptyMessage(PUSH_VIDEO_STATUS);
            }
        }, 100, 100);
    }

    private void cancelPlayStateTimer() {
        if (playStateTimer != null) {
            playStateTimer.cancel();
            playStateTimer = null;
        }
    }

    /**
     * Runs only while playing. There are three cases: a valid segment index, an index past the end
     * of the list, or no segment list at all (startTime and endTime are source positions).
     */
    private void pushVideoStatus() {
        if (mVideoView != null && mVideoView.isPlaying()) {
            if (playerDataList != null && playerDataList.size() > 0) {
                if (currentPosition <= playerDataList.size() - 1) {
                    PlayerData playerData_ = playerDataList.get(currentPosition);

                    // cTime is in source-video ms. setTvv receives whole seconds by integer
                    // division, so 12345 becomes 12.
                    long cTime = mVideoView.getCurrentPosition();
                    setTvv(cTime / 1000);

                    // For every segment except the last, being within 500 ms of the file's
                    // duration counts as reaching that segment's end. A segment ending at the end
                    // of the file still advances.
                    if (currentPosition != playerDataList.size() - 1) {
                        if (cTime >= mVideoView.getDuration() - 500) {
                            cTime = playerData_.getVideoEndTime();
                        }
                    }
                    // Past the last segment, playback stops, rewinds to the first segment's source
                    // start, fills the bar and shows the total length. The index resets to 0.
                    if (cTime >= playerData_.getVideoEndTime()) {
                        currentPosition++;
                        MyLog.i(TAG, "currentPosition1:" + currentPosition);
                        MyLog.i(TAG, "currentPosition1 playerDataList.size():" + playerDataList.size());
                        if (currentPosition >= playerDataList.size()) {
                            MyLog.i(TAG, "currentPosition1  ----------------------------------------2");
                            videoStop();
                            mVideoView.seekTo((int) playerDataList.get(0).getVideoStartTime());
                            currentTime = (int) playerDataList.get(0).getVideoStartTime();
                            SeekBarVideo.setProgress(100);
                            tv_start_time.setText(TimeTools.SecondToStringMilli(endTime));
                            currentPosition = 0;
                        } else {
                            MyLog.i(TAG, "currentPosition1  playerDataList.get(currentPosition).getVideoStartTime():" + playerDataList.get(currentPosition).getVideoStartTime());
                            MyLog.i(TAG, "currentPosition1  playerData_.getVideoEndTime():" + playerData_.getVideoEndTime());
                            // Seeks only when the next segment does not start where this one
                            // ended. Back-to-back segments play through without a jump.
                            if (playerData_.getVideoEndTime() != playerDataList.get(currentPosition).getVideoStartTime()) {
                                mVideoView.seekTo((int) playerDataList.get(currentPosition).getVideoStartTime());
                            }
                        }
                    } else if (cTime >= playerData_.getVideoStartTime()) {
                        // Timeline position is cTime minus the segment's source start plus its
                        // timeline start. For example, source start 10000, timeline start 4000,
                        // cTime 11000 and endTime 10000 give position 5000 and progress 50. A
                        // cTime before the source start updates nothing.
                        SeekBarVideo.setProgress((int) (((cTime - playerData_.getVideoStartTime() + playerData_.getStartTime()) * 100) / endTime));
                        tv_start_time.setText(TimeTools.SecondToStringMilli(cTime - playerData_.getVideoStartTime() + playerData_.getStartTime()));
                    }
                } else {
                    // With the index past the end, playback only stops once the source position
                    // passes endTime, which is compared directly with the timeline length.
                    MyLog.i(TAG, "currentPosition1  ----------------------------------------1");
                    if (mVideoView.getCurrentPosition() > endTime) {
                        videoStop();
                        mVideoView.seekTo((int) playerDataList.get(0).getVideoStartTime());
                        currentTime = (int) playerDataList.get(0).getVideoStartTime();
                        SeekBarVideo.setProgress(100);
                        tv_start_time.setText(TimeTools.SecondToStringMilli(endTime));
                        currentPosition = 0;
                    }
                }
            } else {
                // Without segments, progress is the share of [startTime, endTime] played. For
                // example, start 2000, end 12000 and position 7000 give 50.
                if (mVideoView.getCurrentPosition() > endTime) {
                    videoStop();
                    mVideoView.seekTo((int) startTime);
                    currentTime = startTime;
                    SeekBarVideo.setProgress(100);
                    tv_start_time.setText(TimeTools.SecondToStringMilli(endTime));
                } else {
                    currentTime = mVideoView.getCurrentPosition();
                    SeekBarVideo.setProgress((int) (((mVideoView.getCurrentPosition() - startTime) * 100) / (endTime - startTime)));
                    tv_start_time.setText(TimeTools.SecondToStringMilli(mVideoView.getCurrentPosition()));
                }
            }

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (playerDataList != null && playerDataList.size() > 0) {
                // This local currentTime shadows the field, which is not updated here. Example:
                // progress 50 with endTime 10000 gives 5000; a segment [4000, 8000) with source
                // start 10000 then seeks to 11000. Progress 100 maps to endTime itself, which lies
                // in no half-open range, so nothing seeks.
                long currentTime = progress * (endTime - startTime) / 100 + startTime;
                for (int i = 0; i < playerDataList.size(); i++) {
                    PlayerData mPlayerData = playerDataList.get(i);
                    if (currentTime >= mPlayerData.getStartTime() && currentTime < mPlayerData.getEndTime()) {
                        currentPosition = i;
                        long position = mPlayerData.getVideoStartTime() + (currentTime - mPlayerData.getStartTime());
                        if (mVideoView != null) {
                            mVideoView.seekTo((int) position);
                        }
                        if (tv_start_time != null) {
                            tv_start_time.setText(TimeTools.SecondToStringMilli(currentTime));
                        }
                        break;

                    }
                }
            } else {
                // Without segments, progress maps straight to a source position between startTime
                // and endTime.
                long position = progress * (endTime - startTime) / 100 + startTime;
                if (mVideoView != null) {
                    mVideoView.seekTo((int) position);
                }
                if (tv_start_time != null) {
                    tv_start_time.setText(TimeTools.SecondToStringMilli(position));
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        videoStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        videoPlayer();
    }

    /**
     * Null or empty input is ignored. The list reference itself is kept for CutVideoRun. Each
     * cut's length is laid end to end: cuts [10000, 14000] and [20000, 23000] become timeline [0,
     * 4000) and [4000, 7000), with endTime 7000.
     */
    public void setCutDataList(List<CutData> cutDataList, final int seq) {
        if (cutDataList != null && cutDataList.size() > 0) {
            this.cutDataList = cutDataList;
            MyLog.i(TAG, "setCutDataList:" + cutDataList.size());
            if (playerDataList == null) {
                playerDataList = new ArrayList<>();
            } else {
                playerDataList.clear();
            }
            videoStop();
            long startTime = 0;
            long endTime = 0;
            for (int i = 0; i < cutDataList.size(); i++) {
                CutData mCutData = cutDataList.get(i);
                MyLog.i(TAG, "CutData:" + mCutData.toString());
                long duration = mCutData.geteTime() - mCutData.getsTime();
                // seq picks the starting segment and sets currentTime to its source start. A seq
                // outside the list leaves both unchanged.
                if (seq == i) {
                    currentPosition = i;
                    currentTime = mCutData.getsTime();
                }
                endTime = startTime + duration;
                PlayerData mPlayerData = new PlayerData();
                mPlayerData.setDuration(duration);
                mPlayerData.setSeq(i);
                mPlayerData.setStartTime(startTime);
                mPlayerData.setEndTime(endTime);
                mPlayerData.setVideoStartTime(mCutData.getsTime());
                mPlayerData.setVideoEndTime(mCutData.geteTime());
                MyLog.i(TAG, "mPlayerData:" + mPlayerData.toString());
                startTime = endTime;
                playerDataList.add(mPlayerData);
            }
            // The local startTime and endTime shadow the fields, so the fields are set only here,
            // to 0 and the total length.
            setStartTime(0);
            setEndTime(endTime);
            MyLog.i(TAG, "currentTime:" + currentTime);
            MyLog.i(TAG, "endTime:" + endTime);
            if (mVideoView != null) {
                mVideoView.seekTo((int) currentTime);
            }
            // Subtitles are reloaded from the shared record because currentVtt depends on the
            // segments just built.
            getVttJsonDB("");
        }
    }


    @Override
    public void onValueChange(RectF mRectF, int position) {
        if (mRectF != null && mVideoView != null) {
            myPPTSwitchSize.setBitmapImage(null, PdfPageBitmap);
            BelmerexViewTools.changeViewFrameSize(video_layout, mVideoView, mRectF);
            if (pptSizeChange != null) {
                DisplayMetrics dm = mResources.getDisplayMetrics();
                double mPercent = ((double) position / (double) dm.widthPixels) * 100;
                pptSizeChange.changeSize(mPercent);
            }
        }
    }

    @Override
    public void OnDown() {


    }

    @Override
    public void onMouse(float mouseX, float mouseY) {

    }

    @Override
    public void onDrag() {
        videoStop();
    }

    @Override
    public void onUp() {

    }

    @Override
    public void onValueChangeEnd() {

    }


    /**
     * sTime string of the last subtitle sent to editorTextFragment. The same item is not re-sent
     * on every tick.
     */
    private String currentVttSTime = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
        isClose = true;
    }

    /**
     * An empty argument reads subtitles from the shared record, and a non-empty one is stored into
     * it first. If the resulting string is empty, both lists keep their old contents. Reading
     * playerDataList requires a prior setCutDataList.
     */
    public void getVttJsonDB(String mVttJson) {
        String vttJsonDB;
        if (TextUtils.isEmpty(mVttJson)) {
            //查询数据库
            vttJsonDB = JuniorEditorActivity.mKnowledgeElementsDB.getVttJson();
        } else {
            vttJsonDB = mVttJson;
            JuniorEditorActivity.mKnowledgeElementsDB.setVttJson(mVttJson);
        }

        if (!TextUtils.isEmpty(vttJsonDB)) {
            vtt_jsons.clear();
            currentVtt.clear();
            try {
                JSONArray jsonArray = new JSONArray(vttJsonDB);
                double totalDuration = 0;
                MyLog.i(TAG, "\u5b57\u5e55:" + vttJsonDB);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String jsonStr = jsonArray.get(i).toString();
                    VttJson mVttJson_ = GsonTools.getInstance().fromJson(jsonStr, VttJson.class);
                    // Entries with non-numeric times are dropped. The rest keep their lengths but
                    // are placed end to end from 0 seconds: [5, 8] and [8, 10] become [0, 3] and
                    // [3, 5].
                    if (NumberTools.isNum(mVttJson_.getsTime()) && NumberTools.isNum(mVttJson_.geteTime())) {
                        double sTime = Double.valueOf(mVttJson_.getsTime());
                        double eTime = Double.valueOf(mVttJson_.geteTime());
                        double newsTime = totalDuration;
                        mVttJson_.setsTime(newsTime + "");
                        // totalDuration is a double, so each added (eTime - sTime) keeps its
                        // fractional part.
                        totalDuration += (eTime - sTime);
                        mVttJson_.seteTime(totalDuration + "");
                        vtt_jsons.add(mVttJson_);

                        // Segment source bounds are turned into seconds to match the subtitle
                        // times. An entry is added once for each segment whose range contains it,
                        // so overlapping segments can add it more than once.
                        for (int po = 0; po < playerDataList.size(); po++) {
                            double mTvvStime = playerDataList.get(po).getVideoStartTime() / 1000.0;
                            double mTvveTime = playerDataList.get(po).getVideoEndTime() / 1000.0;

                            MyLog.i(TAG, "\u5b57\u5e551:" + mTvvStime);
                            MyLog.i(TAG, "\u5b57\u5e552:" + mTvveTime);

                            if (newsTime >= mTvvStime && totalDuration <= mTvveTime) {
                                currentVtt.add(mVttJson_);//本视频的字幕
                            }
                        }

                    }

                }


            } catch (JSONException e) {
                // On a parse error, entries parsed before the failure stay in the lists, which
                // were already cleared.
                MyLog.i(TAG, "jsonStrError:" + e.toString());
            }
            MyLog.i(TAG, "currentVtt:" + currentVtt.size());
        }
    }

    /**
     * Scans on a pool thread for entries whose range strictly contains the given second. An entry
     * [3.0, 5.0] shows at 4 but not at 3. Missing times count as 0. Each match posts an update, so
     * the last posted match is what stays on screen.
     */
    private void setTvv(final long currentDurance) {
        BelmerexThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean uCurrent = false;
                for (final VttJson tvv : vtt_jsons) {
                    double sTime = 0;
                    if (!TextUtils.isEmpty(tvv.getsTime())) {
                        sTime = Double.valueOf(tvv.getsTime());
                    }

                    double eTime = 0;
                    if (!TextUtils.isEmpty(tvv.geteTime())) {
                        eTime = Double.valueOf(tvv.geteTime());
                    }
                    MyLog.i(TAG, "currentVttSTime--:" + currentDurance);
                    if (sTime < currentDurance && eTime > currentDurance) {
                        uCurrent = true;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                currentVttItem = tvv;
                                if (editorTextFragment != null) {
                                    MyLog.i(TAG, "currentVttSTime:" + currentVttSTime);
                                    MyLog.i(TAG, "tvv.getId():" + tvv.getsTime());
                                    // editorTextFragment is told only when the matched entry's
                                    // sTime differs from the last one sent.
                                    if (TextUtils.isEmpty(currentVttSTime)) {
                                        editorTextFragment.setCurrentVttItem(tvv);
                                        currentVttSTime = tvv.getsTime();
                                    } else if (!currentVttSTime.equals(tvv.getsTime())) {
                                        editorTextFragment.setCurrentVttItem(tvv);
                                        currentVttSTime = tvv.getsTime();
                                    }
                                }
                                tv_tvv.setText(tvv.getContent());
                                tv_tvv.setTextColor(Color.parseColor(tvv.getColor()));
                                tv_tvv.setTextSize(tvv.getSize());
                            }
                        });
                    }
                }
                // With no match, the text is cleared but color and size stay as last set.
                if (!uCurrent) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_tvv.setText("");
                        }
                    });

                }

            }
        });
    }

    /**
     * Entries can sit in both lists as the same objects, so setting every element in each list
     * covers all of them. The on-screen text changes too.
     */
    public void setTvvTextColor(String color) {
        for (int i = 0; i < currentVtt.size(); i++) {
            currentVtt.get(i).setColor(color);
        }
        for (int i = 0; i < vtt_jsons.size(); i++) {
            vtt_jsons.get(i).setColor(color);
        }
        tv_tvv.setTextColor(Color.parseColor(color));
    }

    public void setTvvTextSize(int size) {
        for (int i = 0; i < currentVtt.size(); i++) {
            currentVtt.get(i).setSize(size);
        }
        for (int i = 0; i < vtt_jsons.size(); i++) {
            vtt_jsons.get(i).setSize(size);
        }
        tv_tvv.setTextSize(size);
    }

    /**
     * Returns the first entry's size, or 12 when there are no subtitles.
     */
    public int getTvvTextSize() {
        if (vtt_jsons.size() > 0) {
            return vtt_jsons.get(0).getSize();
        }
        return 12;
    }


    //是否显示字幕
    public void setIsShowTvv(boolean isShow) {
        if (isShow) {
            tv_tvv.setVisibility(View.VISIBLE);
        } else {
            tv_tvv.setVisibility(View.GONE);
        }
    }

    /**
     * Writes vtt_jsons as JSON into the shared record, then persists the record through ControlDb.
     * With no subtitles, one placeholder entry is added first, spanning the record's sTime to
     * eTime. The placeholder stays in vtt_jsons afterwards. Database errors are only logged.
     */
    public void saveData() {

        MyLog.i(TAG, "vttJson:" + GsonTools.getInstance().toJson(vtt_jsons));
        if (vtt_jsons != null && vtt_jsons.size() > 0) {
            JuniorEditorActivity.mKnowledgeElementsDB.setVttJson(GsonTools.getInstance().toJson(vtt_jsons));
        } else {//没有字幕时的默认数据
            VttJson mVttJson = new VttJson();
            mVttJson.setContent("...");
            mVttJson.seteTime(JuniorEditorActivity.mKnowledgeElementsDB.geteTime() + "");
            mVttJson.setsTime(JuniorEditorActivity.mKnowledgeElementsDB.getsTime() + "");
            mVttJson.setId(0);
            mVttJson.setColor("#ffffff");
            mVttJson.setSize(15);
            vtt_jsons.add(mVttJson);
            JuniorEditorActivity.mKnowledgeElementsDB.setVttJson(GsonTools.getInstance().toJson(vtt_jsons));
        }
        try {
            MyLog.i(TAG, "JuniorEditorActivity.mKnowledgeElementsDB Duration:" + JuniorEditorActivity.mKnowledgeElementsDB.getDuration());
            MyLog.i(TAG, "JuniorEditorActivity.mKnowledgeElementsDB sTime:" + JuniorEditorActivity.mKnowledgeElementsDB.getsTime());
            MyLog.i(TAG, "JuniorEditorActivity.mKnowledgeElementsDB eTime:" + JuniorEditorActivity.mKnowledgeElementsDB.geteTime());
            MyLog.i(TAG, "Question:" + JuniorEditorActivity.mKnowledgeElementsDB.getQuestion());
            ControlDb.getInstance().update(JuniorEditorActivity.mKnowledgeElementsDB);
        } catch (DbException e) {
            e.printStackTrace();
            MyLog.e(TAG, "\u63d2\u5165\u6570\u636e\u5e93\u5f02\u5e383\uff1a" + e.toString());
        }
    }

    /**
     * Wraps the subtitle list as a JSON array under the key "data".
     */
    private String getVttJson() throws JSONException {
        JSONObject mJSONObject = new JSONObject();
        JSONArray mJSONArray = new JSONArray(GsonTools.getInstance().toJson(vtt_jsons));
        mJSONObject.put("data", mJSONArray);
        return mJSONObject.toString();
    }

    /**
     * Confirm writes the text into currentVttItem, the same object held in vtt_jsons, so a later
     * saveData persists it. Both buttons dismiss the dialog through editDialog, which is assigned
     * before it is shown.
     */
    private void showEditDialog(String Text) {
        View view = View.inflate(getActivity(), R.layout.belmerex_dialog_edit, null);
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        dialog_title.setText("\u8f93\u5165\u9700\u8981\u4fee\u6539\u7684\u5b57\u5e55");
        final EditText editText = (EditText) view.findViewById(R.id.dialog_content);
        editText.setText(Text);
        view.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if (currentVttItem != null) {
                    currentVttItem.setContent(text);
                    tv_tvv.setText(currentVttItem.getContent());
                }
                editDialog.getDialog().dismiss();

            }
        });
        view.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.getDialog().dismiss();

            }
        });

        editDialog = new BelmerexBaseDialog(getActivity(), view, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.AlertDialogStyleLoading);
        editDialog.show(true);
    }

    private LoadingTools loadingTools;
    /**
     * Non-null while a cut run is queued or running, and CutVideoRun clears it when it finishes. A
     * second addVideoCut in that time swaps the inputs and shows another loading dialog but starts
     * no new run.
     */
    private CutVideoRun cutVideoThread = null;

    /**
     * Marks the editor as edited and replaces the appended-clip list and, if given, the cut list.
     * Passing null clips leaves an emptied list. A progress dialog is shown before the run is
     * queued.
     */
    public void addVideoCut(List<VideoUtil> mVideoUtillist, List<CutData> mCutDataList) {
        JuniorEditorActivity.isEdit = true;//已编辑
        videoUtils.clear();
        if (mVideoUtillist != null) {
            videoUtils = mVideoUtillist;
        }
        if (mCutDataList != null) {
            cutDataList = mCutDataList;
        }
        loadingTools = new LoadingTools(getActivity(), "\u6b63\u5728\u5904\u7406\u89c6\u9891,\u8bf7\u7a0d\u7b49...");
        loadingTools.show(false);
        loadingTools.startAutomaticProgress(100f);
        if (cutVideoThread == null) {
            cutVideoThread = new CutVideoRun();
            OneThreadPoolManager.getInstance().execute(cutVideoThread);
        }
    }

    /**
     * 裁剪
     */

    private class CutVideoRun implements Runnable {
        @Override
        public void run() {
            final boolean[] cuting = {true};
            final boolean[] isOk = {true};
            MyLog.i(TAG, "\u9700\u8981\u88c1\u526a\u7684\u6570\u636evideoUtils\uff1a" + GsonTools.getInstance().toJson(videoUtils));
            MyLog.i(TAG, "\u9700\u8981\u88c1\u526a\u7684\u6570\u636ecutDataList\uff1a" + GsonTools.getInstance().toJson(cutDataList));
            List<VideoMergePath> videoMergePathList = new ArrayList<>();
            List<CutData> oldCutlist = new ArrayList<>();
            //当前视频的裁剪片段，相邻片段合并
            for (int i = 0; i < cutDataList.size(); i++) {
                CutData newCut = new CutData();
                newCut.addAll(cutDataList.get(i));
                oldCutlist.add(newCut);
                CutData mCutData = cutDataList.get(i);
                String inputPath = JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath();
                if (videoMergePathList.size() <= 0) {
                    VideoMergePath mVideoMergePath = new VideoMergePath();
                    mVideoMergePath.path = inputPath;
                    mVideoMergePath.mCutData = mCutData;
                    videoMergePathList.add(mVideoMergePath);
                } else {
                    VideoMergePath mVideoMergePath = videoMergePathList.get(videoMergePathList.size() - 1);
                    if (mVideoMergePath.mCutData.geteTime() == mCutData.getsTime() && mVideoMergePath.path.equals(inputPath)) {
                        mVideoMergePath.mCutData.seteTime(mCutData.geteTime());
                    } else {
                        VideoMergePath mVideoMergePath1 = new VideoMergePath();
                        mVideoMergePath1.path = inputPath;
                        mVideoMergePath1.mCutData = mCutData;
                        videoMergePathList.add(mVideoMergePath1);
                    }
                }
            }


            //追加的视频，整段加入
            for (int i = 0; i < videoUtils.size(); i++) {
                CutData mCutData = new CutData();
                mCutData.setSeq(videoMergePathList.size());
                mCutData.setsTime(0);
                mCutData.seteTime((long) (FFmpegTools.getVideoDuration(videoUtils.get(i).getPath()) * 1000));
                VideoMergePath mVideoMergePath = new VideoMergePath();
                mVideoMergePath.path = videoUtils.get(i).getPath();
                mVideoMergePath.mCutData = mCutData;
                videoMergePathList.add(mVideoMergePath);
                oldCutlist.add(mCutData);
            }

            MyLog.i(TAG, "\u6700\u540e\u9700\u8981\u53bb\u88c1\u526a\u7684\u89c6\u9891\uff1a" + videoMergePathList.size());
            MyLog.i(TAG, "zzz \u6700\u540e\u9700\u8981\u53bb\u88c1\u526a\u7684\u89c6\u9891\uff1a" + GsonTools.getInstance().toJson(videoMergePathList));

            // The output name is the MD5 of oldCutlist's JSON. The same cuts and clips map to the
            // same file, and an existing file skips cutting and merging.
            video_url = FileTools.getAppKnowledgeElementsPath(getActivity(), JuniorEditorActivity.mKnowledgeElementsDB.getId()) + "/localSwl/" + FileTools.getMD5(GsonTools.getInstance().toJson(oldCutlist).getBytes()) + ".ts";
            MyLog.i(TAG, "zzz \u89c6\u9891\u64ad\u653e\u5730\u5740:" + video_url);
            File mFile = new File(video_url);
            if (!mFile.exists()) {
                MyLog.i(TAG, "gkh\u89c6\u9891\u64ad\u653e\u5730\u5740--------------\u4e0d\u5b58\u5728:" + video_url);
                List<VideoUtil> cutPaths = new ArrayList<>();
                for (int i = 0; i < videoMergePathList.size(); i++) {
                    VideoMergePath mVideoMergePath = videoMergePathList.get(i);
                    String inputPath = mVideoMergePath.path;
                    CutData mCutData = mVideoMergePath.mCutData;
                    // Each clip goes under a folder named by the MD5 of its merge entry and is
                    // named by its index.
                    String outputPath = FileTools.getAppKnowledgeElementsPath(getActivity(), JuniorEditorActivity.mKnowledgeElementsDB.getId()) + "/clips/" + FileTools.getMD5(GsonTools.getInstance().toJson(mVideoMergePath).getBytes()) + "/" + i + ".ts";
                    MyLog.i(TAG, "inputPath:" + inputPath);
                    MyLog.i(TAG, "outputPath:" + outputPath);
                    VideoUtil mVideoUtil = new VideoUtil();
                    mVideoUtil.setPath(outputPath);
                    mVideoUtil.setDuration(mCutData.geteTime() - mCutData.getsTime());
                    cutPaths.add(mVideoUtil);
                    // Times are passed as seconds strings, so 9000 ms becomes "9.0". A non-zero
                    // result marks failure, but the remaining clips are still cut.
                    int ret = JNI.tsparserCut_(getActivity(), inputPath, outputPath, String.valueOf(mCutData.getsTime() / 1000.0), String.valueOf(mCutData.geteTime() / 1000.0));
                    if (ret != 0) {
                        isOk[0] = false;
                    }
                    MyLog.i(TAG, "gkh \u88c1\u526a\u7ed3\u679c:" + ret);
                    MyLog.i(TAG, "gkh\u89c6\u9891\u64ad\u653e\u5730\u5740\uff1a" + mVideoMergePath.path);
                }

                // Set before the merge so the wait loop below blocks until the callback or the
                // catch clears it.
                cuting[0] = true;
                List<String> newCutPaths = new ArrayList<>();
                for (VideoUtil mVideoUtil : cutPaths) {
                    newCutPaths.add(mVideoUtil.getPath());
                }
                try {
                    // The list file written for the merge is deleted in the callback.
                    final String textPath = FileTools.getAppKnowledgeElementsPath(getActivity(), JuniorEditorActivity.mKnowledgeElementsDB.getId()) + "/textPath.txt";
                    FFmpegTools.MergeVideo(newCutPaths, video_url, textPath, new JNI.OnExecListener() {
                        @Override
                        public void onExecuted(int ret) {
                            MyLog.i(TAG, "\u5408\u6210\u89c6\u9891:" + ret);
                            new File(textPath).delete();
                            cuting[0] = false;
                            if (ret != 0) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showErrorDialog("\u5408\u6210\u89c6\u9891\u5931\u8d25,\u8bf7\u91cd\u8bd5", false);
                                    }
                                });
                                isOk[0] = false;
                            }
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                    isOk[0] = false;
                    cuting[0] = false;
                }
                // MergeVideo reports through a callback, so this thread polls every 50 ms until
                // onExecuted clears cuting. If MergeVideo throws IOException, the catch clears it.
                while (cuting[0]) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Clip files are deleted after the merge whether or not it succeeded.
                for (int i = 0; i < newCutPaths.size(); i++) {
                    new File(newCutPaths.get(i)).delete();
                }
                // On failure only the dialog is closed. The record, timeline and player are left
                // as they were.
                if (!isOk[0]) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingTools.dismiss();
                        }
                    });

                    // On failure cutVideoThread is cleared before returning, so a later
                    // addVideoCut call can start a new run.
                    cutVideoThread = null;
                    return;
                } else {
                    try {
                        // The saved record is read again. If its video path differs from the
                        // in-memory one, the in-memory file is deleted before that path is
                        // replaced with the merged file.
                        KnowledgeElementsDB knowledgeElementsDB = ControlDb.getInstance().getKnowledgeElementsDB(JuniorEditorActivity.mKnowledgeElementsDB.getId());
                        MyLog.i(TAG, "gkh\u89c6\u9891\u64ad\u653e* \u76ee\u524d\u4fdd\u5b58 *\u5730\u5740:" + knowledgeElementsDB.getVideoPath());
                        MyLog.i(TAG, "gkh\u89c6\u9891\u64ad\u653e* \u6682\u65f6\u4fdd\u5b58 *\u5730\u5740:" + JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath());
                        //当前路径与已保存的不同，删除这份临时视频
                        if (!knowledgeElementsDB.getVideoPath().equals(JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath())) {
                            boolean key = new File(JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath()).delete();
                            MyLog.i(TAG, "ddd \u5220\u9664\u65e0\u7528\u7684\u5927\u5f8b\u53f8 \u89c6\u9891\u8d44\u6e90:" + key);

                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                MyLog.i(TAG, "gkh\u89c6\u9891\u64ad\u653e\u5730\u5740--------------\u5df2\u5b58\u5728:" + video_url);
            }


            // Runs for both a new and an existing merged file. The record gets the new path, its
            // duration in seconds, sTime 0 and eTime equal to the duration.
            long durationg = (long) (FFmpegTools.getVideoDuration(video_url) * 1000);
            JuniorEditorActivity.mKnowledgeElementsDB.setVideoPath(video_url);
            JuniorEditorActivity.mKnowledgeElementsDB.setDuration(durationg / 1000.0);
            JuniorEditorActivity.mKnowledgeElementsDB.setsTime(0.0);
            JuniorEditorActivity.mKnowledgeElementsDB.seteTime(durationg / 1000.0);
            MyLog.i(TAG, "\u65b0\u751f\u6210\u7684\u89c6\u9891\u65f6\u957f\uff1a" + durationg);
            MyLog.i(TAG, "\u8001\u7684\u88c1\u526a\u6570\u636e\uff1a" + GsonTools.getInstance().toJson(oldCutlist));
            final List<CutData> newCutDatas = new ArrayList<>();
            long duration = 0;
            // Rebuilds cuts end to end over the merged file. The last cut is stretched to the real
            // duration, or dropped if it starts within 1000 ms of it. Lengths 4000 and 3000 with a
            // merged length of 7020 give [0, 4000] and [4000, 7020]; with 4500 the second cut is
            // dropped.
            for (int i = 0; i < oldCutlist.size(); i++) {
                CutData mCutData = oldCutlist.get(i);
                long stime = duration;
                long etime = duration + (mCutData.geteTime() - mCutData.getsTime());
                duration = etime;
                if (i == oldCutlist.size() - 1) {
                    if (stime < durationg - 1000) {
                        CutData mCutData1 = new CutData();
                        mCutData1.setSeq(i);
                        mCutData1.setsTime(stime);
                        mCutData1.seteTime(durationg);
                        newCutDatas.add(mCutData1);
                    }
                } else {
                    CutData mCutData1 = new CutData();
                    mCutData1.setSeq(i);
                    mCutData1.setsTime(stime);
                    mCutData1.seteTime(etime);
                    newCutDatas.add(mCutData1);
                }
            }

            final String newCutData = GsonTools.getInstance().toJson(newCutDatas);
            JuniorEditorActivity.mKnowledgeElementsDB.setData(newCutData);
            MyLog.i(TAG, "\u65b0\u751f\u6210\u7684\u88c1\u526a\u6570\u636e\uff1a" + newCutData);
            final long finalDurationg = durationg;


            // Back on the main thread, the sort fragment gets the new cut JSON, the merged file
            // loads from 0 and the segments are rebuilt. The labels span 0 to the merged length.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mVideoSortFragment != null) {
                        mVideoSortFragment.setData(newCutData);
                    }
                    setVideoPath(0, video_url);
                    setCutDataList(newCutDatas, 0);
                    setStartTime(0);
                    setEndTime(finalDurationg);
                    loadingTools.dismiss();
                }
            });

            // Cleared here on success, which allows the next addVideoCut to start a run.
            cutVideoThread = null;
        }
    }

    /**
     * Gson serializes this pair of source path and range, and its hash names the clip folder.
     */
    private class VideoMergePath {
        String path = "";
        CutData mCutData;
    }

    public void addCanvasDataList(CanvasData mCanvasData) {
        if (myPPTSwitchSize != null) {
            myPPTSwitchSize.addCanvasDataList(mCanvasData);
        }
    }

    public void addCanvasDataListClera(CanvasData mCanvasData) {
        if (myPPTSwitchSize != null) {
            myPPTSwitchSize.addCanvasDataListClera(mCanvasData);
        }
    }

    /**
     * Stores both flags and forwards them to the view. Entering edit mode hides the play button;
     * leaving it shows the button only if the video is paused.
     */
    public void setEidtModel(boolean edtitModel, boolean isDrawVideo) {
        isEditModel = edtitModel;
        this.isDrawVideo = isDrawVideo;
        if (myPPTSwitchSize != null) {
            myPPTSwitchSize.setEditModel(edtitModel);
            myPPTSwitchSize.setDrawVideo(isDrawVideo);
        }
        if (edtitModel) {//编辑
            btn_play.setVisibility(View.GONE);
        } else {
            if (mVideoView != null) {
                if (!mVideoView.isPlaying()) {
                    btn_play.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Called on the timer thread, so it filters a snapshot copy of the list. Entries with data
     * whose [sTime, eTime) in seconds contains the position are copied. At 12500 ms the time is
     * 12.5, so [12, 13) is included. The set is forwarded only when its hash differs from the last
     * one.
     */
    private void setPPtDraw() {
        List<CanvasData> canvasDataAll = new ArrayList<CanvasData>();
        List<CanvasData> canvasDatalist = new ArrayList<CanvasData>();
        canvasDataAll.addAll(canvasDataList);
        CanvasData canvasData;
        for (int i = 0; i < canvasDataAll.size(); i++) {
            CanvasData mCanvasData = new CanvasData();
            canvasData = canvasDataAll.get(i);
            double time_i = (double) mVideoView.getCurrentPosition() / (double) 1000;
            double sTime = canvasData.getsTime();
            double eTime = canvasData.geteTime();
            if (time_i >= sTime && time_i < eTime) {
                if (canvasData.getData() != null) {
                    mCanvasData.setsTime(sTime);
                    mCanvasData.seteTime(eTime);
                    mCanvasData.setData(canvasData.getData());
                    canvasDatalist.add(mCanvasData);
                }
            }
        }
        String PPTDraw = FileTools.getMD5(GsonTools.getInstance().toJson(canvasDatalist).getBytes());
        if (!currentPPTDraw.equals(PPTDraw)) {
            currentPPTDraw = PPTDraw;
            if (isDrawVideo) {
                if (mDrawTools != null) {
                    mDrawTools.addCanvasDataList(canvasDatalist);
                }
            } else {
                if (myPPTSwitchSize != null) {
                    myPPTSwitchSize.addAllCanvasDataList(canvasDatalist);
                }
            }
        }

    }

    /**
     * Same filtering as setPPtDraw over the video-layer list, with the destinations swapped: the
     * view when isDrawVideo is set, the renderer otherwise.
     */
    private void setVideoDraw() {
        List<CanvasData> canvasDataAll = new ArrayList<CanvasData>();
        List<CanvasData> canvasDatalist = new ArrayList<CanvasData>();
        canvasDataAll.addAll(videoCanvasDataList);
        CanvasData canvasData;
        for (int i = 0; i < canvasDataAll.size(); i++) {
            CanvasData mCanvasData = new CanvasData();
            canvasData = canvasDataAll.get(i);
            double time_i = (double) mVideoView.getCurrentPosition() / (double) 1000;
            double sTime = canvasData.getsTime();
            double eTime = canvasData.geteTime();
            if (time_i >= sTime && time_i < eTime) {
                if (canvasData.getData() != null) {
                    mCanvasData.setsTime(sTime);
                    mCanvasData.seteTime(eTime);
                    mCanvasData.setData(canvasData.getData());
                    canvasDatalist.add(mCanvasData);
                }
            }
        }
        String PPTDraw = FileTools.getMD5(GsonTools.getInstance().toJson(canvasDatalist).getBytes());
        if (!currentvideoDraw.equals(PPTDraw)) {
            currentvideoDraw = PPTDraw;
            if (isDrawVideo) {
                if (myPPTSwitchSize != null) {
                    myPPTSwitchSize.addAllCanvasDataList(canvasDatalist);
                }
            } else {
                if (mDrawTools != null) {
                    mDrawTools.addCanvasDataList(canvasDatalist);
                }
            }
        }

    }

    /**
     * True between onDestroy and onResume. showErrorDialog does nothing while it is set.
     */
    private boolean isClose;

    /**
     * isFinish closes the activity when the button is pressed. Both callers in this class pass
     * false.
     */
    private void showErrorDialog(String str, final boolean isFinish) {
        if (!isClose) {
            MyLog.i("gkh", "-----------------------------------");
            BelmerexDialogUtils.showNotifyDialog(getActivity(), "\u6e29\u99a8\u63d0\u793a", str, "\u786e\u5b9a", new BelmerexDialogUtils.OnDialogClickListener() {
                @Override
                public void onClick(boolean isPositiveBtn) {
                    if (isFinish) {
                        getActivity().finish();
                    }
                }
            });
        }
    }

    /**
     * When drawing on video with a usable page bitmap, the renderer canvas matches the bitmap's
     * size, so page drawings line up with the image. Every other case uses 960 × 544.
     */
    private void initDrawTools() {
        if (isDrawVideo) {
            if (PdfPageBitmap != null) {
                if (!PdfPageBitmap.isRecycled()) {
                    mDrawTools = new DrawPPTImageTools(getActivity(), PdfPageBitmap.getWidth(), PdfPageBitmap.getHeight());
                } else {
                    mDrawTools = new DrawPPTImageTools(getActivity(), 960, 544);
                }
            } else {
                mDrawTools = new DrawPPTImageTools(getActivity(), 960, 544);
            }
        } else {
            mDrawTools = new DrawPPTImageTools(getActivity(), 960, 544);
        }
        mDrawTools.setOnDrawBitmapCompleteListen(this);
    }


    /**
     * When false, the play button shows a toast instead of playing.
     */
    private boolean CanPlay = true;

    public void setCanPlay(boolean key) {
        CanPlay = key;
    }

    //放弃本次录音
    private boolean GiveUpRecord = false;

    public void setGiveUpRecord(boolean key) {
        GiveUpRecord = key;
    }
}
