/*
 * Records voice-over segments against a clip of a video, then rebuilds the video with the audio of
 * those segments replaced. setData reads the clip's start and end from
 * JuniorEditorActivity.mKnowledgeElementsDB into klgStartTime and mDuration. Holding the record
 * button picks an unrecorded gap, plays the video from that point and captures microphone PCM,
 * while a 100 ms timer extends the newest entry of replaceVoiceUtil. Tapping the timeline either
 * plays an existing segment so it can be deleted, or chooses the gap that the next press will
 * fill. saveData then works on a pool thread: it splits the clip into recorded and gap pieces,
 * encodes and muxes the recorded ones, cuts the gaps from the source and joins all pieces into a
 * new .ts file.
 */
package com.belmerex.fragment;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmerex.activity.JuniorEditorActivity;
import com.belmerex.activity.ReplaceVoiceActivity;
import com.belmerex.api.MyLog;
import com.belmerex.api.BelmerexConstant;
import com.belmerex.api.db.ControlDb;
import com.belmerex.api.player.tools.RecordTools;
import com.belmerex.api.player.tools.ToastHelper;
import com.belmerex.api.thread.BelmerexThreadPoolManager;
import com.belmerex.api.tools.FFmpegTools;
import com.belmerex.api.tools.FileTools;
import com.belmerex.api.tools.FucUtil;
import com.belmerex.api.tools.TimeTools;
import com.belmerex.api.util.ReplaceVoiceUtil;
import com.belmerex.api.widget.CutVideoRecordView;
import com.belmerex.api.widget.audioPlay.AudioParam;
import com.belmerex.api.widget.audioPlay.AudioPlayer;
import com.belmerex.api.widget.audioPlay.util.RecordDirectory;
import com.belmerex.demo.sewisesdk.R;
import com.belmerex.dialog.BelmerexDialogUtils;
import com.belmerex.dialog.BelmerexLoadingHelper;
import com.belmerex.jni.JNI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.ex.DbException;

/**
 * Serves as the click listener of rl_del and the value-change listener of mCutVideoView. Both are
 * wired in initView.
 */
public class ReplaceVoiceFragment extends Fragment implements View.OnClickListener, CutVideoRecordView.OnValueChangeListener, CutVideoRecordView.OnMoveTime {
    private final String TAG = ReplaceVoiceFragment.class.getSimpleName();
    private AudioPlayer mAudioPlayer;
    /**
     * Replaced with a new name on each press before startAudio passes it to RecordTools.
     */
    private String mFileName = "replace_record";
    /**
     * Set in onCreateView to the app storage path plus "/pcm/". initView creates that directory
     * when it is absent.
     */
    private String mFilePath = "";
    public static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    /**
     * Sample rate in Hz. It is used both for the recording buffer size and for the playback
     * parameters in getAudioParam.
     */
    private static final int FREQUENCY = 44100;
    private static final int CHANNELCONGIFIGURATION = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIOENCODING = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * initAudio builds a fresh instance on each press, and startAudio hands it to RecordTools.
     */
    private AudioRecord audioRecord;
    private int recBufSize;// 录音最小buffer大小

    private ImageButton btn_record;
    private RelativeLayout rl_del;
    private RelativeLayout rl_record;
    private CutVideoRecordView mCutVideoView;
    private TextView tv_record;

    /**
     * Non-null only while a recording runs. The timer's end branch and ACTION_UP both stop it and
     * set it to null, so whichever happens first does the stop and the other skips it.
     */
    private RecordTools recordTool;//录音工具

    /**
     * Entries hold absolute start and end times in milliseconds of the source video, plus a PCM
     * path. listSort puts them in start order before each gap search and before saving.
     */
    private List<ReplaceVoiceUtil> replaceVoiceUtil = new ArrayList<>();
    private boolean isRecordCheck = false;//是否是切换播放选中的位置

    /**
     * Ticks every 100 ms while the button is held. See startPlayStateTimer.
     */
    private Timer recordCountTime;


