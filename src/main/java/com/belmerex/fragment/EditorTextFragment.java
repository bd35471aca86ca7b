package com.belmerex.fragment;

import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.belmerex.activity.JuniorEditorActivity;
import com.belmerex.activity.VideoSaveActivity;
import com.belmerex.adapter.EditorTextColorAdapter;
import com.belmerex.api.MyLog;
import com.belmerex.api.db.ControlDb;
import com.belmerex.api.db.VttJsonDB;
import com.belmerex.api.player.tools.ToastHelper;
import com.belmerex.api.speech.JsonParser;
import com.belmerex.api.thread.OneThreadPoolManager;
import com.belmerex.api.thread.BelmerexThreadPoolManager;
import com.belmerex.api.tools.ByteTools;
import com.belmerex.api.tools.FFmpegTools;
import com.belmerex.api.tools.FileTools;
import com.belmerex.api.tools.FucUtil;
import com.belmerex.api.tools.GsonTools;
import com.belmerex.api.tools.NetworkTools;
import com.belmerex.api.tools.TimeTools;
import com.belmerex.api.util.VttJson;
import com.belmerex.api.widget.TvvFontView;
import com.belmerex.api.widget.audioPlay.AudioParam;
import com.belmerex.api.widget.audioPlay.AudioPlayer;
import com.belmerex.api.widget.audioPlay.util.SamplePlayer;
import com.belmerex.api.widget.audioPlay.util.SoundFile;
import com.belmerex.api.widget.audioPlay.util.RecordDirectory;
import com.belmerex.api.widget.audioPlay.view.WaveCanvas;
import com.belmerex.api.widget.audioPlay.view.WaveSurfaceView;
import com.belmerex.api.widget.audioPlay.view.WaveformView;
import com.belmerex.demo.sewisesdk.R;
import com.belmerex.dialog.BelmerexDialogUtils;
import com.belmerex.dialog.BelmerexLoadingHelper;
import com.belmerex.jni.JNI;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * Implements WaveformView.MoveTime so that getTime can store the piece range that getReplacePcm
 * cuts from the recording; clicks from the tool buttons arrive through onClick.
 */
public class EditorTextFragment extends Fragment implements View.OnClickListener, WaveformView.MoveTime {
    private final String TAG = EditorTextFragment.class.getSimpleName();
    private Resources mResources;
    private RadioGroup rg_editor_text;
    //字体颜色
    private RadioButton rbtn_editor_color;
    //字体大小
    private RadioButton rbtn_editor_size;
    //音频替换
    private RadioButton rbtn_editor_audio;
    //重识别
    private RadioButton rbtn_re_identification;
    //字幕颜色
    private GridView gd_color;
    //播放录音
    private ImageView btn_speak;
    private TvvFontView mTvvFontView;
    //语音播放
    private AudioPlayer mAudioPlayer;
    private ImageView btn_record_voice;
    private TextView tv_vtt;
    private TextView tv_time;
    private TextView tv_play_time;
    private Button btn_record;
    private Button btn_replace;
    /**
     * Ends with a slash, so each path is built as mFilePath + mFileName + ".pcm" or ".wav";
     * onCreateView creates the directory.
     */
    private String mFilePath;
    /**
     * Bound to the looper of the thread that constructs the fragment; the recording timer and the
     * FFmpeg callbacks post their view changes through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds a value only while a recording runs; each stop path calls Stop() and sets it to null,
     * so a second stop finds nothing to stop.
     */
    private WaveCanvas waveCanvas;
    private WaveSurfaceView waveSfv;
    /**
     * Base name passed to WaveCanvas; the recording is later read back from this name with both a
     * .pcm and a .wav extension.
     */
    private String mFileName = "recordAudio";
    private TextView tv_record_time;
    //video配置视频
    private VideoPlayerFragment mVideoPlayerFragment;
    //语音录制
    private static final int FREQUENCY = 44100;// 设置音频采样率，44100是目前的标准，但是某些设备仍然支持22050，16000，11025
    private static final int CHANNELCONGIFIGURATION = AudioFormat.CHANNEL_IN_MONO;// 设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
    private static final int AUDIOENCODING = AudioFormat.ENCODING_PCM_16BIT;// 音频录制格式
    public static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;// 音频输入-麦克风
    private AudioRecord audioRecord;// 音频获取源
    private int recBufSize;// 录音最小buffer大小
    /**
     * The order here is the grid order: the item click handler picks color[i] for grid position i,
     * so inserting a colour moves every later position.
     */
    private String[] color = {"#ffffff", "#000000", "#3c3c3c", "#999999", "#ebebeb"
            , "#ea3f2d", "#ff6e3f", "#fe993f", "#feb938"
            , "#fcff2a", "#fdff70", "#ffff9d"
            , "#c4ff31", "#76e117", "#00b300"
            , "#00d47f", "#00f3d5", "#00b1f4", "#087aed", "#4d4eff"
            , "#734cff", "#975aff", "#d180ff", "#ff9eff", "#ff6c98", "#e73f58", "#ba0001",};
    private String selectColor = "";
    //已编辑字幕
    private List<VttJson> json = new ArrayList<>();
    private String outputPath = "";
    /**
     * Target of getReplacePcm and source of PCM2AAC; it is overwritten on each replacement.
     */
    private String replacePcmPath;
    private EditorTextColorAdapter mAdapter;
    /**
     * Indices of 90316-byte pieces of the recorded PCM, set by getTime; while moveSTime is 0,
     * getReplacePcm recomputes moveETime from the subtitle length.
     */
    private int moveSTime = 0;
    private int moveETime = 0;
    private static final int BUTTON_SIZE_w = 39;// 显示的大小
    private static final int BUTTON_SIZE_h = 29;// 显示的大小
    SamplePlayer mPlayer;
    SoundFile mSoundFile;
    private WaveformView waveView;
    File mFile;
    float mDensity;
    private Timer recordCountTime;// 录制计时
    /**
     * Whole seconds counted by the timer since the record button went down; it is incremented on
     * the Timer thread and read on the main thread.
     */
    private int recordTime = 0;
    private RelativeLayout rl_voice_replace;
    private RelativeLayout rl_play_record;
    private RelativeLayout rl_re_identification;
    private RelativeLayout rl_audio_loading;
    private ProgressBar loading_audio_loading;
    private TextView tv_no_text;
    //识别文字
    private Button btn_identification_tvv;
    /**
     * Subtitles rebuilt by a recognition run, in the order the chunk results arrive; onClick
     * clears it before a new run and saveVttJson serialises it.
     */
    private List<VttJson> vtt_jsons = new ArrayList<>();
    private String reOutputPath = "";
    private TextView identification_poress;
    private TextView identification_tvv;
    /**
     * True while the current chunk's recognition is pending; the worker thread polls it once a
     * second, and init failure, an empty chunk, onError or a final result set it false.
     */
    private boolean isSpeecdEnd = true;
    /**
     * Holds a value while a recognition run is active; onClick starts nothing while it is set, and
     * it is cleared when the worker loop ends or after the last chunk's end of speech.
     */
    private Thread startThread = null;
    /**
     * Partial results for one chunk keyed by their sn field; the LinkedHashMap keeps insertion
     * order, so joining the values yields the text in arrival order.
     */
    private HashMap<String, String> mResultStr = new LinkedHashMap<>();
    /**
     * Next subtitle id; each subtitle or placeholder created takes the current value and
     * increments it.
     */
    private int vttId = 0;
    private Runnable tvv_run;
    //是否关闭当前界面
    private boolean isClose = false;
    //当前对应的字幕
    private VttJson currentVttItem;
    //知识点开始时间
    private double klgSTime;
    //知识点结束时间
    private double klgETime;
    //pcm字幕开始时间
    private double currentVttPcmSTime;
    //pcm字幕结束时间
    private double currentVttPcmETime;
    //录制结束是否停止
    private boolean isRecordStop = false;
    //字幕开始时间
    private double currentVttSTime;
    //字幕结束时间
    private double currentVttETime;

