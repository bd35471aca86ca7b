/*
 * Runs speech recognition over the current knowledge element's time range and turns the speech
 * into subtitle entries. startVtt has FFmpeg extract that range as 16 kHz PCM. A worker thread
 * then slices the audio into 5-second chunks and, for each one, initSpeecd starts a fresh cloud
 * recognizer while the thread polls isSpeecdEnd until a recognizer callback clears it. Results and
 * placeholders collect in vtt_jsons, and saveVttJson serializes them into the static
 * JuniorEditorActivity.mKnowledgeElementsDB record, stores it and hands the JSON to the player
 * fragment. setData restores the UI from that record, and the injected player fragment, save
 * activity and editor fragment must be set before the listeners that use them fire.
 */
package com.belmerex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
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
import com.belmerex.api.MyLog;
import com.belmerex.api.db.ControlDb;
import com.belmerex.api.db.VttJsonDB;
import com.belmerex.api.player.tools.ToastHelper;
import com.belmerex.api.speech.JsonParser;
import com.belmerex.api.tools.FFmpegTools;
import com.belmerex.api.tools.FileTools;
import com.belmerex.api.tools.FucUtil;
import com.belmerex.api.tools.GsonTools;
import com.belmerex.api.tools.NetworkTools;
import com.belmerex.api.util.VttJson;
import com.belmerex.api.widget.CutVideoView;
import com.belmerex.api.widget.BelmerexSwitchButton;
import com.belmerex.demo.sewisesdk.R;
import com.belmerex.dialog.BelmerexLoadingHelper;
import com.belmerex.jni.JNI;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 语音识别
 */
public class SpeechRecognitionFragment extends Fragment implements View.OnClickListener, CutVideoView.OnMoveTime {
    private final String TAG = SpeechRecognitionFragment.class.getSimpleName();
    /**
     * Created with no looper argument, so it posts to the thread that constructs the fragment;
     * used to move thread creation and progress text updates out of the FFmpeg and recognizer
     * callbacks.
     */
    private Handler mHandler = new Handler();
    private VideoPlayerFragment mVideoPlayerFragment;
    private EditorTextFragment mEditorTextFragment;
    /**
     * One-shot callback run on the next global layout of mCutVideoView, then cleared.
     */
    private OnFinished onFinished;
    private VttJsonDB vttJsonDBs = null;
    private VideoSaveActivity mVideoSaveActivity;
    /**
     * Subtitle entries of the current run, in the order they are produced; cleared by startVtt and
     * serialized by saveVttJson.
     */
    private List<VttJson> vtt_jsons = new ArrayList<>();

    /**
     * Needed by the switch listener, setData and saveVttJson, which all call it without a null
     * check.
     */
    public void setVideoPlayerFragment(VideoPlayerFragment videoPlayerFragment) {
        this.mVideoPlayerFragment = videoPlayerFragment;
    }

    /**
     * Needed by the radio group listener, which asks it to switch to fragment index 2.
     */
    public void setVideoSaveActivity(VideoSaveActivity videoSaveActivity) {
        this.mVideoSaveActivity = videoSaveActivity;
    }