    private final int START_RECORD = 1;
    private final int END_RECORD = 2;
    private VideoPlayerRecordFragment mVideoPlayerFragment;
    /**
     * Created during field initialisation, so it is bound to the thread that builds the fragment,
     * normally the main thread. The timer, the pool thread and the FFmpeg callbacks post UI work
     * through it, and it is also handed to AudioPlayer.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_RECORD:
                    break;
                case END_RECORD:
                    break;
            }
        }
    };
    /**
     * Clip length in milliseconds, eTime minus sTime, set in setData. It is the upper bound for
     * recordTime.
     */
    private long mDuration = 0;
    /**
     * Clip start in milliseconds within the source video. Adding it to a relative time gives the
     * absolute time stored in the entries.
     */
    private long klgStartTime = 0;
    /**
     * Current recording position relative to klgStartTime. It starts at recordStartTime and each
     * timer tick adds 100.
     */
    private long recordTime = 0;
    /**
     * Bounds of the chosen gap, relative to klgStartTime. recordEndTime is also overwritten with
     * the reached position when a recording stops.
     */
    private long recordStartTime;
    private long recordEndTime;
    /**
     * Milliseconds counted by the timer during the current press only. ACTION_UP compares it with
     * 900 and then resets it to zero.
     */
    private long currentRecordTime = 0;
    /**
     * Index in replaceVoiceUtil of the segment picked on the timeline, or -1 when none is picked.
     * rl_del deletes that entry.
     */
    private int checkIndex = -1;
    /**
     * Host callback that saveData calls when it stops on an empty list or a failed step, and when
     * the final merge succeeds.
     */
    private SaveDataLoading saveDataLoading;
    /**
     * Set true just before each FFmpeg encode or mux in saveData, and set false by that call's
     * callback. The pool thread polls it to wait.
     */
    private boolean isMergeFinish = false;
    /**
     * Built by saveData so that its entries cover the whole clip in time order. Gap entries have
     * no PCM path.
     */
    private List<ReplaceVoiceUtil> newUtil;
    /**
     * The .ts pieces, in newUtil order, that are passed to FFmpegTools.MergeVideo.
     */
    private List<String> cutPaths = new ArrayList<>();
    /**
     * Called at most once, on the first global layout of mCutVideoView, and then cleared.
     */
    private OnFinished onFinished;
    /**
     * True from onDestroy until the next onResume. While it is set, showErrorDialog shows nothing.
     */
    private boolean isClose;
    /**
     * True only between ACTION_DOWN adding an entry and the following ACTION_UP. This way the
     * short-press check removes only an entry that this press added.
     */
    private boolean isRecordAdded = false;

    /**
     * Must be called before any press, playback or save. Those paths call the player fragment
     * without a null check; only setData checks it.
     */
    public void setVideoPlayerFragment(VideoPlayerRecordFragment videoPlayerFragment) {
        this.mVideoPlayerFragment = videoPlayerFragment;
    }

    public void setOnFinished(OnFinished onFinished) {
        this.onFinished = onFinished;
    }