    /**
     * Needs the view to exist: before onCreateView tv_vtt is null and the call only stores the
     * item. Times are parsed from the subtitle's strings, so a non-numeric time throws
     * NumberFormatException. Example: a subtitle at 12.5–15.0 in an element starting at 10.0 gives
     * vttCountTime 2.5 and shows 2.5–5.0 as element-relative times.
     */
    public void setCurrentVttItem(VttJson currentVttItem) {
        this.currentVttItem = currentVttItem;
        if (this.currentVttItem != null && tv_vtt != null) {
            currentVttSTime = Double.valueOf(currentVttItem.getsTime());
            currentVttETime = Double.valueOf(currentVttItem.geteTime());
            vttCountTime = currentVttETime - currentVttSTime;
            MyLog.i(TAG, "vttCountTime:" + vttCountTime);
            // Reads the static element; it must already be set by the activity or this dereference
            // fails.
            klgSTime = JuniorEditorActivity.mKnowledgeElementsDB.getsTime();
            klgETime = JuniorEditorActivity.mKnowledgeElementsDB.geteTime();
            // The PCM times are relative to the element start because the recording covers only
            // this subtitle within that element.
            currentVttPcmSTime = currentVttSTime - klgSTime;
            currentVttPcmETime = currentVttETime - klgSTime;
            MyLog.i(TAG, "字幕 content:" + currentVttItem.getContent());
            tv_vtt.setText(currentVttItem.getContent());
            tv_time.setText(TimeTools.SecondToString1(currentVttPcmSTime) + "-" + TimeTools.SecondToString1(currentVttPcmETime));
            tv_vtt.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            // Returns the panel to display mode: any record button, playback controls, live
            // waveform and replace button from an earlier subtitle are hidden.
            btn_record.setVisibility(View.GONE);
            rl_play_record.setVisibility(View.GONE);
            waveSfv.setVisibility(View.GONE);
            tv_record_time.setVisibility(View.GONE);
            btn_replace.setVisibility(View.GONE);
        }
    }

    //当前字幕播放时长
    private double vttCountTime;

    public void setVideoSaveActivity(VideoSaveActivity mVideoSaveActivity) {
        this.mVideoSaveActivity = mVideoSaveActivity;
    }

    private VideoSaveActivity mVideoSaveActivity;

    public void setVideoPlayerFragment(VideoPlayerFragment mVideoPlayerFragment) {
        this.mVideoPlayerFragment = mVideoPlayerFragment;
    }

    /**
     * The listener runs once, at the next onResume, and is then dropped.
     */
    public void setOnFinished(OnFinished onFinished) {
        this.onFinished = onFinished;
    }

