/*
 * Shows a muted preview of a recorded clip with a PDF page overlay and a subtitle label, and plays
 * either one startTime–endTime range or a list of cut segments as a single continuous timeline.
 * setCutDataList turns cut segments into PlayerData entries that map timeline offsets to
 * source-video times. A 100 ms Timer messages the main-thread handler, where pushVideoStatus moves
 * the seek bar and time label and jumps between segments. Subtitles are read from and written to
 * JuniorEditorActivity.mKnowledgeElementsDB, and saveData persists that record through ControlDb.
 * CutVideoRun cuts and merges the segments into one .ts file, rewrites the record's path, duration
 * and cut data, then reloads the player through mHandler.
 */
package com.belmerex.fragment;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import com.belmerex.activity.JuniorEditorActivity;
import com.belmerex.api.MyLog;
import com.belmerex.api.api.PdfHelper;
import com.belmerex.api.db.ControlDb;
import com.belmerex.api.db.VttJsonDB;
import com.belmerex.api.model.VideoUtil;
import com.belmerex.api.player.widget.media.LivePPTSwitchSize;
import com.belmerex.api.player.widget.media.LocalBelmerexVideoView;
import com.belmerex.api.thread.BelmerexThreadPoolManager;
import com.belmerex.api.tools.BitmapTools;
import com.belmerex.api.tools.FFmpegTools;
import com.belmerex.api.tools.FileTools;
import com.belmerex.api.tools.GsonTools;
import com.belmerex.api.tools.BelmerexViewTools;
import com.belmerex.api.tools.TimeTools;
import com.belmerex.api.util.CutData;
import com.belmerex.api.util.PlayerData;
import com.belmerex.api.util.VttJson;
import com.belmerex.api.widget.MySeekBar;
import com.belmerex.demo.sewisesdk.R;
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
 * Every public method that touches views checks for null or needs onCreateView to have run first,
 * because the owning screen can call setters before the view exists.
 */
public class VideoPlayerRecordFragment extends Fragment {
    private static final String TAG = VideoPlayerRecordFragment.class.getSimpleName();
    /*
    播放器，播放时间，播放进度条
     */
    private LocalBelmerexVideoView mVideoView;
    private BelmerexBaseDialog editDialog;
    private LivePPTSwitchSize myPPTSwitchSize;
    private TextView tv_start_time, tv_end_time, tv_tvv;
    private MySeekBar SeekBarVideo;
    private ImageButton btn_play;
    /**
     * Both values are in the same unit as the player position, which is milliseconds. In cut mode
     * startTime is 0 and endTime is the summed length of all segments.
     */
    private long startTime, endTime;
    /**
     * The last known playback position in source-video milliseconds. onResume seeks back to it.
     */
    private long currentTime;
    /**
     * Index into playerDataList of the segment now playing. pushVideoStatus resets it to 0 after
     * the last segment ends.
     */
    private int currentPosition = 0;
    private static final int PUSH_VIDEO_STATUS = 0;
    /**
     * The handler is built when the fragment is constructed, so the callback runs on that thread's
     * looper. This lets timer ticks and pool-thread work touch views safely. Returning false adds
     * no extra handling.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case PUSH_VIDEO_STATUS:
                    pushVideoStatus();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Created only by startPlayStateTimer. It is cancelled on pause and before any restart, so at
     * most one ticking timer exists.
     */
    private Timer playStateTimer;
    /**
     * Stays null until setCutDataList receives a non-empty list. When it is null or empty,
     * pushVideoStatus uses single-range mode with startTime and endTime.
     */
    private List<PlayerData> playerDataList;
    private List<CutData> cutDataList = new ArrayList<>();

    private List<VideoUtil> videoUtils = new ArrayList<>();

    /**
     * Declared but not read by the methods shown here.
     */
    private VttJsonDB vttJsonDBs = null;