    /**
     * Needed by the radio group listener, which registers a callback on it.
     */
    public void setEditorTextFragment(EditorTextFragment editorTextFragment) {
        this.mEditorTextFragment = editorTextFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_identification_audio, container, false);
        // Views and listeners are wired here, so setData and startVtt must only run after
        // onCreateView has returned.
        initView(inflate);
        return inflate;
    }

    private TextView btn_identification_tvv, identification_poress, identification_tvv, tv_no_text;
    private ImageView img_audio_gray;
    private ProgressBar loading_audio_loading;
    private RelativeLayout rl_audio_loading, rl_switch_btn;
    private BelmerexSwitchButton mima_switch;
    private RadioGroup rg_editor_text;
    private RadioButton rbtn_editor_color, rbtn_editor_size, rbtn_editor_audio, rbtn_re_identification;
    private CutVideoView mCutVideoView;

    private void initView(View view) {
        mCutVideoView = view.findViewById(R.id.mCutVideoView);
        mCutVideoView.setOnMoveTime(this);
        tv_no_text = view.findViewById(R.id.tv_no_text);
        btn_identification_tvv = view.findViewById(R.id.btn_identification_tvv);
        identification_tvv = view.findViewById(R.id.identification_tvv);
        identification_poress = view.findViewById(R.id.identification_poress);
        view.findViewById(R.id.btn_identification_tvv_r).setOnClickListener(this);
        rl_audio_loading = view.findViewById(R.id.rl_audio_loading);
        rl_switch_btn = view.findViewById(R.id.rl_switch_btn);
        loading_audio_loading = view.findViewById(R.id.loading_audio_loading);
        img_audio_gray = view.findViewById(R.id.img_audio_gray);
        mima_switch = view.findViewById(R.id.mima_switch);
        rg_editor_text = view.findViewById(R.id.rg_editor_text);
        rbtn_editor_color = view.findViewById(R.id.rbtn_editor_color);
        rbtn_editor_size = view.findViewById(R.id.rbtn_editor_size);
        rbtn_editor_audio = view.findViewById(R.id.rbtn_editor_audio);
        rbtn_re_identification = view.findViewById(R.id.rbtn_re_identification);
        btn_identification_tvv.setOnClickListener(this);
        // The layout listener stays registered for every layout pass. Clearing onFinished after
        // calling it makes each callback given to setOnFinished run only once, on the first layout
        // after it is set.
        mCutVideoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (onFinished != null) {
                    onFinished.onFinished();
                    onFinished = null;
                }
            }
        });
        rg_editor_text.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked button to a view type for the editor fragment: color 1, size 2,
                // audio 3, re-identification 4. With no button checked the id matches none, type
                // stays 0 and no fragment switch is requested.
                int id = radioGroup.getCheckedRadioButtonId();
                int type = 0;
                if (id == R.id.rbtn_editor_color) {
                    mVideoSaveActivity.changFragmentByIndex(2);
                    type = 1;
                } else if (id == R.id.rbtn_editor_size) {
                    mVideoSaveActivity.changFragmentByIndex(2);
                    type = 2;
                } else if (id == R.id.rbtn_editor_audio) {
                    mVideoSaveActivity.changFragmentByIndex(2);
                    type = 3;
                } else if (id == R.id.rbtn_re_identification) {
                    mVideoSaveActivity.changFragmentByIndex(2);
                    type = 4;
                }
                // type is reassigned above, so the anonymous class cannot capture it; this
                // effectively final copy can.
                int tempType = type;
                // setView is deferred into the editor fragment's own onFinished callback instead
                // of being called directly here.
                mEditorTextFragment.setOnFinished(new OnFinished() {
                    @Override
                    public void onFinished() {
                        MyLog.i(TAG, "zzzz tempType:" + tempType);
                        mEditorTextFragment.setView(tempType);
                    }
                });
                // After 500 ms all four buttons are unchecked, so the group has no selection and
                // tapping the same button again is a new change.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rbtn_editor_color.setChecked(false);
                        rbtn_editor_size.setChecked(false);
                        rbtn_editor_audio.setChecked(false);
                        rbtn_re_identification.setChecked(false);
                    }
                }, 500);
            }
        });
        mima_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The flag goes to the player and to the shared record. A failed database update
                // is only printed, which leaves both in-memory values changed.
                mVideoPlayerFragment.setIsShowTvv(b);
                JuniorEditorActivity.mKnowledgeElementsDB.setShowVtt(b);
                try {
                    ControlDb.getInstance().update(JuniorEditorActivity.mKnowledgeElementsDB);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The re-identify button also drops any partial text, hides the switch row and resets the
        // progress to 0% before starting.
        if (id == R.id.btn_identification_tvv_r) {
            if(!NetworkTools.isConnectingToInternet(getActivity())){
                ToastHelper.showToast(getActivity(),"当前网络不可用无法进行语音识别，请检测网络连接状况");
                return;
            }
            // A non-null startThread means a run is in progress, so a click during it is ignored.
            // vttId restarts at 0 so that entry ids of the new run count from zero.
            if (startThread == null) {
                vttId = 0;
                mResultStr.clear();
                rl_switch_btn.setVisibility(View.GONE);
                setPoress("0%");
                startVtt();
            }
        } else if (id == R.id.btn_identification_tvv) {
            if(!NetworkTools.isConnectingToInternet(getActivity())){
                ToastHelper.showToast(getActivity(),"当前网络不可用无法进行语音识别，请检测网络连接状况");
                return;
            }
            if (startThread == null) {
                vttId = 0;
                startVtt();
            }
        }
    }

    private void startVtt() {
        // Both lists are emptied so the new run neither keeps entries from an earlier run nor
        // skips placeholders because of one.
        vtt_jsons.clear();
        noTextMap.clear();
        rl_audio_loading.setVisibility(View.VISIBLE);
        identification_tvv.setVisibility(View.VISIBLE);
        identification_poress.setVisibility(View.VISIBLE);
        btn_identification_tvv.setVisibility(View.GONE);
        tv_no_text.setVisibility(View.GONE);
        // The PCM file is named after the record's key under a pcm folder of app storage. Its
        // directory and an empty file are created first.
        outputPath = FileTools.getAppStoragePath(getActivity()) + "/pcm/" + JuniorEditorActivity.mKnowledgeElementsDB.getKey() + ".pcm";
        // Everything before the last '/' is the directory part of outputPath.
        String outPath = outputPath.substring(0, outputPath.lastIndexOf("/"));
        File file1 = new File(outPath);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        MyLog.i(TAG, "VideoPath:" + JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath());
        MyLog.i(TAG, "outputPath:" + outputPath);
        File file = new File(outputPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Extracts audio between the record's start and end times at 16000 Hz. The return code is
        // only logged, and the code below reads whatever the file holds.
        FFmpegTools.getKlgElementPCM(JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath(), outputPath, JuniorEditorActivity.mKnowledgeElementsDB.getsTime(), JuniorEditorActivity.mKnowledgeElementsDB.geteTime(), 16000, new JNI.OnExecListener() {
            @Override
            public void onExecuted(int ret) {
                MyLog.i(TAG, "pcm ret:" + ret);
                // The worker thread is created on mHandler's thread, and only if no run started in
                // the meantime.
                if (startThread == null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            startThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Times are truncated to whole seconds, e.g. 12.7 becomes 12,
                                    // so every entry's start and end are integers.
                                    int startTime = (int) JuniorEditorActivity.mKnowledgeElementsDB.getsTime();
                                    int endTime = (int) JuniorEditorActivity.mKnowledgeElementsDB.geteTime();
                                    byte[] audioData = FucUtil.File2byte(outputPath);
                                    MyLog.i(TAG, "audioData length:" + (audioData == null ? 0 : audioData.length));
                                    // With no data the loop is skipped and only startThread is
                                    // cleared.
                                    if (audioData != null && audioData.length > 0) {
                                        // Audio is sliced into chunks of 16000*2*5 = 160000
                                        // bytes. At 16000 Hz with 2 bytes per sample this is
                                        // exactly 5 seconds, matching the fixed +5 s time step
                                        // below.
                                        List<byte[]> byteList = FucUtil.splitBuffer(audioData, audioData.length, 16000 * 2 * 5);
                                        MyLog.i(TAG, "splitBuffer :" + byteList.size());
                                        // Chunks are handled strictly one after another:
                                        // isSpeecdEnd is raised, recognition starts, and the
                                        // thread waits for a callback to lower the flag. isClose
                                        // is checked only between chunks, so a chunk already
                                        // running is not interrupted.
                                        for (int i = 0; i < byteList.size(); i++) {
                                            if(isClose){
                                                break;
                                            }
                                            isSpeecdEnd = true;
                                            byte[] fiveSeconds = byteList.get(i);
                                            MyLog.i(TAG, "fiveSeconds:" + fiveSeconds.length);
                                            // The chunk's end is its start plus 5, capped at the
                                            // record's end. With start 12 and end 23, the chunks
                                            // get 12-17, 17-22 and 22-23.
                                            int currentEndTiem = startTime + 5;
                                            if (currentEndTiem >= endTime) {
                                                currentEndTiem = endTime;
                                            }
                                            // Only the final chunk is flagged as last, which makes
                                            // its callbacks save the results. i + 1 is the 1-based
                                            // chunk number used for progress.
                                            if (i >= byteList.size() - 1) {
                                                initSpeecd(fiveSeconds, startTime, currentEndTiem, true, i + 1);
                                            } else {
                                                initSpeecd(fiveSeconds, startTime, currentEndTiem, false, i + 1);
                                            }
                                            MyLog.i(TAG, "start isSpeecdEnd:" + isSpeecdEnd);
                                            // The flag is polled once per second, so each chunk
                                            // can add up to a second of delay after its callback.
                                            // The wait only ends when the last result in onResult,
                                            // onError, an init failure or an empty chunk sets the
                                            // flag false.
                                            while (isSpeecdEnd) {
                                                try {
                                                    Thread.sleep(1000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            MyLog.i(TAG, "end isSpeecdEnd:" + isSpeecdEnd);
                                            startTime = startTime + 5;
                                        }
                                    }
                                    // Clearing startThread lets onClick start a new run.
                                    startThread = null;
                                }
                            });
                            startThread.start();
                        }
                    });
                }
            }
        });
    }

    /**
     * Stores a callback that the layout listener in initView runs on the next layout of the cut
     * view.
     */
    public void setOnFinished(OnFinished onFinished) {
        this.onFinished = onFinished;
    }

    /**
     * Restores the fragment from the shared record; does nothing when the record is null.
     */
    public void setData() {
        if (JuniorEditorActivity.mKnowledgeElementsDB != null) {
            mima_switch.setChecked(JuniorEditorActivity.mKnowledgeElementsDB.isShowVtt());
            mVideoPlayerFragment.setIsShowTvv(JuniorEditorActivity.mKnowledgeElementsDB.isShowVtt());
            // An empty or "[]" subtitle JSON shows the no-text message and the recognize button.
            // Otherwise the switch row is shown in their place.
            if (TextUtils.isEmpty(JuniorEditorActivity.mKnowledgeElementsDB.getVttJson()) || JuniorEditorActivity.mKnowledgeElementsDB.getVttJson().equals("[]")) {
                MyLog.i(TAG, "VttJson is null" + JuniorEditorActivity.mKnowledgeElementsDB.getVttJson());
                rl_audio_loading.setVisibility(View.GONE);
                identification_tvv.setVisibility(View.GONE);
                identification_poress.setVisibility(View.GONE);
                setPoress("0%");
                rl_switch_btn.setVisibility(View.GONE);
                btn_identification_tvv.setVisibility(View.VISIBLE);
                tv_no_text.setVisibility(View.VISIBLE);
            } else {
                MyLog.i(TAG, "VttJson is :" + JuniorEditorActivity.mKnowledgeElementsDB.getVttJson());
                rl_audio_loading.setVisibility(View.GONE);
                identification_tvv.setVisibility(View.GONE);
                identification_poress.setVisibility(View.GONE);
                setPoress("0%");
                btn_identification_tvv.setVisibility(View.GONE);
                tv_no_text.setVisibility(View.GONE);
                rl_switch_btn.setVisibility(View.VISIBLE);
            }
            // The timeline spans the segment plus 10% of its length on each side, clamped to the
            // video. Example: start 10 s and end 30 s give duration 20000 ms, differ 2000 and a
            // range of 8000-32000 ms. In a 31 s video, end becomes 31000.
            if (mCutVideoView != null) {
                // The loading dialog stays up until the cut view calls viewLoadEnd.
                BelmerexLoadingHelper.showProgress(R.string.belmerex_loading_addr, false, getActivity());
                long duration = (long) (JuniorEditorActivity.mKnowledgeElementsDB.geteTime() * 1000) - (long) (JuniorEditorActivity.mKnowledgeElementsDB.getsTime() * 1000);
                MyLog.i(TAG, "duration:" + duration);
                long videoDuration = (long) (FFmpegTools.getVideoDuration(JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath()) * 1000);
                MyLog.i(TAG, "videoDuration:" + videoDuration);
                long differ = (long) (duration * 0.1);
                MyLog.i(TAG, "differ:" + differ);
                long start = (long) (JuniorEditorActivity.mKnowledgeElementsDB.getsTime() * 1000) - differ;
                MyLog.i(TAG, "start:" + start);
                long end = (long) (JuniorEditorActivity.mKnowledgeElementsDB.geteTime() * 1000) + differ;
                MyLog.i(TAG, "end:" + end);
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
            }
        }
    }

    //提取出的pcm音频保存路径
    private String outputPath = "";
    /**
     * True while a chunk is being recognized; the worker thread polls it and recognizer callbacks
     * clear it.
     */
    private boolean isSpeecdEnd = true;
    /**
     * Non-null while a run is active; onClick and the FFmpeg callback check it to refuse a second
     * run.
     */
    private Thread startThread = null;

    //初始化监听器。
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
     * Partial results of the current chunk, keyed by their sn field. The linked map keeps arrival
     * order, so joining its values gives the text in order, and a repeated sn replaces its earlier
     * text in place.
     */
    private HashMap<String, String> mResultStr = new LinkedHashMap<>();
    /**
     * Running id given to each entry; onClick resets it to 0.
     */
    private int vttId = 0;

    /**
     * Creates a new recognizer for each chunk, writes the whole chunk in one call and stops
     * listening, so results arrive later through the listener. startTime, endTime and index are
     * captured for the entry and the progress. An empty chunk clears isSpeecdEnd at once so the
     * worker does not wait.
     */
    private void initSpeecd(byte[] audiobyte, int startTime, int endTime, boolean isLastAudio, int index) {
        if (audiobyte != null && audiobyte.length > 0) {
            mResultStr.clear();
            SpeechRecognizer mStreamIat = SpeechRecognizer.createRecognizer(getActivity(), mStreamInitListener);
            setParam(mStreamIat, null);
            //非阻塞的能力，在设置好执行参数后，调用startListening(RecognizerListener)方法，后面直接调用writeAudio即可
            mStreamIat.startListening(new RecognizerListener() {
                @Override
                public void onVolumeChanged(int i, byte[] bytes) {

                }

                @Override
                public void onBeginOfSpeech() {
                    MyLog.i(TAG, "---------开始语音输入");
                }

                // For the last chunk, the list is saved here. Then, on mHandler's thread, progress
                // shows 100% and startThread is cleared so a new run can start.
                @Override
                public void onEndOfSpeech() {
                    MyLog.i(TAG, "----------语音读写结束 isLastAudio:" + isLastAudio);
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
                public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                    MyLog.i(TAG, "数据：222222---" + recognizerResult.toString() + "---isLast:" + isLast);
                    MyLog.i(TAG, "语音回调中 isLastAudio：" + isLastAudio);
                    printResult(recognizerResult, startTime, endTime, isLast, isLastAudio, index);
                }

                // Codes 20001 (also shown as a network toast) and 10118 add a "..." placeholder
                // for this chunk's range, and any other code adds no entry. Every error releases
                // the worker.
                @Override
                public void onError(SpeechError speechError) {
                    MyLog.i(TAG, "----------语音读写错误:" + speechError.toString());
                    MyLog.i(TAG, "----------语音读写错误 isLastAudio:" + isLastAudio);
                    if (speechError.getErrorCode() == 20001) {
                        ToastHelper.showToast(getActivity(),"网络错误，无法识别。");
                        printResult(startTime, endTime);
                    } else if (speechError.getErrorCode() == 10118) {
                        printResult(startTime, endTime);
                    }
                    isSpeecdEnd = false;
                    // The last chunk saves the list; earlier chunks only update the progress.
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
                                // Progress is chunk length times chunk number over the record
                                // duration. A 5 s chunk with index 2 and duration 20 gives
                                // 5*2*100/20 = 50, and values of 100 or more are shown as 100.
                                double dPoress = (endTime - startTime) * index * 100 / JuniorEditorActivity.mKnowledgeElementsDB.getDuration();
                                if (dPoress >= 100) {
                                    dPoress = 100.00;
                                }
                                String poress = df.format(dPoress);
                                setPoress(poress + "%");
                            }
                        });
                    }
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
     * Configures each new recognizer for cloud dictation with JSON results, punctuation on and
     * audio supplied through writeAudio.
     */
    private void setParam(SpeechRecognizer mStreamIat, String rlt) {
        // 清空参数
        mStreamIat.setParameter("params", null);
        // 设置识别引擎
        mStreamIat.setParameter("engine_type", "cloud");
        // 设置返回结果为json格式
        mStreamIat.setParameter("result_type", "json");
        //设置听写引擎
        mStreamIat.setParameter("domain", "iat");
        // lag is fixed to mandarin, so the language is set to zh_cn with that accent.
        String lag = "mandarin";
        if (lag.equals("en_us")) {
            // 设置语言
            mStreamIat.setParameter("language", "en_us");
        } else {
            // 设置语言
            mStreamIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mStreamIat.setParameter("accent", lag);
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mStreamIat.setParameter("vad_bos", "40000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mStreamIat.setParameter("vad_eos", "10000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mStreamIat.setParameter("asr_ptt", "1");

        // 音频由writeAudio写入
        mStreamIat.setParameter("audio_source", "-1");
    }

    //识别失败时补一条占位字幕
    private void printResult(final int startTime, final int endTime) {
        // A run gets at most one placeholder per start second: noTextMap is checked and then
        // filled with the start time, and startVtt clears it.
        if (!noTextMap.containsKey(startTime)) {
            VttJson vttJson = new VttJson();
            vttJson.setId(vttId++);
            vttJson.setContent("...");
            MyLog.i(TAG, "resultString:..................");
            vttJson.seteTime("" + endTime);
            vttJson.setsTime("" + startTime);
            vttJson.setColor("#ffffff");
            vttJson.setSize(15);
            vtt_jsons.add(vttJson);
            noTextMap.put(startTime, "...");
        }
    }

    /**
     * Start seconds that already have a placeholder entry in the current run.
     */
    private Map<Integer, String> noTextMap = new Hashtable<>();

    /**
     * Collects one piece of recognizer output. Only the piece marked isLast turns the chunk's
     * joined text into an entry.
     */
    private void printResult(RecognizerResult results, final int startTime, final int endTime, boolean isLast, boolean isLastAudio, int index) {
        // The text comes from JsonParser and the sn key from the same JSON. If that JSON fails to
        // parse here, sn stays null and the text is stored under the null key, which the linked
        // map allows.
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
        // The entry covers startTime to endTime of this chunk and gets "..." when all pieces were
        // empty.
        if (isLast) {
            VttJson vttJson = new VttJson();
            vttJson.setId(vttId++);
            if (resultBuffer.length() > 0) {
                vttJson.setContent(resultBuffer.toString());
                MyLog.i(TAG, "resultString:" + resultBuffer.toString());
            } else {
                vttJson.setContent("...");
                MyLog.i(TAG, "resultString:..................");
            }
            vttJson.seteTime("" + endTime);
            vttJson.setsTime("" + startTime);
            vttJson.setColor("#ffffff");
            vttJson.setSize(15);
            vtt_jsons.add(vttJson);
            mResultStr.clear();
            // Only the last result of a chunk clears isSpeecdEnd and releases the chunk loop to
            // move on.
            isSpeecdEnd = false;
            DecimalFormat df = new DecimalFormat("######0.00");
            // Same progress formula as in onError: a 5 s chunk with index 3 and duration 30 gives
            // 5*3*100/30 = 50.
            double dPoress = (endTime - startTime) * index * 100 / JuniorEditorActivity.mKnowledgeElementsDB.getDuration();
            if (dPoress >= 100) {
                dPoress = 100.00;
            }
            String poress = df.format(dPoress);
            setPoress(poress + "%");
            // The last chunk saves the list. saveVttJson resets the label to 0%, and this line
            // then sets it to 100%.
            if (isLastAudio) {
                saveVttJson();
                setPoress("100%");
            }
        } else {
            // Partial results are kept in mResultStr until the last result of the chunk arrives.
        }
    }

    /**
     * Writes the run's entries into the shared record and the database, then switches the UI to
     * the finished state and passes the JSON to the player fragment. Does nothing when the record
     * is null.
     */
    private void saveVttJson() {
        if (JuniorEditorActivity.mKnowledgeElementsDB == null) {
            return;
        }
        MyLog.i(TAG, "vttJson:" + GsonTools.getInstance().toJson(vtt_jsons));
        // With no entries, a single "..." entry spanning the whole segment is stored, using the
        // record's unrounded start and end times.
        if (vtt_jsons == null || vtt_jsons.size() <= 0) {
            VttJson vttJson = new VttJson();
            vttJson.setContent("...");
            vttJson.seteTime("" + JuniorEditorActivity.mKnowledgeElementsDB.geteTime());
            vttJson.setsTime("" + JuniorEditorActivity.mKnowledgeElementsDB.getsTime());
            vttJson.setId(vttId++);
            vttJson.setColor("#ffffff");
            vttJson.setSize(15);
            vtt_jsons.add(vttJson);
            JuniorEditorActivity.mKnowledgeElementsDB.setVttJson(GsonTools.getInstance().toJson(vtt_jsons));
        } else {
            JuniorEditorActivity.mKnowledgeElementsDB.setVttJson(GsonTools.getInstance().toJson(vtt_jsons));
        }

        // A failed update is logged and the UI still switches to the finished state below. The
        // extra VttJsonDB row is written with an empty string, not the list.
        try {
            ControlDb.getInstance().update(JuniorEditorActivity.mKnowledgeElementsDB);
            saveVttJson("");
        } catch (DbException e) {
            e.printStackTrace();
            MyLog.e(TAG, "插入数据库异常3：" + e.toString());
        }
        rl_audio_loading.setVisibility(View.GONE);
        identification_tvv.setVisibility(View.GONE);
        identification_poress.setVisibility(View.GONE);
        setPoress("0%");
        btn_identification_tvv.setVisibility(View.GONE);
        tv_no_text.setVisibility(View.GONE);
        rl_switch_btn.setVisibility(View.VISIBLE);

        // Clears the editing radio buttons and hands the same serialized list to the player
        // fragment.
        rbtn_editor_color.setChecked(false);
        rbtn_editor_size.setChecked(false);
        rbtn_editor_audio.setChecked(false);
        rbtn_re_identification.setChecked(false);
        mVideoPlayerFragment.getVttJsonDB(GsonTools.getInstance().toJson(vtt_jsons));
    }


    /**
     * Saves a new VttJsonDB row linked to the record's direct id and holding the given text; a
     * save failure is only logged.
     */
    private void saveVttJson(String vttJson) {
        VttJsonDB mVttJsonDB = new VttJsonDB();
        mVttJsonDB.setDirect_id(JuniorEditorActivity.mKnowledgeElementsDB.getDirect_id());
        mVttJsonDB.setVtt_json(vttJson);
        try {
            ControlDb.getInstance().save(mVttJsonDB);
        } catch (DbException e) {
            e.printStackTrace();
            MyLog.e(TAG, "插入数据库异常3：" + e.toString());
        }
    }


    /**
     * Only sets the label text, so it must run on the thread that owns the view.
     */
    private void setPoress(final String poress) {
        MyLog.i(TAG, "进度是什么:" + poress);
        identification_poress.setText(poress);
    }

    /**
     * Set in onDestroy and cleared in onResume; the worker checks it before each chunk and stops
     * the loop when it is set.
     */
    private boolean isClose = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isClose = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isClose = false;
    }

    /**
     * Timeline movements from the cut view need no action here.
     */
    @Override
    public void onMoveTime(long Time) {

    }

    @Override
    public void onStartTime(long Time) {

    }

    @Override
    public void onEndTime(long Time) {

    }

    /**
     * Dismisses the loading dialog shown by setData, posting through mHandler so that it runs on
     * the handler's thread.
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
}