    private OnFinished onFinished;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editor_text, container, false);
        mResources = getActivity().getResources();
        // The replacement PCM, the recording and the adts files all live in this directory, so it
        // is created before initView can start any of them.
        mFilePath = FileTools.getAppStoragePath(getActivity()) + "/pcm/";
        replacePcmPath = mFilePath + "replacePcm.pcm";
        File file = new File(mFilePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        initView(view);
        return view;
    }

    /**
     * Any earlier timer is cancelled first so only one counter ticks. The task runs after one
     * second and then every second on the Timer thread and posts the view work to mHandler. Auto
     * stop: with vttCountTime 3.5 the check recordTime > 5.5 first passes at tick 6, which stops
     * the recording and loads it as ACTION_UP would, without the too-short check.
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
                recordTime++;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_record_time.setText(recordTime + "'s");
                        // isRecordStop guards against a stop both here and in ACTION_UP; whichever
                        // runs first sets it, and the other then does nothing.
                        if (recordTime > (vttCountTime + 2) && !isRecordStop) {
                            isRecordStop = true;
                            cancelPlayStateTimer();
                            if (waveCanvas != null) {
                                waveCanvas.Stop();
                                waveCanvas = null;
                            }
                            if (mVideoPlayerFragment != null) {
                                mVideoPlayerFragment.setCanPlay(true);
                            }
                            btn_record.setText("按住录音");
                            if (mVideoPlayerFragment != null) {
                                mVideoPlayerFragment.setGiveUpRecord(true);
                            }
                            // Playback and waveform are prepared from the same recording:
                            // setPcmPath loads the .pcm for AudioPlayer and initWaveView reads the
                            // .wav.
                            setPcmPath(mFilePath + mFileName + ".pcm");
                            initWaveView();
                        }
                    }
                });
            }
        }, 1000, 1000);// 录制计时
    }

    /**
     * Safe to call repeatedly: a missing timer is skipped and a cancelled one is dropped.
     */
    private void cancelPlayStateTimer() {
        if (recordCountTime != null) {
            recordCountTime.cancel();
            recordCountTime = null;
        }
    }

    /**
     * 初始化view
     *
     * @param view
     */
    private void initView(View view) {
        rg_editor_text = (RadioGroup) view.findViewById(R.id.rg_editor_text);
        rbtn_editor_color = (RadioButton) view.findViewById(R.id.rbtn_editor_color);
        rbtn_editor_size = (RadioButton) view.findViewById(R.id.rbtn_editor_size);
        rbtn_editor_audio = (RadioButton) view.findViewById(R.id.rbtn_editor_audio);
        rbtn_re_identification = (RadioButton) view.findViewById(R.id.rbtn_re_identification);
        gd_color = (GridView) view.findViewById(R.id.gd_color);
        mTvvFontView = (TvvFontView) view.findViewById(R.id.mTvvFontView);
        rl_voice_replace = (RelativeLayout) view.findViewById(R.id.rl_voice_replace);
        rl_play_record = (RelativeLayout) view.findViewById(R.id.rl_play_record);
        rl_re_identification = (RelativeLayout) view.findViewById(R.id.rl_re_identification);
        rl_audio_loading = (RelativeLayout) view.findViewById(R.id.rl_audio_loading);
        btn_identification_tvv = (Button) view.findViewById(R.id.btn_identification_tvv);
        btn_identification_tvv.setOnClickListener(this);
        identification_poress = (TextView) view.findViewById(R.id.identification_poress);
        identification_tvv = (TextView) view.findViewById(R.id.identification_tvv);
        tv_no_text = (TextView) view.findViewById(R.id.tv_no_text);
        btn_speak = (ImageView) view.findViewById(R.id.btn_speak);
        btn_record_voice = (ImageView) view.findViewById(R.id.btn_record_voice);
        tv_vtt = (TextView) view.findViewById(R.id.tv_vtt);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_play_time = (TextView) view.findViewById(R.id.tv_play_time);
        tv_record_time = (TextView) view.findViewById(R.id.tv_record_time);
        btn_record = (Button) view.findViewById(R.id.btn_record);
        btn_replace = (Button) view.findViewById(R.id.btn_replace);
        waveSfv = (WaveSurfaceView) view.findViewById(R.id.wavesfv);
        waveView = (WaveformView) view.findViewById(R.id.waveview);
        // The surface is drawn above the window with a translucent pixel format, so the live
        // waveform overlays the layout behind it.
        if (waveSfv != null) {
            waveSfv.setLine_off(42);
            waveSfv.setZOrderOnTop(true);
            waveSfv.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        waveView.setLine_offset(42);
        btn_speak.setOnClickListener(this);
        btn_record_voice.setOnClickListener(this);
        btn_replace.setOnClickListener(this);
        // Returning false leaves the Button's own touch handling in place; as a clickable view it
        // still takes the gesture, so ACTION_UP reaches this listener.
        btn_record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btn_record.setText("松开结束");
                        waveSfv.setVisibility(View.VISIBLE);
                        tv_record_time.setVisibility(View.VISIBLE);
                        tv_time.setVisibility(View.GONE);
                        // initAudio must run first: startAudio hands the AudioRecord and buffer
                        // size it creates to WaveCanvas.
                        initAudio();
                        startAudio();
                        // The counter and the stop flag are reset before the timer starts, so the
                        // first tick shows 1 and the auto stop is armed again.
                        recordTime = 0;
                        tv_record_time.setText("0's");
                        isRecordStop = false;
                        startPlayStateTimer();
                        if (mVideoPlayerFragment != null) {
                            // Video playback is stopped and disabled while recording; every stop
                            // path re-enables it with setCanPlay(true).
                            mVideoPlayerFragment.videoStop();
                            mVideoPlayerFragment.setCanPlay(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!isRecordStop) {
                            isRecordStop = true;
                            cancelPlayStateTimer();
                            if (waveCanvas != null) {
                                waveCanvas.Stop();
                                waveCanvas = null;
                            }
                            if (mVideoPlayerFragment != null) {
                                mVideoPlayerFragment.setCanPlay(true);
                            }
                            btn_record.setText("按住录音");
                            // recordTime counts whole ticks, so a release at 3.9 s counts 3; with
                            // a 3.5 s subtitle that is too short, a toast is shown and no playback
                            // or waveform is prepared.
                            if (recordTime < vttCountTime) {
                                ToastHelper.showToast(getActivity(), "录制时间不能小于当前字幕的时长");
                            } else {
                                if (mVideoPlayerFragment != null) {
                                    mVideoPlayerFragment.setGiveUpRecord(true);
                                }
                                setPcmPath(mFilePath + mFileName + ".pcm");
                                initWaveView();
                            }

                        }
                        break;
                }
                return false;
            }
        });
        // Each dot position changes the player's subtitle size and sets the shared isEdit flag;
        // with no player fragment nothing changes.
        mTvvFontView.setOnDotPosition(new TvvFontView.OnDotPosition() {
            @Override
            public void onDotPosition(int i) {
                if (mVideoPlayerFragment != null) {
                    mVideoPlayerFragment.setTvvTextSize(i);
                    JuniorEditorActivity.isEdit = true;
                }
            }
        });
        if (mVideoPlayerFragment != null) {
            int tvvTextSize = mVideoPlayerFragment.getTvvTextSize();
            MyLog.i(TAG, "字幕大小：" + (tvvTextSize - 12) / 2);
            // Inverse of the size scale, with integer division: a size of 20 gives dot 4, 12 gives
            // 0, and 13 also gives 0.
            mTvvFontView.setDotPosition((tvvTextSize - 12) / 2);
        }
        mAdapter = new EditorTextColorAdapter(getActivity(), color);
        gd_color.setAdapter(mAdapter);
        // The selected colour goes to the player and the adapter position marks the chosen cell in
        // the grid.
        gd_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectColor = color[i];
                if (mVideoPlayerFragment != null) {
                    mVideoPlayerFragment.setTvvTextColor(selectColor);
                    JuniorEditorActivity.isEdit = true;
                }
                mAdapter.setPosition(i);
            }
        });
        // While recognition runs, any tab change is reverted by re-checking the recognition tab.
        // That re-check fires this listener once more, but setChecked on an already-checked button
        // fires nothing, so the reversal stops there.
        rg_editor_text.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (isIdentificationing) {
                    ToastHelper.showToast(getActivity(), "正在识别字幕中，请勿离开");
                    rbtn_re_identification.setChecked(true);
                } else {
                    // Reads the checked id from the group; each id shows exactly one of the four
                    // panels and hides the other three.
                    int checkId = radioGroup.getCheckedRadioButtonId();
                    if (checkId == R.id.rbtn_editor_color) {
                        gd_color.setVisibility(View.VISIBLE);
                        mTvvFontView.setVisibility(View.GONE);
                        rl_voice_replace.setVisibility(View.GONE);
                        rl_re_identification.setVisibility(View.GONE);
                    } else if (checkId == R.id.rbtn_editor_size) {
                        gd_color.setVisibility(View.GONE);
                        mTvvFontView.setVisibility(View.VISIBLE);
                        rl_voice_replace.setVisibility(View.GONE);
                        rl_re_identification.setVisibility(View.GONE);
                    } else if (checkId == R.id.rbtn_editor_audio) {
                        gd_color.setVisibility(View.GONE);
                        mTvvFontView.setVisibility(View.GONE);
                        rl_voice_replace.setVisibility(View.VISIBLE);
                        rl_re_identification.setVisibility(View.GONE);
                    } else if (checkId == R.id.rbtn_re_identification) {
                        rl_re_identification.setVisibility(View.VISIBLE);
                        gd_color.setVisibility(View.GONE);
                        mTvvFontView.setVisibility(View.GONE);
                        rl_voice_replace.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 音频播放
     */
    public void play() {
        // The player exists only after setPcmPath has run, so before a recording is loaded these
        // controls do nothing.
        if (mAudioPlayer != null) {
            MyLog.i(TAG, "进来没呢");
            mAudioPlayer.play();
        }
    }

    /**
     * 暂停音频播放
     */
    public void pause() {
        if (mAudioPlayer != null) {
            mAudioPlayer.pause();
        }
    }

    /**
     * 停止音频
     */
    public void stop() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
        }
    }

    /**
     * 音频参数
     *
     * @return
     */
    public AudioParam getAudioParam() {
        // Fixed parameters for each AudioPlayer that setPcmPath creates: 44100 Hz, channel value
        // 2, 16-bit PCM.
        AudioParam mAudioParam = new AudioParam();
        mAudioParam.mFrequency = FREQUENCY;
        mAudioParam.mChannel = 2;
        mAudioParam.mSampBit = AudioFormat.ENCODING_PCM_16BIT;
        return mAudioParam;
    }

    /**
     * 设置pcm语音数据
     */
    private void setPcmPath(String path) {
        // A new AudioPlayer is created on each call. When the file cannot be read into memory, no
        // data source is set and prepare still runs.
        outputPath = path;
        MyLog.i(TAG, "outputPath:" + path);
        mAudioPlayer = new AudioPlayer(mHandler);
        AudioParam mAudioParam = getAudioParam();
        mAudioPlayer.setAudioParam(mAudioParam);
        byte[] data = FucUtil.getPCMData(outputPath);
        if (data != null) {
            MyLog.i(TAG, "data size:" + data.length);
            mAudioPlayer.setDataSource(data);
        }
        mAudioPlayer.prepare();
    }

    /**
     * 初始化录音
     */
    public void initAudio() {
        // 获得缓冲区字节大小
        recBufSize = AudioRecord.getMinBufferSize(FREQUENCY, CHANNELCONGIFIGURATION, AUDIOENCODING);
        audioRecord = new AudioRecord(AUDIO_SOURCE, FREQUENCY, CHANNELCONGIFIGURATION, AudioFormat.ENCODING_DEFAULT, recBufSize);
        RecordDirectory.createDirectory();
    }

    /**
     * 开始录音
     */
    private void startAudio() {
        // The waveform baseline is the vertical middle of the surface; the callback given to
        // WaveCanvas only returns true.
        waveCanvas = new WaveCanvas();
        waveCanvas.baseLine = waveSfv.getHeight() / 2;
        waveCanvas.Start(audioRecord, recBufSize, waveSfv, mFileName, mFilePath, new Handler.Callback() {

            @Override
            public boolean handleMessage(Message arg0) {
                return true;
            }
        });
    }

    /**
     * Set true before each load; the background decoder posts the view update only while it is
     * true.
     */
    boolean mLoadingKeepGoing;

    private void initWaveView() {
        loadFromFile();
    }

    /**
     * The calling thread pauses 300 ms before the .wav written by WaveCanvas is opened. Decoding
     * then runs on the shared thread pool; a null result or any exception ends the load without
     * changing the views.
     */
    private void loadFromFile() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mFile = new File(mFilePath + mFileName + ".wav");
        mLoadingKeepGoing = true;
        BelmerexThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mSoundFile = SoundFile.create(mFile.getAbsolutePath(), null);
                    if (mSoundFile == null) {
                        return;
                    }
                    mPlayer = new SamplePlayer(mSoundFile);
                } catch (final Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (mLoadingKeepGoing) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            finishOpeningSoundFile();
                            // Switches the panel from recording to review: the live waveform and
                            // counter are hidden and the playback row and replace button are
                            // shown, with the final second count.
                            waveSfv.setVisibility(View.INVISIBLE);
                            tv_record_time.setVisibility(View.INVISIBLE);
                            rl_play_record.setVisibility(View.VISIBLE);
                            btn_record.setVisibility(View.INVISIBLE);
                            btn_replace.setVisibility(View.VISIBLE);
                            tv_play_time.setText(recordTime + "'s");
                        }
                    };
                    // The result is posted only while the fragment is attached to an activity;
                    // once detached, getActivity returns null and the decoded file is not shown.
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(runnable);
                    }
                }
            }
        });
    }

    private boolean isInit = false;

    /**
     * Gives the decoded file to WaveformView and reads the screen density; the heights are
     * computed on the next layout, when the view has its size. vttCountTime is truncated here, so
     * 3.5 s passes as 3.
     */
    private void finishOpeningSoundFile() {
        waveView.setSoundFile(mSoundFile);
        DisplayMetrics mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        mDensity = mMetrics.density;
        isInit = false;
        waveView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The global layout listener fires on every layout pass, and this flag limits the
                // height computation to the first one. It is reset for each recording, and the
                // listener removes itself once the heights are computed.
                if (!isInit) {
                    isInit = true;
                    waveView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    waveView.recomputeHeights(recordTime, (int) vttCountTime, mDensity);
                }
            }
        });
    }

    /**
     * Flags 1 to 4 check the colour, size, audio and recognition tabs, and any other value does
     * nothing. Checking a tab fires the group listener, which shows the matching panel; the null
     * checks let the host call this before the view exists.
     */
    public void setView(int flag) {
        switch (flag) {
            case 1:
                if (rbtn_editor_color != null) {
                    rbtn_editor_color.setChecked(true);
                }
                break;
            case 2:
                if (rbtn_editor_size != null) {
                    rbtn_editor_size.setChecked(true);
                }
                break;
            case 3:
                if (rbtn_editor_audio != null) {
                    rbtn_editor_audio.setChecked(true);
                }
                break;
            case 4:
                if (rbtn_re_identification != null) {
                    rbtn_re_identification.setChecked(true);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_speak) {
            play();
        } else if (id == R.id.btn_record_voice) {
            // Audio replacement needs a subtitle chosen through setCurrentVttItem; without one the
            // user is told to play and pick a subtitle first.
            if (currentVttItem == null) {
                ToastHelper.showToast(getActivity(), "请播放后，选择对应字幕音频替换");
            } else {
                // Enters recording mode: only the record button is left for the user, and
                // setGiveUpRecord(false) is reported to the player.
                btn_record.setVisibility(View.VISIBLE);
                tv_vtt.setVisibility(View.GONE);
                tv_time.setVisibility(View.INVISIBLE);
                rl_play_record.setVisibility(View.GONE);
                btn_replace.setVisibility(View.GONE);
                if (mVideoPlayerFragment != null) {
                    mVideoPlayerFragment.setGiveUpRecord(false);
                }
            }
        } else if (id == R.id.btn_replace) {
            if (currentVttItem == null) {
                ToastHelper.showToast(getActivity(), "请播放后，选择对应字幕音频替换");
            } else {
                // The progress dialog opened here is dismissed by the failure and success handlers
                // further down the replaceVoice and cutVideo chain.
                BelmerexLoadingHelper.showProgress(R.string.belmerex_replaceing, false, getActivity());
                replaceVoice();
            }
        } else if (id == R.id.btn_identification_tvv) {
            // Recognition uses the cloud engine set in setParam, so it is refused without a
            // network connection.
            if (!NetworkTools.isConnectingToInternet(getActivity())) {
                ToastHelper.showToast(getActivity(), "当前网络不可用无法进行语音识别，请检测网络连接状况");
            } else {
                // A click is ignored while a recognition run is in progress. Progress, the id
                // counter, the subtitle list and the no-text map are reset only when a new run
                // starts.
                if (startThread == null) {
                    setPoress("0%");
                    vttId = 0;
                    noTextMap.clear();
                    vtt_jsons.clear();
                    startVtt();
                }
            }
        }
    }

    /**
     * Shows the same recording layout as the record-voice button, without calling setGiveUpRecord
     * on the player.
     */
    public void giveUpRecord() {
        btn_record.setVisibility(View.VISIBLE);
        tv_vtt.setVisibility(View.GONE);
        tv_time.setVisibility(View.INVISIBLE);
        rl_play_record.setVisibility(View.GONE);
        btn_replace.setVisibility(View.GONE);
    }

    /**
     * 替换视频
     */
    private void replaceVoice() {
        // Runs on the calling thread and must finish before PCM2AAC reads replacePcmPath.
        getReplacePcm();
        // Each adts file is named after TimeTools.getSystemTime(), while the merged clip goes to a
        // fixed replaceVideo.ts that each replacement overwrites.
        final String adtsPath = mFilePath + TimeTools.getSystemTime() + ".adts";
        MyLog.i(TAG, "VideoPath:" + JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath());
        final String outPutPath = FileTools.getAppStoragePath(getActivity()) + "/video/replaceVideo.ts";
        FFmpegTools.PCM2AAC(replacePcmPath, adtsPath, new JNI.OnExecListener() {
            @Override
            public void onExecuted(int ret) {
                MyLog.i(TAG, "PCM2AAC ret:" + ret);
                MyLog.i(TAG, "currentVttPcmSTime:" + currentVttSTime);
                MyLog.i(TAG, "currentVttPcmETime:" + currentVttETime);
                if (ret == 0) {
                    // Waits one second after a successful conversion before merging; any nonzero
                    // result from either FFmpeg step dismisses the progress and shows the retry
                    // dialog.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The merge uses the subtitle's absolute times on the element's
                            // current video: start and length, for example 12.5 and 2.5 for a
                            // subtitle at 12.5–15.0.
                            FFmpegTools.mergeTs(JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath(), adtsPath
                                    , outPutPath, currentVttSTime, currentVttETime - currentVttSTime
                                    , new JNI.OnExecListener() {
                                        @Override
                                        public void onExecuted(int ret) {
                                            MyLog.i(TAG, "dev 合并需要替换的音频路径：" + outPutPath);
                                            MyLog.i(TAG, "dev 合并需要替换的音频结果：" + ret);
                                            if (ret == 0) {
                                                mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The cut and concatenation run in CutVideo on
                                                        // OneThreadPoolManager, off the handler's thread.
                                                        OneThreadPoolManager.getInstance().execute(new CutVideo(outPutPath));
                                                    }
                                                });
                                            } else {
                                                mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        BelmerexLoadingHelper.dismissProgress();
                                                        showErrorDialog("替换音频失败，请重试", false);
                                                    }
                                                });
                                            }
                                        }
                                    });
                        }
                    }, 1000);
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            BelmerexLoadingHelper.dismissProgress();
                            showErrorDialog("替换音频失败，请重试", false);
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取替换的pcm
     */
    private void getReplacePcm() {
        // Reads the recording and splits it into 90316-byte pieces, then writes pieces moveSTime
        // up to moveETime - 1 to replacePcmPath. With moveSTime 0 the end is (int) vttCountTime,
        // so a 3.5 s subtitle takes pieces 0, 1 and 2. The range must lie inside the piece list or
        // get throws IndexOutOfBoundsException. With no recorded data the file is left as it was.
        byte[] audioData0 = FucUtil.File2byte(mFilePath + mFileName + ".pcm");
        List<short[]> mReplaceData = new ArrayList<>();
        if (audioData0 != null && audioData0.length > 0) {
            List<byte[]> bytes = FucUtil.splitBuffer(audioData0, audioData0.length, 90316);
            if (moveSTime == 0) {
                moveETime = (int) vttCountTime;
            }
            for (int i = moveSTime; i < moveETime; i++) {
                // Each piece is turned into shorts with the flag true, and writeShort below writes
                // each value high byte first.
                mReplaceData.add(ByteTools.Bytes2Shorts(bytes.get(i), true));
            }

            File file = new File(replacePcmPath);
            OutputStream os = null;

            try {
                os = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(os);
                DataOutputStream dos = new DataOutputStream(bos);

                try {
                    MyLog.i(TAG, "replaceData.size():" + mReplaceData.size());
                    for (int i = 0; i < mReplaceData.size(); i++) {
                        short[] results = mReplaceData.get(i);
                        for (int j = 0; j < results.length; j++) {
                            dos.writeShort(results[j]);
                        }
                    }
                    dos.close();
                    bos.close();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean cuting = false;

    private boolean isReplaceFinish = false;
    /**
     * Segments for MergeVideo in playback order: the part before the subtitle, the replaced clip,
     * then the part after it.
     */
    private List<String> cutPaths = new ArrayList<>();

    /**
     * 视频裁剪与合并
     *
     * @param replaceVideoPath
     */
    private void cutVideo(String replaceVideoPath) {
        cutPaths.clear();
        isCutFinish = true;
        double duration = FFmpegTools.getVideoDuration(JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath());
        MyLog.i(TAG, "duration:" + duration);
        MyLog.i(TAG, "currentVttSTime:" + currentVttSTime);
        MyLog.i(TAG, "currentVttETime:" + currentVttETime);
        if (currentVttSTime == 0) {
            String outputPath = FileTools.getAppStoragePath(getActivity()) + "/video/replace0.ts";
            MyLog.i(TAG, "outputPath1111:" + outputPath);
            // With the subtitle at the start, the replaced clip goes in first and only the tail
            // from the subtitle end to the duration is cut.
            cutPaths.add(replaceVideoPath);
            int ret = JNI.tsparserCut_(getActivity(), JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath()
                    , outputPath, String.valueOf(currentVttETime), String.valueOf(duration));
            MyLog.i(TAG, "dev 裁剪结果：" + ret);
            // On a failed cut the loading progress shown by onClick is dismissed and the error
            // dialog is posted.
            if (ret != 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BelmerexLoadingHelper.dismissProgress();
                        showErrorDialog("合并音视频失败，请重试", false);
                    }
                });
                return;
            } else {
                cutPaths.add(outputPath);
            }
            isCutFinish = false;
        } else if (currentVttETime == duration) {
            String outputPath = FileTools.getAppStoragePath(getActivity()) + "/video/replace1.ts";
            MyLog.i(TAG, "outputPath2222:" + outputPath);
            int ret = JNI.tsparserCut_(getActivity(), JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath()
                    , outputPath, String.valueOf(0), String.valueOf(currentVttSTime));
            MyLog.i(TAG, "dev 裁剪结果：" + ret);
            if (ret != 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BelmerexLoadingHelper.dismissProgress();
                        showErrorDialog("合并音视频失败，请重试", false);
                    }
                });
                return;
            } else {
                cutPaths.add(outputPath);
                cutPaths.add(replaceVideoPath);
            }
            isCutFinish = false;
        } else {
            String outputPath = FileTools.getAppStoragePath(getActivity()) + "/video/replace0.ts";
            MyLog.i(TAG, "outputPath3333:" + outputPath);
            MyLog.i(TAG, "duration:" + duration);
            int ret = JNI.tsparserCut_(getActivity(), JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath()
                    , outputPath, String.valueOf(0), String.valueOf(currentVttSTime));
            MyLog.i(TAG, "dev 第一段音视频裁剪结果：" + ret);
            if (ret != 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BelmerexLoadingHelper.dismissProgress();
                        showErrorDialog("合并音视频失败，请重试", false);
                    }
                });
                return;
            } else {
                cutPaths.add(outputPath);
                cutPaths.add(replaceVideoPath);
            }

            String outputPath2 = FileTools.getAppStoragePath(getActivity()) + "/video/replace2.ts";
            MyLog.i(TAG, "第三段音视频:" + outputPath2);
            int ret2 = JNI.tsparserCut_(getActivity(), JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath()
                    , outputPath2, String.valueOf(currentVttETime), String.valueOf(duration));
            MyLog.i(TAG, "dev 第三段音视频裁剪结果：" + ret2);
            if (ret2 != 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BelmerexLoadingHelper.dismissProgress();
                        showErrorDialog("合并音视频失败，请重试", false);
                    }
                });
                return;
            } else {
                cutPaths.add(outputPath2);
            }
        }
        // The merged video gets a new timestamped name under /video, so the original file stays
        // where it was.
        final String newVideoPath = FileTools.getAppStoragePath(getActivity()) + "/video/"
                + TimeTools.getSystemTime() + ".ts";
        MyLog.i(TAG, "合成最后的视频:" + newVideoPath);
        try {
            final String textPath = FileTools.getAppStoragePath(getActivity()) + "/video/textPath.txt";

            // MergeVideo takes the segment list and a list file at textPath, which the callback
            // deletes whatever the result.
            FFmpegTools.MergeVideo(cutPaths, newVideoPath, textPath, new JNI.OnExecListener() {
                @Override
                public void onExecuted(int ret) {
                    MyLog.i(TAG, "合成视频:" + ret);
                    isCutFinish = false;
                    new File(textPath).delete();
                    if (ret == 0) {
                        // On success the element now points to the new file, and the player
                        // reloads it at the element start in milliseconds, for example 10.0 s as
                        // 10000.
                        JuniorEditorActivity.mKnowledgeElementsDB.setVideoPath(newVideoPath);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                BelmerexLoadingHelper.dismissProgress();
                                ToastHelper.showToast(getActivity(), "替换成功");
                                btn_record.setVisibility(View.INVISIBLE);
                                tv_vtt.setVisibility(View.VISIBLE);
                                rl_play_record.setVisibility(View.GONE);
                                tv_time.setVisibility(View.VISIBLE);
                                btn_replace.setVisibility(View.GONE);
                                if (mVideoPlayerFragment != null) {
                                    mVideoPlayerFragment.setGiveUpRecord(false);
                                }
                                mVideoPlayerFragment.setVideoPath((long) (JuniorEditorActivity.mKnowledgeElementsDB.getsTime() * 1000), newVideoPath);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                BelmerexLoadingHelper.dismissProgress();
                                showErrorDialog("替换失败，请重试", false);
                            }
                        });
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 裁剪合并视频
     */
    private class CutVideo implements Runnable {
        private String replaceVideoPath;

        public CutVideo(String replaceVideoPath) {
            this.replaceVideoPath = replaceVideoPath;
        }

        @Override
        public void run() {
            cutVideo(replaceVideoPath);
        }
    }

    private boolean isCutFinish = false;

    /**
     * A nonzero init code clears isSpeecdEnd, so the worker thread stops waiting on a chunk whose
     * recognizer failed to start.
     */
    private InitListener mStreamInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            MyLog.i(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                isSpeecdEnd = false;
            }
        }
    };

    /**
     * Set while recognition runs; the tab listener uses it to keep the user on the recognition
     * tab, and saveVttJson clears it.
     */
    private boolean isIdentificationing = false;

    /**
     * 开启识别字幕
     */
    private void startVtt() {
        MyLog.i(TAG, "开始识别");
        BelmerexLoadingHelper.showProgress(R.string.belmerex_loading_addr, false, getActivity());
        isIdentificationing = true;
        rl_audio_loading.setVisibility(View.VISIBLE);
        identification_tvv.setVisibility(View.VISIBLE);
        identification_poress.setVisibility(View.VISIBLE);
        btn_identification_tvv.setVisibility(View.GONE);
        tv_no_text.setVisibility(View.GONE);

        reOutputPath = FileTools.getAppStoragePath(getActivity()) + "/pcm/" + JuniorEditorActivity.mKnowledgeElementsDB.getKey() + ".pcm";
        String outPath = reOutputPath.substring(0, reOutputPath.lastIndexOf("/"));
        File directoryFile = new File(outPath);
        if (!directoryFile.exists()) {
            directoryFile.mkdirs();
        }
        MyLog.i(TAG, "VideoPath:" + JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath());
        MyLog.i(TAG, "reOutputPath:" + reOutputPath);
        File file = new File(reOutputPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FFmpegTools.getKlgElementPCM(JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath(), reOutputPath
                , JuniorEditorActivity.mKnowledgeElementsDB.getsTime()
                , JuniorEditorActivity.mKnowledgeElementsDB.geteTime(), 16000, new JNI.OnExecListener() {
                    @Override
                    public void onExecuted(int ret) {
                        MyLog.i(TAG, "pcm ret:" + ret);
                        if (startThread == null) {
                            if (ret != 0) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        BelmerexLoadingHelper.dismissProgress();
                                        showErrorDialog("转换音频格式出错，请退出后重试", true);
                                    }
                                });
                            } else {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        BelmerexLoadingHelper.dismissProgress();
                                        startThread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Window times are whole seconds: an element from
                                                // 10.7 to 23.4 gives windows 10–15, 15–20 and 20–23,
                                                // the last clipped to endTime.
                                                int startTime = (int) JuniorEditorActivity.mKnowledgeElementsDB.getsTime();
                                                int endTime = (int) JuniorEditorActivity.mKnowledgeElementsDB.geteTime();
                                                byte[] audiobyte = FucUtil.File2byte(reOutputPath);
                                                MyLog.i(TAG, "audioData length:" + (audiobyte != null ? audiobyte.length : 0));
                                                if (audiobyte != null && audiobyte.length > 0) {
                                                    // 160000 bytes per chunk: at the 16000 Hz requested
                                                    // from getKlgElementPCM, and with 2-byte samples,
                                                    // that is 16000 * 2 * 5 = 160000 bytes of mono
                                                    // audio. So a chunk is five seconds, matching the
                                                    // window it is labelled with.
                                                    List<byte[]> bytes = FucUtil.splitBuffer(audiobyte, audiobyte.length, 160000);
                                                    MyLog.i(TAG, "splitBuffer :" + bytes.size());
                                                    int i = 0;
                                                    // isClose, set in onDestroy, stops the loop before
                                                    // the next chunk once the fragment is destroyed.
                                                    while (i < bytes.size() && !isClose) {
                                                        // The flag is raised before initSpeecd starts the
                                                        // recognizer, so a callback that clears it quickly
                                                        // is not overwritten afterwards.
                                                        isSpeecdEnd = true;
                                                        byte[] fiveSeconds = bytes.get(i);
                                                        MyLog.i(TAG, "fiveSeconds:" + fiveSeconds.length);
                                                        int currentEndTiem = startTime + 5;
                                                        if (currentEndTiem >= endTime) {
                                                            currentEndTiem = endTime;
                                                        }
                                                        // Only the last chunk is flagged, and its callbacks
                                                        // save the subtitles; index is 1-based for the
                                                        // progress figure.
                                                        if (i >= bytes.size() - 1) {
                                                            initSpeecd(fiveSeconds, startTime, currentEndTiem, true, i + 1);
                                                        } else {
                                                            initSpeecd(fiveSeconds, startTime, currentEndTiem, false, i + 1);
                                                        }
                                                        MyLog.i(TAG, "start isSpeecdEnd:" + isSpeecdEnd);
                                                        // 等待当前片段识别结束
                                                        while (isSpeecdEnd) {
                                                            try {
                                                                Thread.sleep(1000);
                                                            } catch (InterruptedException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        MyLog.i(TAG, "end isSpeecdEnd:" + isSpeecdEnd);
                                                        startTime = startTime + 5;
                                                        i++;
                                                    }
                                                }
                                                startThread = null;
                                            }
                                        });
                                        startThread.start();
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * A new recognizer is created per chunk with the partial-result map cleared. The whole chunk
     * is written at once and stopListening ends the input, so the engine returns its final result
     * or an error for that chunk. An empty chunk clears isSpeecdEnd at once so the worker moves
     * on.
     */
    private void initSpeecd(final byte[] audiobyte, final int startTime, final int endTime, final boolean isLastAudio
            , final int index) {
        if (audiobyte != null && audiobyte.length > 0) {
            mResultStr.clear();
            SpeechRecognizer mStreamIat = SpeechRecognizer.createRecognizer(getActivity(), mStreamInitListener);
            setParam(mStreamIat, null);
            mStreamIat.startListening(new RecognizerListener() {
                @Override
                public void onVolumeChanged(int i, byte[] bytes) {
                }

                @Override
                public void onBeginOfSpeech() {
                    MyLog.i(TAG, "---------开始语音输入");
                }

                @Override
                public void onEndOfSpeech() {
                    MyLog.i(TAG, "----------语音读写结束 isLastAudio:" + isLastAudio);
                    // For the last chunk the end of speech already saves the subtitles and marks
                    // 100%, and startThread is cleared on the handler thread.
                    if (isLastAudio) {
                        saveVttJson();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setPoress("100%");
                                startThread = null;
                            }
                        });
                    }
                }

                @Override
                public void onError(SpeechError error) {
                    MyLog.i(TAG, "----------语音读写错误:" + error.toString());
                    MyLog.i(TAG, "----------语音读写错误 isLastAudio:" + isLastAudio);
                    // For code 20001 a network toast is shown; for 20001 and 10118 a "..."
                    // placeholder is kept for the window, and other errors add no subtitle. The
                    // flag is then cleared so the next chunk starts.
                    if (error.getErrorCode() == 20001) {
                        ToastHelper.showToast(getActivity(), "网络错误，无法识别。");
                        printResult(startTime, endTime);
                    } else if (error.getErrorCode() == 10118) {
                        printResult(startTime, endTime);
                    }
                    isSpeecdEnd = false;
                    if (isLastAudio) {
                        saveVttJson();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setPoress("100%");
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DecimalFormat df = new DecimalFormat("######0.00");
                                // Progress is the window length times the chunk index over the
                                // element duration: a 5 s window, index 2 and a 40 s element give
                                // 25, shown as "25.00%"; the value is made positive and capped at
                                // 100.
                                double dPoress = (endTime - startTime) * index * 100 / JuniorEditorActivity.mKnowledgeElementsDB.getDuration();
                                dPoress = Math.abs(dPoress);
                                if (dPoress >= 100) {
                                    dPoress = 100;
                                }
                                String poress = df.format(dPoress);
                                setPoress(poress + "%");
                            }
                        });
                    }
                }

                @Override
                public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                    MyLog.i(TAG, "数据：222222---" + recognizerResult.toString() + "---isLast:" + isLast);
                    MyLog.i(TAG, "语音回调中 isLastAudio：" + isLastAudio);
                    printResult(recognizerResult, startTime, endTime, isLast, isLastAudio, index);
                }

                @Override
                public void onEvent(int i, int i1, int i2, Bundle bundle) {

                }
            });
            MyLog.i(TAG, "----byte[] length:" + audiobyte.length);
            mStreamIat.writeAudio(audiobyte, 0, audiobyte.length);
            mStreamIat.stopListening();
        } else {
            isSpeecdEnd = false;
        }
    }

    /**
     * 参数设置
     *
     * @param mRecognizer
     * @param path
     */
    private void setParam(SpeechRecognizer mRecognizer, String path) {
        // 清空参数
        mRecognizer.setParameter("params", null);

        // 设置识别引擎
        mRecognizer.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mRecognizer.setParameter("result_type", "json");

        // 设置听写领域
        mRecognizer.setParameter("domain", "iat");
        // 设置普通话
        String lag = "mandarin";
        // lag is fixed to mandarin, so the else branch runs and sets zh_cn with accent mandarin.
        if (lag.equals("en_us")) {
            // 设置英文
            mRecognizer.setParameter("language", "en_us");
        } else {
            // 设置语言
            mRecognizer.setParameter("language", "zh_cn");
            // 设置语言区域
            mRecognizer.setParameter("accent", lag);
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mRecognizer.setParameter("vad_bos", "40000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mRecognizer.setParameter("vad_eos", "10000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mRecognizer.setParameter("asr_ptt", "1");

        // 音频由writeAudio写入
        mRecognizer.setParameter("audio_source", "-1");

    }

    //无识别结果的片段开始时间
    private Map<Integer, String> noTextMap = new Hashtable<>();

    /**
     * Adds a "..." subtitle for a window with no usable result, white and size 15, the same style
     * as recognised subtitles.
     */
    private void printResult(int startTime, int endTime) {
        if (!noTextMap.containsKey(startTime)) {
            VttJson vtt = new VttJson();
            vtt.setId(vttId++);
            vtt.setContent("...");
            MyLog.i(TAG, "resultString:..................");
            vtt.seteTime(endTime + "");
            vtt.setsTime(startTime + "");
            vtt.setColor("#ffffff");
            vtt.setSize(15);
            vtt_jsons.add(vtt);
            noTextMap.put(startTime, "...");
        }
    }

    /**
     * Each result is stored under its sn, so a repeated sn replaces the earlier text. If the JSON
     * does not parse, sn stays null and the text goes under the null key, which LinkedHashMap
     * accepts. The joined text covers every result of the chunk so far.
     */
    private void printResult(RecognizerResult results, int startTime, int endTime, boolean isLast, boolean isLastAudio
            , int index) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mResultStr.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mResultStr.keySet()) {
            resultBuffer.append(mResultStr.get(key));
        }
        MyLog.i(TAG, "resultBuffer:" + resultBuffer + "---startTime:" + startTime + "---endTime:" + endTime);
        // A subtitle is added only on the final result of a chunk. It gets "..." if nothing was
        // recognised. Only the final result ends the wait on the chunk.
        if (isLast) {
            VttJson vtt = new VttJson();
            vtt.setId(vttId++);
            if (resultBuffer.length() > 0) {
                vtt.setContent(resultBuffer.toString());
                MyLog.i(TAG, "resultString:" + resultBuffer.toString());
            } else {
                vtt.setContent("...");
                MyLog.i(TAG, "resultString:..................");
            }
            vtt.seteTime(endTime + "");
            vtt.setsTime(startTime + "");
            vtt.setColor("#ffffff");
            vtt.setSize(15);
            MyLog.i(TAG, "resultString:" + resultBuffer.toString());
            vtt_jsons.add(vtt);
            mResultStr.clear();
            isSpeecdEnd = false;
            DecimalFormat df = new DecimalFormat("######0.00");
            // Same progress formula as in onError; when the last chunk finishes, saveVttJson runs
            // and the display is set to 100%.
            double dPoress = (endTime - startTime) * index * 100 / JuniorEditorActivity.mKnowledgeElementsDB.getDuration();
            dPoress = Math.abs(dPoress);
            if (dPoress >= 100) {
                dPoress = 100;
            }
            String poress = df.format(dPoress);
            setPoress(poress + "%");
            if (isLastAudio) {
                saveVttJson();
                setPoress("100%");
            }
        }
    }


    /**
     * Does nothing without a current element. An empty result list is replaced by one "..."
     * subtitle spanning the whole element, so the element never stores an empty list. The element
     * is then updated in the database, a VttJsonDB row with empty vtt_json is saved, the
     * recognition views are reset and the JSON is passed to the player.
     */
    private void saveVttJson() {
        if (JuniorEditorActivity.mKnowledgeElementsDB != null) {
            MyLog.i(TAG, "vttJson:" + GsonTools.getInstance().toJson(vtt_jsons));
            if (vtt_jsons != null && vtt_jsons.size() > 0) {
                JuniorEditorActivity.mKnowledgeElementsDB.setVttJson(GsonTools.getInstance().toJson(vtt_jsons));
            } else {
                VttJson vtt = new VttJson();
                vtt.setContent("...");
                vtt.seteTime(JuniorEditorActivity.mKnowledgeElementsDB.geteTime() + "");
                vtt.setsTime(JuniorEditorActivity.mKnowledgeElementsDB.getsTime() + "");
                vtt.setId(vttId++);
                vtt.setColor("#ffffff");
                vtt.setSize(15);
                vtt_jsons.add(vtt);
                JuniorEditorActivity.mKnowledgeElementsDB.setVttJson(GsonTools.getInstance().toJson(vtt_jsons));
            }
            try {
                ControlDb.getInstance().update(JuniorEditorActivity.mKnowledgeElementsDB);
                // Runs only after a successful update; if the update throws, no VttJsonDB row is
                // saved, but the views are still reset below.
                saveVttJson("");
            } catch (DbException e) {
                e.printStackTrace();
                MyLog.e(TAG, "插入数据库异常3：" + e.toString());
            }
            rl_audio_loading.setVisibility(View.GONE);
            identification_tvv.setVisibility(View.GONE);
            identification_poress.setVisibility(View.GONE);
            setPoress("0%");
            btn_identification_tvv.setVisibility(View.VISIBLE);
            tv_no_text.setVisibility(View.VISIBLE);
            isIdentificationing = false;
            mVideoPlayerFragment.getVttJsonDB(GsonTools.getInstance().toJson(vtt_jsons));
        }
    }

    private VttJsonDB mVttJsonDB;

    /**
     * The local mVttJsonDB hides the field of the same name; each call saves a new row for the
     * element's direct_id.
     */
    private void saveVttJson(String json) {
        VttJsonDB mVttJsonDB = new VttJsonDB();
        mVttJsonDB.setDirect_id(JuniorEditorActivity.mKnowledgeElementsDB.getDirect_id());
        mVttJsonDB.setVtt_json(json);
        try {
            ControlDb.getInstance().save(mVttJsonDB);
        } catch (DbException e) {
            e.printStackTrace();
            MyLog.e(TAG, "插入数据库异常3：" + e.toString());
        }
    }

    /**
     * Updates the percentage label and logs the value; startVtt and onClick reset it to 0% at the
     * start of a run.
     */
    private void setPoress(String poress) {
        MyLog.i(TAG, "进度是什么:" + poress);
        identification_poress.setText(poress);
    }


    /**
     * Releases the player and sets isClose, which stops the recognition loop before its next chunk
     * and suppresses error dialogs; video playback is enabled again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
        }
        if (waveSfv != null) {
            waveSfv.setVisibility(View.GONE);
            tv_record_time.setVisibility(View.GONE);
        }
        isClose = true;
        if (mVideoPlayerFragment != null) {
            mVideoPlayerFragment.setCanPlay(true);
        }
    }

    /**
     * Stores the piece range used by getReplacePcm; with a start of 0 getReplacePcm replaces the
     * end with the subtitle length.
     */
    @Override
    public void getTime(int sTime, int eTime) {
        moveSTime = sTime;
        moveETime = eTime;
    }

    /**
     * isClose is cleared so dialogs show again, and the pending onFinished listener fires once.
     */
    @Override
    public void onResume() {
        super.onResume();
        isClose = false;
        if (onFinished != null) {
            onFinished.onFinished();
            onFinished = null;
        }
    }

    /**
     * Nothing is shown once the fragment is destroyed; with isFinish true, confirming the dialog
     * finishes the host activity.
     */
    private void showErrorDialog(String errorTip, final boolean isFinish) {
        if (!isClose) {
            MyLog.i("dev", "-----------------------------------");
            BelmerexDialogUtils.showNotifyDialog(getActivity(), "温馨提示", errorTip, "确定", new BelmerexDialogUtils.OnDialogClickListener() {
                @Override
                public void onClick(boolean isPositiveBtn) {
                    if (isFinish) {
                        getActivity().finish();
                    }
                }
            });
        }
    }
}