    /**
     * Loaded by setPdfPageBitmap and reused by setViewSize when it repaints the overlay.
     */
    private Bitmap PdfPageBitmap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_video_palyer, container, false);
        initView(view);
        return view;
    }

    private boolean isShowTvv = true;
    private RelativeLayout video_layout;
    private Resources mResources;
    /**
     * Binds the views and hides the play button and the PDF overlay. It also turns off touch and
     * enabled state on the overlay, then sizes the video area to a 16:9 box.
     */
    private void initView(View v) {
        mVideoView = (LocalBelmerexVideoView) v.findViewById(R.id.mVideoView);
        tv_start_time = (TextView) v.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) v.findViewById(R.id.tv_end_time);
        btn_play = (ImageButton) v.findViewById(R.id.btn_play);
        btn_play.setVisibility(View.GONE);
        SeekBarVideo = (MySeekBar) v.findViewById(R.id.SeekBarVideo);
        myPPTSwitchSize = (LivePPTSwitchSize) v.findViewById(R.id.myPPTSwitchSize);
        myPPTSwitchSize.setEnabled(false);
        myPPTSwitchSize.setVisibility(View.GONE);
        myPPTSwitchSize.setMouseTouch(false);
        tv_tvv= (TextView) v.findViewById(R.id.tv_tvv);
        // The clip is paused before the dialog opens, so playback does not move on while the
        // subtitle is being edited.
        tv_tvv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoStop();
                showEditDialog(tv_tvv.getText().toString());
            }
        });
        video_layout = (RelativeLayout) v.findViewById(R.id.video_layout);
        // Uses the application context's resources so that later calls such as setViewSize and
        // setPdfPageBitmap can read display metrics without the activity.
        mResources = getActivity().getApplicationContext().getResources();
        DisplayMetrics dm = mResources.getDisplayMetrics();
        // Example on a 1080 px wide screen: the width is 90% of 1080, which is 972. The height is
        // round(972 × 9 / 16) = round(546.75) = 547. In full mode the width is 1080 and the height
        // is round(607.5) = 608.
        int video_h = Math.round(dm.widthPixels * 0.90f);
        int video_height = Math.round(video_h * 9 / 16.0f);
        if (VideoEditFragment.isFull) {
            video_h = dm.widthPixels;
            video_height = Math.round(video_h * 9 / 16.0f);
        }
        changeViewFrameSize(video_h, video_height);
    }

    private boolean isClose;
    @Override
    public void onResume() {
        super.onResume();
        // Clearing isClose lets showErrorDialog show dialogs again after the fragment becomes
        // visible.
        isClose = false;
        if (mVideoView != null) {
            // Restores the position saved by seek, setVideoPath, setCutDataList or the last timer
            // tick.
            mVideoView.seekTo((int) currentTime);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // onPause has already cancelled the timer, so this only pauses the player.
        videoStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelPlayStateTimer();
    }

    /**
     * Each start mutes the player again and restarts the 100 ms status timer. The volume can only
     * be set once the underlying media player exists.
     */
    public void videoPlayer() {
        if (mVideoView != null) {
            mVideoView.start();
            btn_play.setVisibility(View.GONE);
            startPlayStateTimer();
            if (mVideoView.getmMediaPlayer() != null) {
                mVideoView.getmMediaPlayer().setVolume(0, 0);
            }
        }
    }

    public void videoStop() {
        if (mVideoView != null) {
            mVideoView.pause();
            btn_play.setVisibility(View.GONE);
        }
    }

    private boolean videoIsO = false;
    /**
     * Resets the view with the current rotation and filter settings from VideoEditFragment's
     * static fields, then loads the path. When the clip is prepared it starts muted and pauses 200
     * ms later, and videoIsO is set at that point. The seek to startTime is posted 1000 ms after
     * the path is set. It does not depend on the prepared callback.
     */
    public void setVideoPath(final long startTime, String path) {
        currentTime = startTime;
        if (mVideoView != null) {
            mVideoView.setRotate(VideoEditFragment.rotate);
            mVideoView.setFilterModel(VideoEditFragment.filterModel);
            mVideoView.setSettingFilter(VideoEditFragment.settingFilter);
            btn_play.setVisibility(View.GONE);
            // Playback is stopped and the view re-initialised before the new path is set, so the
            // old player is released before a new one is created.
            mVideoView.stopPlayback();
            mVideoView.initVideoView(getActivity());
            mVideoView.setVideoPath(path);
            mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    mVideoView.start();
                    if (mVideoView.getmMediaPlayer() != null) {
                        mVideoView.getmMediaPlayer().setVolume(0, 0);
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mVideoView.pause();
                            if (mVideoView.getmMediaPlayer() != null) {
                                mVideoView.getmMediaPlayer().setVolume(0, 0);
                            }
                            videoIsO = true;
                        }
                    }, 200);
                }
            });
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVideoView.seekTo((int) startTime);
                }
            }, 1000);
        }
    }

    /**
     * Pauses and jumps to a source-video time in milliseconds. It records that time so onResume
     * can return to it.
     */
    public void seek(long startTime) {
        currentTime = startTime;
        if (mVideoView != null) {
            mVideoView.pause();
            mVideoView.seekTo((int) startTime);
            btn_play.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other public methods, it does not check mVideoView for null, so it must only be
     * called after onCreateView.
     */
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    /**
     * Stores the value and updates the label only when the view exists, so a value set early is
     * shown only on the next call.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        if (tv_start_time != null) {
            tv_start_time.setText(TimeTools.SecondToStringMilli(startTime));
        }
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        if (tv_end_time != null) {
            tv_end_time.setText(TimeTools.SecondToStringMilli(endTime));
        }
    }

    /**
     * Loads the page image directly if the given path is an existing file. Otherwise it asks
     * PdfHelper to resolve the path to a local image. The bitmap is attached on the handler's
     * thread, and the overlay is then resized like the video area. The overlay's visibility is set
     * to GONE in both branches.
     */
    public void setPdfPageBitmap(String PdfPagePath) {
        MyLog.i(TAG, "----------加载pdf");
        if (!TextUtils.isEmpty(PdfPagePath)) {
            myPPTSwitchSize.setVisibility(View.GONE);
            File img = new File(PdfPagePath);
            if (img.exists()) {
                PdfPageBitmap = BitmapTools.getLocalBitmap(PdfPagePath);
            } else {
                PdfPageBitmap = BitmapTools.getLocalBitmap(PdfHelper.getLocalImage(getActivity(), PdfPagePath));
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Skips a null result from the bitmap loader and any bitmap already recycled,
                    // so the overlay is never given an unusable image.
                    if (PdfPageBitmap != null && !PdfPageBitmap.isRecycled()) {
                        myPPTSwitchSize.setBitmapImage(null, PdfPageBitmap);
                    }
                }
            });
            DisplayMetrics dm = mResources.getDisplayMetrics();
            int video_h = Math.round(dm.widthPixels * 0.90f);
            int video_height = Math.round(video_h * 9 / 16.0f);
            if (VideoEditFragment.isFull) {
                video_h = dm.widthPixels;
                video_height = Math.round(video_h * 9 / 16.0f);
            }
            changeViewFrameSize(video_h, video_height);
        } else {
            myPPTSwitchSize.setVisibility(View.GONE);
        }

    }

    public void setEnabled(boolean isOpen) {
        myPPTSwitchSize.setEnabled(isOpen);
    }

    /**
     * Uses a 9:16 height of the screen width, for example round(1080 × 0.5625) = 608, or the full
     * screen height in landscape. Percentages of 100 or more and of 0 or less pass fixed positions
     * with the flag set to true. Values in between pass width × percentage with the flag false.
     */
    public void setViewSize(int percentage) {
        DisplayMetrics dm = mResources.getDisplayMetrics();
        int video_height = Math.round((float) ((dm.widthPixels * 0.5625)));
        if (mResources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            video_height = dm.heightPixels;
        }

        if (percentage >= 100) {
            MyLog.i(TAG, "有进来吗？1-" + percentage);
            myPPTSwitchSize.setPosition(dm.widthPixels, dm.widthPixels, video_height, true);
        } else if (percentage <= 0) {
            MyLog.i(TAG, "有进来吗？2-" + percentage);
            myPPTSwitchSize.setPosition(0, dm.widthPixels, video_height, true);
        } else {
            MyLog.i(TAG, "有进来吗？3-" + percentage);
            myPPTSwitchSize.setPosition(dm.widthPixels * percentage, dm.widthPixels, video_height, false);
        }
        myPPTSwitchSize.setBitmapImage(null, PdfPageBitmap);
    }

    /**
     * Both the video layout and the overlay get the same w×h frame. The overlay is then placed
     * with its position equal to the width and the flag true, which is also the 100-percent case
     * in setViewSize.
     */
    public void changeViewFrameSize(int w, int h) {
        if (video_layout != null) {
            BelmerexViewTools.changeViewFrameSize(video_layout, w, h);
        }
        if (myPPTSwitchSize != null) {
            BelmerexViewTools.changeViewFrameSize(myPPTSwitchSize, w, h);
            myPPTSwitchSize.setPosition(w, w, h, true);
        }
    }

    /**
     * Ticks start after 100 ms and repeat every 100 ms. The Timer thread only sends a message, so
     * all view updates happen in pushVideoStatus on the handler's thread.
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

    //播放中定时刷新进度条和时间，并在裁剪片段之间跳转
    private void pushVideoStatus() {
        // Does nothing while paused, so the UI freezes at the last shown position.
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                //多片裁剪视频
                if (playerDataList != null && playerDataList.size() > 0) {
                    // Example with cuts [10000,20000] and [30000,40000]: the entries map timeline
                    // 0–10000 to source 10000–20000 and timeline 10000–20000 to source
                    // 30000–40000, with endTime 20000. At source time 15000 in the first segment,
                    // the progress is (15000 − 10000 + 0) × 100 / 20000 = 25.
                    if (currentPosition <= (playerDataList.size() - 1)) {
                        PlayerData playerData_ = playerDataList.get(currentPosition);
                        long cTime = mVideoView.getCurrentPosition();
                        setTvv(cTime / 1000);
                        // A segment that is not the last one counts as finished once playback is
                        // within 500 ms of the media's duration. This way the jump to the next
                        // segment still happens if the player stops short of that segment's exact
                        // end time.
                        if (currentPosition != (playerDataList.size() - 1) && cTime >= (mVideoView.getDuration() - 500)) {
                            cTime = playerData_.getVideoEndTime();
                        }

                        if (cTime >= playerData_.getVideoEndTime()) {
                            // Moving past a segment either wraps to the start or seeks to the next
                            // segment's source start. Continuing the example, reaching 20000
                            // selects segment 1 and seeks to 30000. If one segment ends exactly
                            // where the next begins, no seek is issued and playback simply
                            // continues.
                            currentPosition = currentPosition + 1;
                            MyLog.i(TAG, "currentPosition1:" + currentPosition);
                            MyLog.i(TAG, "currentPosition1 playerDataList.size():" + playerDataList.size());
                            // After the last segment the player pauses and rewinds to the first
                            // segment's source start. The bar shows 100 and the label shows the
                            // total length until play resumes, and currentPosition is set back to
                            // 0.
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
                                if (playerData_.getVideoEndTime() != playerDataList.get(currentPosition).getVideoStartTime()) {
                                    mVideoView.seekTo((int) playerDataList.get(currentPosition).getVideoStartTime());
                                    MyLog.i(TAG, "ccccccccccc:AA:" + playerDataList.get(currentPosition).getVideoStartTime());
                                }
                            }

                        } else {
                            MyLog.i(TAG, "ccccccccccc:" + cTime);
                            // Positions before the segment's source start, such as just after a
                            // seek that has not landed yet, leave the bar and label unchanged. The
                            // division requires a nonzero total length in endTime.
                            if (cTime >= playerData_.getVideoStartTime()) {
                                SeekBarVideo.setProgress((int) (((cTime - playerData_.getVideoStartTime() + playerData_.getStartTime()) * 100) / endTime));
                                tv_start_time.setText(TimeTools.SecondToStringMilli(cTime - playerData_.getVideoStartTime() + playerData_.getStartTime()));
                            }
                        }
                    } else {
                        // Reached only when currentPosition is past the list. It waits until the
                        // player position exceeds endTime, then rewinds the same way as after the
                        // last segment.
                        MyLog.i(TAG, "currentPosition1  ----------------------------------------1");
                        if (mVideoView.getCurrentPosition() > endTime) {
                            videoStop();
                            mVideoView.seekTo((int) playerDataList.get(0).getVideoStartTime());
                            currentTime = (int) (playerDataList.get(0).getVideoStartTime());
                            SeekBarVideo.setProgress(100);
                            tv_start_time.setText(TimeTools.SecondToStringMilli(endTime));
                            currentPosition = 0;
                        }
                    }
                } else {
                    // Single-range mode, for example startTime 5000 and endTime 15000. At 10000
                    // the progress is (10000 − 5000) × 100 / 10000 = 50, and the label shows the
                    // absolute time 10000. It requires endTime to be greater than startTime,
                    // because the long division throws when they are equal.
                    if (mVideoView.getCurrentPosition() > endTime) {
                        videoStop();
                        mVideoView.seekTo((int) startTime);
                        currentTime = startTime;
                        SeekBarVideo.setProgress(100);
                        tv_start_time.setText(TimeTools.SecondToStringMilli(endTime));
                    } else {
                        currentTime = mVideoView.getCurrentPosition();
                        SeekBarVideo.setProgress((int) ((mVideoView.getCurrentPosition() - startTime) * 100 / (endTime - startTime)));
                        tv_start_time.setText(TimeTools.SecondToStringMilli(mVideoView.getCurrentPosition()));
                    }
                }
            }
        }
    }

    /**
     * A null or empty list is ignored, and the previous segments stay in effect. Otherwise the
     * playback list is rebuilt in place and the player is paused.
     */
    public void setCutDataList(List<CutData> cutDataList, int position) {
        if (cutDataList != null && cutDataList.size() > 0) {
            this.cutDataList = cutDataList;
            MyLog.i(TAG, "setCutDataList:" + cutDataList.size());
            if (playerDataList == null) {
                playerDataList = new ArrayList<>();
            } else {
                playerDataList.clear();
            }
            videoStop();
            // These locals hide the fields of the same name. The fields are only updated through
            // setStartTime(0) and setEndTime(total) after the loop.
            long duration = 0, startTime = 0, endTime = 0;
            for (int i = 0; i < cutDataList.size(); i++) {
                CutData mCutData = cutDataList.get(i);
                MyLog.i(TAG, "CutData:" + mCutData.toString());
                // Each segment's timeline range starts where the previous one ended. For example,
                // cuts [10000,20000] and [30000,40000] become timeline [0,10000] and
                // [10000,20000], with a total of 20000.
                duration = mCutData.geteTime() - mCutData.getsTime();
                // Only a matching index moves currentPosition and currentTime. If position is
                // outside the list, both keep their earlier values.
                if (position == i) {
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
            setStartTime(0);
            setEndTime(endTime);
            MyLog.i(TAG, "currentTime:" + currentTime);
            MyLog.i(TAG, "endTime:" + endTime);
            if (mVideoView != null) {
                mVideoView.seekTo((int) currentTime);
            }
            // An empty argument makes getVttJsonDB re-read the stored subtitles, so the subtitle
            // subset is filtered again against the new segments.
            getVttJsonDB("");
        }
    }

    private VttJson currentVttItem;
    /**
     * A non-empty argument is stored on the record first, and an empty one reads the stored JSON.
     * Both lists are cleared only when there is JSON to parse, so an empty result leaves the
     * previous subtitles in place.
     */
    public void getVttJsonDB(String vtt) {
        String vttJson;
        if (TextUtils.isEmpty(vtt)) {
            vttJson = JuniorEditorActivity.mKnowledgeElementsDB.getVttJson();
        } else {
            vttJson = vtt;
            JuniorEditorActivity.mKnowledgeElementsDB.setVttJson(vtt);
        }
        if (!TextUtils.isEmpty(vttJson)) {
            vtt_jsons.clear();
            currentVtt.clear();
                try {
                    JSONArray jsonArray = new JSONArray(vttJson);
                    VttJson json;
                    String jsonStr;
                    MyLog.i(TAG, "字幕:" + vttJson);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonStr = jsonArray.get(i).toString();
                        json = GsonTools.getInstance().fromJson(jsonStr, VttJson.class);
                        vtt_jsons.add(json);
                        // A subtitle is kept for each segment that fully contains it. It is
                        // compared in decimal seconds against segment bounds cut down to whole
                        // seconds. For example, segment 10500–20800 ms becomes 10–20 s, so a
                        // subtitle from 12.3 to 19.9 is kept. Needs playerDataList to be non-null
                        // whenever the JSON is non-empty.
                        for (int j = 0; j < playerDataList.size(); j++) {
                            long sTime = playerDataList.get(j).getVideoStartTime() / 1000;
                            long eTime = playerDataList.get(j).getVideoEndTime() / 1000;
                            if (Double.valueOf(json.getsTime()) >= sTime && Double.valueOf(json.geteTime()) <= eTime) {
                                currentVtt.add(json);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged, so the lists can stay partly filled up to the
                    // failing element.
                    MyLog.i(TAG, "jsonStrError:" + e.toString());
                }
            MyLog.i(TAG, "currentVtt:" + currentVtt.size());
        }
    }

    private void setTvv(long newTime) {
        BelmerexThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean isk = false;
                if (!isk) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Text views must be changed on the main thread, so the pool task
                            // posts the update through mHandler.
                            tv_tvv.setText("");
                        }
                    });
                }
            }
        });
    }

    private List<VttJson> vtt_jsons = new ArrayList<>();
    private List<VttJson> currentVtt = new ArrayList<>();//落在裁剪片段时间范围内的字幕集合

    /**
     * If there are no subtitles, one placeholder is appended that spans the record's sTime to
     * eTime, with id 0, white colour and size 15. This means a later call finds the list
     * non-empty. The whole record, not just the subtitles, is then written through ControlDb.
     */
    public void saveData() {
        MyLog.i(TAG, "vttJson:" + GsonTools.getInstance().toJson(vtt_jsons));
        if (vtt_jsons != null && vtt_jsons.size() > 0) {
            JuniorEditorActivity.mKnowledgeElementsDB.setVttJson(GsonTools.getInstance().toJson(vtt_jsons));
        } else {
            VttJson json = new VttJson();
            json.setContent("...");
            json.seteTime(JuniorEditorActivity.mKnowledgeElementsDB.geteTime() + "");
            json.setsTime(JuniorEditorActivity.mKnowledgeElementsDB.getsTime() + "");
            json.setId(0);
            json.setColor("#ffffff");
            json.setSize(15);
            vtt_jsons.add(json);
            JuniorEditorActivity.mKnowledgeElementsDB.setVttJson(GsonTools.getInstance().toJson(vtt_jsons));
        }

        try {
            MyLog.i(TAG, "Question:"+JuniorEditorActivity.mKnowledgeElementsDB.getQuestion());
            ControlDb.getInstance().update(JuniorEditorActivity.mKnowledgeElementsDB);
        } catch (DbException mE) {
            mE.printStackTrace();
            MyLog.e(TAG, "插入数据库异常3：" + mE.toString());
        }
    }

    /**
     * Wraps the current subtitle list as the array under a "data" key in a JSON object.
     */
    private String getVttJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray(GsonTools.getInstance().toJson(vtt_jsons));
        jsonObject.put("data", jsonArray);
        return jsonObject.toString();
    }

    /**
     * The OK button writes the edited text into currentVttItem only when that item is set, and
     * shows it on the label. Both buttons dismiss the dialog through the editDialog field, which
     * is assigned before the dialog is shown.
     */
    private void showEditDialog(String Text) {
        View dialogView = View.inflate(getActivity(), R.layout.belmerex_dialog_edit, null);
        TextView dialog_title = (TextView) dialogView.findViewById(R.id.dialog_title);
        dialog_title.setText("输入需要修改的字幕");
        final EditText editText = (EditText) dialogView.findViewById(R.id.dialog_content);
        editText.setText(Text);
        dialogView.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                if (currentVttItem != null) {
                    currentVttItem.setContent(content);
                    tv_tvv.setText(currentVttItem.getContent());
                }
                editDialog.getDialog().dismiss();
            }
        });
        dialogView.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.getDialog().dismiss();
            }
        });
        editDialog = new BelmerexBaseDialog(getActivity(), dialogView, Gravity.CENTER,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.AlertDialogStyleLoading);
        editDialog.show(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once set, showErrorDialog shows nothing until onResume clears the flag again.
        isClose = true;
    }

    /**
     * Skipped after onDestroy, since there is no usable activity to show the dialog on. Passing
     * isFinish true closes the activity when the user confirms.
     */
    private void showErrorDialog(String msg, final boolean isFinish) {
        if (!isClose) {
            MyLog.i("gkh", "-----------------------------------");
            BelmerexDialogUtils.showNotifyDialog(getActivity(), "温馨提示", msg, "确定",
                    new BelmerexDialogUtils.OnDialogClickListener() {
                        @Override
                        public void onClick(boolean which) {
                            if (isFinish) {
                                getActivity().finish();
                            }
                        }
                    });
        }
    }


    /**
     * Reset to null when CutVideoRun finishes, on both the success path and the merge-failure
     * path.
     */
    private CutVideoRun cutVideoThread = null;
    /**
     * Set to the merged output path before the merge runs. On success it becomes the record's new
     * video path and is loaded into the player.
     */
    private String video_url;
    /**
     * 裁剪并合并视频片段，更新知识点数据后重新加载播放器
     */
    private class CutVideoRun implements Runnable {
        @Override
        public void run() {
            final boolean[] cuting = {true};
            final boolean[] mergeFailed = {false};
            MyLog.i(TAG, "需要裁剪的数据videoUtils：" + GsonTools.getInstance().toJson(videoUtils));
            MyLog.i(TAG, "需要裁剪的数据cutDataList：" + GsonTools.getInstance().toJson(cutDataList));
            List<VideoMergePath> videoMergePathList = new ArrayList<>();
            List<CutData> oldCutlist = new ArrayList<>();
            // Cuts are taken in list order. A cut that starts exactly where the previous kept
            // range ends, on the same input path, extends that range instead of adding a new one.
            // Example: [0,5000], [5000,9000], [12000,15000] give two ranges, [0,9000] and
            // [12000,15000]. Because mCutData points at the list's own element, the extension also
            // changes cutDataList.
            for (int i = 0; i < cutDataList.size(); i++) {
                CutData newCut = new CutData();
                // oldCutlist gets a new CutData, filled by addAll before any later extension, so
                // the rebuilt cut data can use each cut's own range.
                newCut.addAll(cutDataList.get(i));
                oldCutlist.add(newCut);
                CutData cutData = cutDataList.get(i);
                String inputPath = JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath();
                if (videoMergePathList.size() <= 0) {
                    VideoMergePath mVideoMergePath = new VideoMergePath();
                    mVideoMergePath.path = inputPath;
                    mVideoMergePath.mCutData = cutData;
                    videoMergePathList.add(mVideoMergePath);
                } else {
                    VideoMergePath mVideoMergePath = videoMergePathList.get(videoMergePathList.size() - 1);
                    if (mVideoMergePath.mCutData.geteTime() == cutData.getsTime() && mVideoMergePath.path.equals(inputPath)) {
                        mVideoMergePath.mCutData.seteTime(cutData.geteTime());
                    } else {
                        VideoMergePath mVideoMergePath1 = new VideoMergePath();
                        mVideoMergePath1.path = inputPath;
                        mVideoMergePath1.mCutData = cutData;
                        videoMergePathList.add(mVideoMergePath1);
                    }
                }
            }
            // Each extra video is added whole, from 0 to its probed duration. The duration in
            // seconds is converted to milliseconds, for example 12.5 s becomes 12500. The entry is
            // also added to oldCutlist so it gets its own range on the new timeline.
            for (int i = 0; i < videoUtils.size(); i++) {
                CutData cutData = new CutData();
                cutData.setSeq(videoMergePathList.size());
                cutData.setsTime(0);
                cutData.seteTime((long) (FFmpegTools.getVideoDuration(videoUtils.get(i).getPath()) * 1000));
                VideoMergePath mVideoMergePath1 = new VideoMergePath();
                mVideoMergePath1.path = videoUtils.get(i).getPath();
                mVideoMergePath1.mCutData = cutData;
                videoMergePathList.add(mVideoMergePath1);
                oldCutlist.add(cutData);
            }
            MyLog.i(TAG, "最后需要去裁剪的视频：" + videoMergePathList.size());
            MyLog.i(TAG, "最后需要去裁剪的视频：" + GsonTools.getInstance().toJson(videoMergePathList));
            final List<VideoUtil> cutPaths = new ArrayList<>();
            for (int i = 0; i < videoMergePathList.size(); i++) {
                VideoMergePath videoMergePath = videoMergePathList.get(i);
                String inputPath = videoMergePath.path;
                CutData cutData = videoMergePath.mCutData;
                // The clip path uses the MD5 of the entry's JSON, so an identical path and range
                // reuse an existing clip file and skip cutting it.
                String outputPath = FileTools.getAppStoragePath(getActivity()) + "/clips/" + FileTools.getMD5(GsonTools.getInstance().toJson(videoMergePath).getBytes()) + "/" + i + ".ts";
                MyLog.i(TAG, "inputPath:" + inputPath);
                MyLog.i(TAG, "outputPath:" + outputPath);
                VideoUtil videoUtil = new VideoUtil();
                videoUtil.setPath(outputPath);
                videoUtil.setDuration(cutData.geteTime() - cutData.getsTime());
                cutPaths.add(videoUtil);
                cuting[0] = true;
                File fileNew = new File(outputPath);
                if (!fileNew.exists()) {
                    // Cut bounds are passed as decimal seconds, so 9000 ms becomes "9.0".
                    JNI.tsparserCut_(getActivity(), inputPath, outputPath, String.valueOf(cutData.getsTime() / 1000.0), String.valueOf(cutData.geteTime() / 1000.0));
                    cuting[0] = false;
                    while (cuting[0]) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                MyLog.i(TAG, "gkh视频播放地址：" + videoMergePath.path);
            }

            cuting[0] = true;
            String title = JuniorEditorActivity.mKnowledgeElementsDB.getTitle();
            if (!TextUtils.isEmpty(title) && title.contains(" ")) {
                title = title.replace(" ", "");
            }
            // The merged file name uses the MD5 of the clip list's JSON, so the same clips in the
            // same order reuse an existing merged file. Spaces are removed from the title before
            // it becomes the file name.
            String newVideoUrl = FileTools.getAppStoragePath(getActivity()) + "/localSwl/" + FileTools.getMD5(GsonTools.getInstance().toJson(cutPaths).getBytes()) + "/"+title+".ts";
            MyLog.i(TAG, "gkh视频播放地址:" + newVideoUrl);
            File file = new File(newVideoUrl);
            video_url = newVideoUrl;
            long vDuration = 0;
            List<String> newCutPaths = new ArrayList<>();
            // vDuration is the sum of the clip durations in milliseconds. It becomes the length of
            // the new timeline.
            for (VideoUtil mVideoUtil : cutPaths) {
                newCutPaths.add(mVideoUtil.getPath());
                vDuration += mVideoUtil.getDuration();
            }
            if (!file.exists()) {
                try {
                    final String textPath = FileTools.getAppStoragePath(getActivity()) + "/video/textPath.txt";
                    // This call is asynchronous. The listener clears cuting[0], which releases the
                    // busy-wait below. If MergeVideo throws IOException, the catch clears it.
                    FFmpegTools.MergeVideo(newCutPaths, newVideoUrl, textPath, new JNI.OnExecListener() {
                        @Override
                        public void onExecuted(final int result) {
                            MyLog.i(TAG, "合成视频:" + result);
                            new File(textPath).delete();
                            mergeFailed[0] = result != 0;
                            cuting[0] = false;
                            if (result != 0) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showErrorDialog("合成视频失败,请重试", false);
                                    }
                                });
                            }
                        }
                    });
                } catch (IOException mE) {
                    mE.printStackTrace();
                    mergeFailed[0] = true;
                    cuting[0] = false;
                }
                while (cuting[0]) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A failed merge deletes any partial output and dismisses the progress dialog. It
            // returns without changing the record, so the old path and cut data remain.
            if (mergeFailed[0]) {
                file.delete();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BelmerexLoadingHelper.dismissProgress();
                    }
                });
                cutVideoThread = null;
                return;
            }
            // The record now points at the merged file. Its duration and end time are stored in
            // seconds, so 24000 ms becomes 24.0, and its start time is 0.
            JuniorEditorActivity.mKnowledgeElementsDB.setVideoPath(video_url);
            JuniorEditorActivity.mKnowledgeElementsDB.setDuration(vDuration / 1000.0);
            JuniorEditorActivity.mKnowledgeElementsDB.setsTime(0);
            JuniorEditorActivity.mKnowledgeElementsDB.seteTime(vDuration / 1000.0);
            MyLog.i(TAG, "新生成的视频时长：" + vDuration);
            MyLog.i(TAG, "老的裁剪数据：" + GsonTools.getInstance().toJson(oldCutlist));
            long sTime = 0;
            long eTime;
            final List<CutData> newCutDatas = new ArrayList<>();
            // Lays the old ranges end to end on the new timeline by duration. The last range is
            // stretched to vDuration, and it is dropped if it would start within the final 1000
            // ms. Example: durations 5000, 4000 and 6000 with vDuration 15000 give [0,5000],
            // [5000,9000] and [9000,15000].
            for (int i = 0; i < oldCutlist.size(); i++) {
                CutData cutData = oldCutlist.get(i);
                eTime = cutData.geteTime() - cutData.getsTime();
                eTime = sTime + eTime;
                if (i == (oldCutlist.size() - 1)) {
                    if (sTime < (vDuration - 1000)) {
                        CutData newCut = new CutData();
                        newCut.setSeq(i);
                        newCut.setsTime(sTime);
                        newCut.seteTime(vDuration);
                        newCutDatas.add(newCut);
                    }
                } else {
                    CutData newCut = new CutData();
                    newCut.setSeq(i);
                    newCut.setsTime(sTime);
                    newCut.seteTime(eTime);
                    newCutDatas.add(newCut);
                }
                sTime = eTime;
            }
            String newCutData = GsonTools.getInstance().toJson(newCutDatas);
            JuniorEditorActivity.mKnowledgeElementsDB.setData(newCutData);
            MyLog.i(TAG, "新生成的裁剪数据：" + newCutData);
            final long finalVDuration = vDuration;
            // The view changes run on the handler's thread. The merged file is loaded at 0, the
            // rebuilt cuts are applied from the first segment, and the labels are reset before the
            // progress dialog closes.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setVideoPath(0, video_url);
                    setCutDataList(newCutDatas, 0);
                    setStartTime(0);
                    setEndTime(finalVDuration);
                    BelmerexLoadingHelper.dismissProgress();
                }
            });
            cutVideoThread = null;
        }
    }


    /**
     * One input file and the range to cut from it. Its Gson form is the key for the clip's cache
     * folder, so changing its fields changes the cache paths.
     */
    private class VideoMergePath {
        String path = "";
        CutData mCutData;
    }
}