    /**
     * Dismisses the progress dialog opened by setData. The work is posted to mHandler so it runs
     * on the handler's thread whatever thread invokes this method.
     */
    @Override
    public void viewLoadEnd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BelmerexLoadingHelper.dismissProgress();
            }
        });
    }

    /**
     * Lets the host end its loading state once saveData stops, whether it failed or succeeded.
     */
    public interface SaveDataLoading {
        void finish();
    }

    public void setSaveDataLoading(SaveDataLoading saveDataLoading) {
        this.saveDataLoading = saveDataLoading;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_replace_voice, container, false);
        // Built before initView, because initView creates this directory.
        mFilePath = FileTools.getAppStoragePath(getActivity()) + "/pcm/";
        initView(view);
        return view;
    }

    private void initView(View view) {

        // Creates the directory in mFilePath, including any missing parents, when it does not
        // exist yet.
        File packagePath = new File(mFilePath);
        if (!packagePath.exists()) {
            packagePath.mkdirs();
        }

        rl_record = (RelativeLayout) view.findViewById(R.id.rl_record);
        rl_del = (RelativeLayout) view.findViewById(R.id.rl_del);
        tv_record = (TextView) view.findViewById(R.id.tv_record);
        btn_record = (ImageButton) view.findViewById(R.id.btn_record);

        // A press starts a recording into the chosen gap; a release stops it and discards it if it
        // is too short.
        btn_record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the ImageButton's own touch handling still run.
                boolean noClickFlag = false;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        MyLog.i(TAG, "按下录音-----------");

                        boolean isCanRecord = false;

                        // Unless a gap was just selected on the timeline, finds the first
                        // unrecorded gap in the sorted list and aims the new
                        // recording at it. recordStartTime and recordEndTime are relative to
                        // klgStartTime; the list entries hold absolute times. Example:
                        // klgStartTime 10000, first entry starting at 13000 gives a first gap of
                        // 0..3000.
                        if (isRecordCheck) {
                            // A timeline tap has already set recordTime, recordStartTime and
                            // recordEndTime in onValueChangeEnd, so those values are used as they
                            // are and the flag is consumed.
                            isRecordCheck = false;
                            isCanRecord = true;
                        } else if (replaceVoiceUtil.size() > 0) {//判断情况
                            // Sorting first is what makes comparing each entry only with its
                            // neighbour enough to find gaps.
                            listSort();
                            for (int i = 0; i < replaceVoiceUtil.size(); i++) {
                                ReplaceVoiceUtil upUtil = replaceVoiceUtil.get(i);
                                if (i == 0 && klgStartTime < upUtil.getStartTime()) {
                                    recordTime = recordStartTime = 0;
                                    recordEndTime=upUtil.getStartTime()-klgStartTime;
                                    MyLog.i(TAG, "未录制的第一段:" + recordEndTime);
                                    isCanRecord = true;
                                    break;
                                } else if (i == replaceVoiceUtil.size() - 1 && mDuration > upUtil.getEndTime() - klgStartTime) {
                                    recordTime = recordStartTime = upUtil.getEndTime() - klgStartTime;
                                    recordEndTime = mDuration;
                                    MyLog.i(TAG, "未录制的最后一段:" + recordStartTime);
                                    isCanRecord = true;
                                    break;
                                } else if (i + 1 <= replaceVoiceUtil.size() - 1) {
                                    ReplaceVoiceUtil downUtil = replaceVoiceUtil.get(i + 1);
                                    if (upUtil.getEndTime() != downUtil.getStartTime()) {
                                        recordTime = recordStartTime = upUtil.getEndTime() - klgStartTime;
                                        recordEndTime = downUtil.getStartTime() - klgStartTime;
                                        MyLog.i(TAG, "中间段：" + recordStartTime + "---recordEndTime:" + recordEndTime);
                                        isCanRecord = true;
                                        break;
                                    }
                                }
                            }
                        } else {
                            // With no recordings yet, the whole clip from 0 to mDuration is the
                            // gap.
                            recordTime = recordStartTime = 0;
                            recordEndTime = mDuration;
                            isCanRecord = true;
                        }

                        // No gap was found, so the clip is fully covered. Nothing is added and
                        // nothing is recorded.
                        if (isCanRecord == false) {
                            ToastHelper.showToast(getActivity(), "已录制完成，请保存或者删除片段进行录制");
                            break;
                        } else {
                            tv_record.setText("松开即停止");
                            // Each press gets its own file name, built from
                            // TimeTools.getSystemTime().
                            mFileName = "replace_pcm_" + TimeTools.getSystemTime();
                            // The video seeks to the gap's absolute start and plays while the
                            // microphone records.
                            mVideoPlayerFragment.seek(klgStartTime + recordStartTime);
                            mVideoPlayerFragment.videoPlayer();

                            // The new entry gets only its start here; timer ticks fill in its end.
                            // It is appended last, so the timer and the short-press removal find
                            // it as the final element.
                            ReplaceVoiceUtil util = new ReplaceVoiceUtil();
                            util.setStartTime(klgStartTime + recordStartTime);
                            // Same folder as mFilePath plus mFileName, the pair that startAudio
                            // passes to RecordTools.
                            util.setPcmPath(FileTools.getAppStoragePath(getActivity()) + "/pcm/" + mFileName + ".pcm");
                            replaceVoiceUtil.add(util);
                            isRecordAdded = true;
                            // initAudio must run before startAudio, which uses audioRecord and
                            // recBufSize. The timer starts last.
                            initAudio();
                            startAudio();
                            startPlayStateTimer();
                        }

                        MyLog.i(TAG, "跑完了-----------");
                        break;
                    case MotionEvent.ACTION_UP:
                        MyLog.i(TAG, "取消录音-----------");
                        //点击弹起之后
                        if (recordTool != null) {
                            tv_record.setText("按住录音");
                            mVideoPlayerFragment.videoStop();
                            cancelPlayStateTimer();
                            // Keeps the reached position as the end of this recording.
                            recordEndTime = recordTime;
                            recordTool.Stop();
                            recordTool = null;
                        }
                        // Example: a release after 850 ms means 8 ticks, so currentRecordTime is
                        // 800 < 900. The entry is removed and the timeline redrawn. A press needs
                        // at least 9 ticks, 900 ms, to be kept.
                        if (isRecordAdded && currentRecordTime < 900) {
                            ToastHelper.showToast(getActivity(), "录制的时间太短，请重新录制");
                            replaceVoiceUtil.remove(replaceVoiceUtil.size() - 1);
                            mCutVideoView.setProgress(recordTime, replaceVoiceUtil);
                        }
                        isRecordAdded = false;
                        currentRecordTime = 0;
                        break;
                }
                return noClickFlag;
            }
        });
        rl_del.setOnClickListener(this);


        mCutVideoView = (CutVideoRecordView) view.findViewById(R.id.mCutVideoView);
        mCutVideoView.setOnMoveTime(this);

        // onGlobalLayout fires on every layout pass. Clearing onFinished after the first call
        // makes the host callback run only once.
        mCutVideoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (onFinished != null) {
                    onFinished.onFinished();
                    onFinished = null;
                }
            }
        });
        mCutVideoView.setOnValueChangeListener(this);
    }


    /**
     * Computes the minimum record buffer for 44100 Hz mono 16-bit, creates a new AudioRecord with
     * that size, then has RecordDirectory create its directory.
     */
    public void initAudio() {
        recBufSize = AudioRecord.getMinBufferSize(FREQUENCY, CHANNELCONGIFIGURATION, AUDIOENCODING);
        // 是mono单声道, 如果你想要stereo立体声, 设置成AudioFormat.CHANNEL_CONFIGURATION_STEREO
        // 应用的缓冲区大小(字节byte)不能小于最小缓冲区的值recBufSize
        audioRecord = new AudioRecord(AUDIO_SOURCE, FREQUENCY, CHANNELCONGIFIGURATION, AudioFormat.ENCODING_DEFAULT, recBufSize);
        RecordDirectory.createDirectory();
    }

    /**
     * 开始录音
     */
    private void startAudio() {
        // A new RecordTools is made for each recording. The callback only consumes its messages by
        // returning true.
        recordTool = new RecordTools();
        recordTool.Start(audioRecord, recBufSize, mFileName, mFilePath, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return true;
            }
        });
    }


    /**
     * Playback parameters for AudioPlayer, used by setPcmPath. They use FREQUENCY and 16-bit
     * samples.
     */
    public AudioParam getAudioParam() {
        AudioParam audioParam = new AudioParam();
        audioParam.mFrequency = FREQUENCY;
        audioParam.mChannel = 2;
        audioParam.mSampBit = AudioFormat.ENCODING_PCM_16BIT;
        return audioParam;
    }

    /**
     * 根据参数播放pcm
     */
    private void setPcmPath(ReplaceVoiceUtil util) {
        // Stops and releases any earlier player first, so only one segment plays at a time.
        if (mAudioPlayer != null) {
            stop();
            mAudioPlayer.release();
        }
        MyLog.i(TAG, "outputPath:" + util.getPcmPath());
        mAudioPlayer = new AudioPlayer(mHandler);
        AudioParam audioParam = getAudioParam();
        mAudioPlayer.setAudioParam(audioParam);


        // Reads the whole PCM file into memory before handing it to the player.
        byte[] data = FucUtil.getPCMData(util.getPcmPath());

        MyLog.i(TAG, "data size:" + data.length);
        mAudioPlayer.setDataSource(data);
        mAudioPlayer.prepare();
        play();


        // The video seeks to the segment's absolute start so picture and recorded voice start
        // together.
        mVideoPlayerFragment.seek(util.getStartTime());
        mVideoPlayerFragment.videoPlayer();


        // When the audio stops, the video is stopped as well.
        mAudioPlayer.setOnPlayStatus(new AudioPlayer.OnPlayStatus() {
            @Override
            public void stop() {
                MyLog.i(TAG, "-------------mAudioTrack stop--------");
                mVideoPlayerFragment.videoStop();
            }
        });
    }


    /**
     * 播放
     */
    public void play() {
        // Does nothing until setPcmPath has created a player. The same holds for pause and stop.
        if (mAudioPlayer != null) {
            MyLog.i(TAG, "进来没呢");
            mAudioPlayer.play();
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        if (mAudioPlayer != null) {
            mAudioPlayer.pause();
        }
    }

    /**
     * 停止
     */
    public void stop() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
        }
    }

    public void setData() {
        // Returns before the view exists or while no record is loaded. Otherwise it shows a
        // progress dialog that viewLoadEnd later dismisses.
        if (JuniorEditorActivity.mKnowledgeElementsDB == null || mCutVideoView == null) {
            return;
        }
        BelmerexLoadingHelper.showProgress(R.string.belmerex_loading_addr, false, getActivity());
        // Example: sTime 12.5 and eTime 20.0 seconds give klgStartTime 12500, and mDuration and
        // recordEndTime 7500.
        long duration = (long) (JuniorEditorActivity.mKnowledgeElementsDB.geteTime() * 1000) - (long) (JuniorEditorActivity.mKnowledgeElementsDB.getsTime() * 1000);
        mDuration = recordEndTime = duration;
        MyLog.i(TAG, "duration:" + duration);
        long videoDuration = (long) (FFmpegTools.getVideoDuration(JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath()) * 1000);
        MyLog.i(TAG, "videoDuration:" + videoDuration);
        long start = klgStartTime = (long) (JuniorEditorActivity.mKnowledgeElementsDB.getsTime() * 1000);
        MyLog.i(TAG, "start:" + start);
        long end = (long) (JuniorEditorActivity.mKnowledgeElementsDB.geteTime() * 1000);
        MyLog.i(TAG, "end:" + end);

        // Clamping to 0 and to the video length affects only the timeline length. klgStartTime
        // keeps the unclamped start.
        if (start < 0) {
            start = 0;
        }
        if (end > videoDuration) {
            end = videoDuration;
        }
        mCutVideoView.setTimeLength(start, end);


        mCutVideoView.setStartPosition((long) (JuniorEditorActivity.mKnowledgeElementsDB.getsTime() * 1000));
        mCutVideoView.setEndPosition((long) (JuniorEditorActivity.mKnowledgeElementsDB.geteTime() * 1000));
        mCutVideoView.setVideoPath(JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath());
        // The player fragment gets the same start, end and path as the timeline, so both use the
        // same absolute times.
        if (mVideoPlayerFragment != null) {
            mVideoPlayerFragment.setPdfPageBitmap(JuniorEditorActivity.mKnowledgeElementsDB.getResource());
            mVideoPlayerFragment.setVideoPath((long) (JuniorEditorActivity.mKnowledgeElementsDB.getsTime() * 1000), JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath());
            mVideoPlayerFragment.setStartTime((long) (JuniorEditorActivity.mKnowledgeElementsDB.getsTime() * 1000));
            mVideoPlayerFragment.setEndTime((long) (JuniorEditorActivity.mKnowledgeElementsDB.geteTime() * 1000));
        }
    }


    @Override
    public void onClick(View view) {
        // With checkIndex -1 the delete control only switches back to the record control.
        // Otherwise the PCM file and its entry are removed before the timeline is redrawn.
        int i = view.getId();
        if (i == R.id.rl_del) {
            if (checkIndex != -1) {
                ReplaceVoiceUtil util = replaceVoiceUtil.get(checkIndex);
                FucUtil.deleteFile(new File(util.getPcmPath()));
                replaceVoiceUtil.remove(checkIndex);
                checkIndex = -1;
                mCutVideoView.setProgress(recordTime, replaceVoiceUtil);
            }
            listSort();
            rl_del.setVisibility(View.GONE);
            rl_record.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Cancels any earlier timer so only one ticks at a time. Counting runs on the Timer thread,
     * and UI work is posted to mHandler.
     */
    private void startPlayStateTimer() {
        if (recordCountTime != null) {
            recordCountTime.cancel();
            recordCountTime = null;
        }
        recordCountTime = new Timer();
        recordCountTime.schedule(new TimerTask() {
            @Override
            public void run() {
                recordTime += 100;
                currentRecordTime += 100;

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyLog.i(TAG, "recordTime:" + recordTime);
                        MyLog.i(TAG, "mDuration:" + mDuration);
                        MyLog.i(TAG, "recordEndTime:" + recordEndTime);
                        // Example: gap 0 to 3000. The tick at 3000 still sets the end to
                        // klgStartTime + 3000; the next tick at 3100 is past recordEndTime and
                        // stops recording. The stopping tick leaves the entry's end unchanged.
                        if (recordTime > recordEndTime || recordTime > mDuration) {
                            tv_record.setText("按住录音");
                            cancelPlayStateTimer();
                            recordEndTime = recordTime;
                            mVideoPlayerFragment.videoStop();
                            recordTool.Stop();
                            recordTool = null;
                        } else {
                            // The last entry is the one added by the current press in ACTION_DOWN.
                            ReplaceVoiceUtil util = replaceVoiceUtil.get(replaceVoiceUtil.size() - 1);
                            util.setEndTime(klgStartTime + recordTime);
                            mCutVideoView.setProgress(recordTime, replaceVoiceUtil);
                        }
                    }
                });
            }
        }, 100, 100);

    }

    private void cancelPlayStateTimer() {
        // Does nothing when no timer is running.
        if (recordCountTime != null) {
            recordCountTime.cancel();
            recordCountTime = null;
        }
    }

    @Override
    public void onValueChangeEnd(long currentTime) {
        boolean isHasRecord = false;
        MyLog.i(TAG, "选中位置的时间点：" + currentTime);
        for (int i = 0; i < replaceVoiceUtil.size(); i++) {
            ReplaceVoiceUtil util = replaceVoiceUtil.get(i);
            if (util.getStartTime() < currentTime && util.getEndTime() > currentTime) {
                setPcmPath(util);
                isHasRecord = true;
                checkIndex = i;
                break;
            }
        }

        if (isHasRecord) {
            rl_del.setVisibility(View.VISIBLE);
            rl_record.setVisibility(View.GONE);
        } else {
            // Tells the next ACTION_DOWN to use the gap chosen here instead of searching for the
            // first one.
            isRecordCheck = true;
            rl_del.setVisibility(View.GONE);
            rl_record.setVisibility(View.VISIBLE);
            if (replaceVoiceUtil.size() > 0) {//判断情况
                listSort();
                // Example: entries [12000,14000] and [16000,18000], klgStartTime 10000, tap at
                // 15000. That is neither the first nor the last gap, but it lies between 14000 and
                // 16000, so recordStartTime is 4000 and recordEndTime 6000.
                for (int i = 0; i < replaceVoiceUtil.size(); i++) {
                    ReplaceVoiceUtil upUtil = replaceVoiceUtil.get(i);
                    if (i == 0 && currentTime <= upUtil.getStartTime()) {
                        recordStartTime = recordTime = 0;
                        recordEndTime = upUtil.getStartTime() - klgStartTime;
                        MyLog.i(TAG, "未录制的第一段:" + recordEndTime);
                        break;
                    } else if (i == replaceVoiceUtil.size() - 1 && currentTime >= upUtil.getEndTime()) {
                        recordTime = recordStartTime = upUtil.getEndTime() - klgStartTime;
                        recordEndTime = mDuration;
                        MyLog.i(TAG, "未录制的最后一段:" + recordStartTime);
                        break;
                    } else if (i + 1 <= replaceVoiceUtil.size() - 1) {
                        ReplaceVoiceUtil downUtil = replaceVoiceUtil.get(i + 1);
                        if (currentTime >= upUtil.getEndTime() && currentTime <= downUtil.getStartTime()) {
                            recordTime = recordStartTime = upUtil.getEndTime() - klgStartTime;
                            recordEndTime = downUtil.getStartTime() - klgStartTime;
                            MyLog.i(TAG, "中间段：" + recordStartTime + "---recordEndTime:" + recordEndTime);
                            break;
                        }
                    }
                }
            } else {
                // With no recordings, the tap selects the whole clip.
                recordStartTime = recordTime = 0;
                recordEndTime = mDuration;
            }
        }
    }

    public void saveData() {
        // With nothing recorded, the host's loading state is ended and a toast asks the user to
        // record first.
        if (replaceVoiceUtil.size() <= 0) {
            if (saveDataLoading != null) {
                saveDataLoading.finish();
            }
            ToastHelper.showToast(getActivity(), "请录音后进行替换");
            return;
        }
        // Cleared so a repeated save does not reuse pieces from an earlier attempt.
        cutPaths.clear();

        // Sorted on the calling thread before the pool thread walks the list.
        listSort();
        newUtil = new ArrayList<>();
        MyLog.i(TAG, "数据的长度：" + replaceVoiceUtil.size());
        BelmerexThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Example: klgStartTime 10000, mDuration 10000, one entry [12000,15000]. This
                // yields [10000,12000] as a gap, the entry itself, and [15000,20000] as a gap.
                for (int i = 0; i < replaceVoiceUtil.size(); i++) {
                    ReplaceVoiceUtil upUtil = replaceVoiceUtil.get(i);
                    if (i == 0 && klgStartTime < upUtil.getStartTime()) {
                        ReplaceVoiceUtil util = new ReplaceVoiceUtil();
                        util.setEndTime(upUtil.getStartTime());
                        util.setStartTime(klgStartTime);
                        MyLog.i(TAG, "未录制的第一段:" + upUtil.getStartTime());
                        newUtil.add(util);
                    }
                    newUtil.add(upUtil);
                    // mDuration is a length relative to klgStartTime, so it is offset by
                    // klgStartTime to compare with the absolute getEndTime().
                    if (i == replaceVoiceUtil.size() - 1 && klgStartTime + mDuration > upUtil.getEndTime()) {
                        ReplaceVoiceUtil util = new ReplaceVoiceUtil();
                        util.setEndTime(klgStartTime + mDuration);
                        util.setStartTime(upUtil.getEndTime());
                        MyLog.i(TAG, "未录制的最后一段:" + upUtil.getEndTime());
                        newUtil.add(util);
                    }
                    if (i + 1 <= replaceVoiceUtil.size() - 1) {
                        ReplaceVoiceUtil downUtil = replaceVoiceUtil.get(i + 1);
                        if (upUtil.getEndTime() != downUtil.getStartTime()) {
                            ReplaceVoiceUtil util = new ReplaceVoiceUtil();
                            util.setEndTime(downUtil.getStartTime());
                            util.setStartTime(upUtil.getEndTime());
                            newUtil.add(util);
                            MyLog.i(TAG, "中间段：" + upUtil.getEndTime() + "---recordEndTime:" + downUtil.getStartTime());
                        }
                    }
                }

                MyLog.i(TAG, "最后的数据的总长度：" + newUtil.size());

                // Stays null when reading the frame list throws.
                List<Integer> framArray = null;
                try {
                    framArray = FFmpegTools.readVideoframes(getActivity(), JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Moves each boundary to the value getIframes returns for it. A result of -1 keeps
                // the original time. Times are narrowed to int for the call.
                for (int i = 0; i < newUtil.size(); i++) {
                    long stime = newUtil.get(i).getStartTime();
                    long etime = newUtil.get(i).getEndTime();

                    long newstime = FFmpegTools.getIframes(framArray, (int) stime);
                    long newetime = FFmpegTools.getIframes(framArray, (int) etime);

                    MyLog.i(TAG, "xyz oldstime:" + stime);
                    MyLog.i(TAG, "xyz oldetime:" + etime);
                    if (newstime != -1) {
                        newUtil.get(i).setStartTime(newstime);
                    }

                    if (newetime != -1) {
                        newUtil.get(i).setEndTime(newetime);
                    }

                    MyLog.i(TAG, "xyz newstime--:" + newUtil.get(i).getStartTime());
                    MyLog.i(TAG, "xyz newetime--:" + newUtil.get(i).getEndTime());
                }

                // Same folder as the field of this name, set in onCreateView.
                String mFilePath = FileTools.getAppStoragePath(getActivity()) + "/pcm/";


                // Entries are appended in time order; the concatenation order in cutPaths
                // follows this list order.
                final boolean[] encodeFailed = new boolean[1];
                for (int i = 0; i < newUtil.size(); i++) {
                    ReplaceVoiceUtil util = newUtil.get(i);
                    if (!TextUtils.isEmpty(util.getPcmPath())) {
                        long currentTime = TimeTools.getSystemTime();
                        // The ADTS path is stored on the entry for the mux step below.
                        String adtsPath = mFilePath + currentTime + ".adts";
                        newUtil.get(i).setAdtsPath(adtsPath);
                        isMergeFinish = true;
                        FFmpegTools.PCM2AAC(util.getPcmPath(), adtsPath, new JNI.OnExecListener() {
                            @Override
                            public void onExecuted(int ret) {
                                MyLog.i(TAG, "替换某一段音频:" + ret);
                                if (ret != 0) {
                                    encodeFailed[0] = true;
                                }
                                isMergeFinish = false;
                                if (ret != 0) {
                                    if (saveDataLoading != null) {
                                        saveDataLoading.finish();
                                    }
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showErrorDialog("替换音频失败，请重试", false);
                                        }
                                    });
                                }
                            }
                        });
                        // PCM2AAC reports back through a callback, so this worker thread polls
                        // isMergeFinish every 50 ms to keep each encode sequential. The flag is
                        // cleared on success and on failure alike, so a failed encode does not
                        // hang the loop; a failed encode then abandons the save.
                        while (isMergeFinish) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (encodeFailed[0]) {
                            return;
                        }
                    }
                }

                for (int i = 0; i < newUtil.size(); i++) {
                    ReplaceVoiceUtil util = newUtil.get(i);
                    if (!TextUtils.isEmpty(util.getPcmPath())) {
                        long currentTime = TimeTools.getSystemTime();
                        String outPutPath = FileTools.getAppStoragePath(getActivity()) + "/video/" + currentTime + ".ts";
                        newUtil.get(i).setMp4Path(outPutPath);
                        isMergeFinish = true;
                        // Example: an entry spanning 12000 to 15000 gives a start of 12.0 and a
                        // duration of 3.0 seconds. mergeTs takes that part of the source video and
                        // the entry's ADTS audio into a .ts piece.
                        double startTime = util.getStartTime() / 1000.0;
                        double endTime = util.getEndTime() / 1000.0;
                        MyLog.i(TAG, "startTime:" + startTime);
                        MyLog.i(TAG, "endTime:" + endTime);
                        FFmpegTools.mergeTs(JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath(), util.getAdtsPath(), outPutPath, startTime, endTime - startTime, new JNI.OnExecListener() {
                            @Override
                            public void onExecuted(int ret) {
                                MyLog.i(TAG, "合并某一段音视频:" + outPutPath);
                                isMergeFinish = false;
                                if (ret != 0) {
                                    if (saveDataLoading != null) {
                                        saveDataLoading.finish();
                                    }
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showErrorDialog("合并音频失败，请重试", false);
                                        }
                                    });
                                }
                            }
                        });
                        // Waits for the mux callback in the same way the encode loop waits.
                        while (isMergeFinish) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                for (int i = 0; i < newUtil.size(); i++) {
                    // Pieces are collected in newUtil order. Recorded ones use their muxed .ts.
                    // Gaps are cut from the source video with times passed as seconds strings, for
                    // example "10.0" and "12.0". A failed cut ends the save.
                    ReplaceVoiceUtil util = newUtil.get(i);
                    if (!TextUtils.isEmpty(util.getPcmPath())) {
                        cutPaths.add(util.getMp4Path());
                    } else {
                        String outputPath = FileTools.getAppStoragePath(getActivity()) + "/video/" + TimeTools.getSystemTime() + ".ts";
                        int ret = JNI.tsparserCut_(getActivity(), JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath(), outputPath, String.valueOf(util.getStartTime() / 1000.0), String.valueOf(util.getEndTime() / 1000.0));
                        MyLog.i(TAG, "xyz 裁剪结果：" + ret);
                        if (ret != 0) {
                            if (saveDataLoading != null) {
                                saveDataLoading.finish();
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showErrorDialog("裁剪视频失败，请重试", false);
                                }
                            });
                            return;
                        }
                        cutPaths.add(outputPath);
                    }
                }


                // Path of the joined result, kept in the source record only if the merge succeeds.
                String newVideoPath = FileTools.getAppStoragePath(getActivity()) + "/video/" + TimeTools.getSystemTime() + ".ts";
                MyLog.i(TAG, "newVideoPath:" + newVideoPath);
                try {
                    // List file for the merge. The callback deletes it whether the merge worked or
                    // not.
                    String textPath = FileTools.getAppStoragePath(getActivity()) + "/video/" + "textPath.txt";
                    FFmpegTools.MergeVideo(cutPaths, newVideoPath, textPath, new JNI.OnExecListener() {
                        @Override
                        public void onExecuted(int ret) {
                            MyLog.i(TAG, "合成视频:" + ret);
                            new File(textPath).delete();
                            if (ret == 0) {
                                // On success the record points at the new video, and the UI steps
                                // run on mHandler. They refresh the player, set the refresh flags,
                                // store the record through ControlDb and close the activity. A
                                // DbException shows a failure toast and leaves the activity open.
                                JuniorEditorActivity.mKnowledgeElementsDB.setVideoPath(newVideoPath);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (saveDataLoading != null) {
                                            saveDataLoading.finish();
                                        }
                                        try {
                                            mVideoPlayerFragment.setVideoPath((long) (JuniorEditorActivity.mKnowledgeElementsDB.getsTime() * 1000), newVideoPath);
                                            ReplaceVoiceActivity.isRefresh = true;
                                            BelmerexConstant.isDataChange = true;
                                            JuniorEditorActivity.needRefresh = true;
                                            JuniorEditorActivity.isEdit = false;
                                            ControlDb.getInstance().update(JuniorEditorActivity.mKnowledgeElementsDB);

                                            ToastHelper.showToast(getActivity(), "保存成功");

                                            getActivity().finish();
                                        } catch (DbException e) {
                                            ToastHelper.showToast(getActivity(), "保存失败");
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                if (saveDataLoading != null) {
                                    saveDataLoading.finish();
                                }
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showErrorDialog("合并视频失败，请重试", false);
                                    }
                                });
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Sorts by start time, ascending. Long.compareTo avoids the overflow that subtracting two long
     * values could cause, and Collections.sort keeps equal starts in their existing order.
     */
    private void listSort() {
        Collections.sort(replaceVoiceUtil, new Comparator<ReplaceVoiceUtil>() {
            @Override
            public int compare(ReplaceVoiceUtil lhs, ReplaceVoiceUtil rhs) {
                return Long.valueOf(lhs.getStartTime()).compareTo(Long.valueOf(rhs.getStartTime()));
            }
        });
    }

    private void showErrorDialog(String tip, final boolean isFinish) {
        // Shows nothing after onDestroy. When isFinish is true, the dialog's button closes the
        // activity; every call in this class passes false.
        if (!isClose) {
            MyLog.i("xyz","-----------------------------------");
            BelmerexDialogUtils.showNotifyDialog(getActivity(), "温馨提示", tip, "确定",
                    new BelmerexDialogUtils.OnDialogClickListener() {
                        @Override
                        public void onClick(boolean isPositiveBtn) {
                            if (isFinish) {
                                getActivity().finish();
                            }
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Allows error dialogs again once the fragment is back on screen.
        isClose = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Blocks later error dialogs from saveData callbacks and releases any playback player.
        isClose = true;
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
        }
    }


}
