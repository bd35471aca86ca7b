/*
 * Records a lesson from the camera, or a black still image in audio-only mode, as segment files
 * while the presenter pages a PDF, draws and marks knowledge points. startDirectorsREC opens the
 * first segment via startOrStopRecord and the first point via syncDirectorsREC; a one-second
 * handler tick advances pointDuration, the clock for stored point, stroke and caption times.
 * Optional captions cut microphone samples into five-second PCM files sent to a cloud speech
 * recognizer. endDirectorsREC, on a pool thread, waits for pending work, stops recording, merges
 * each segment group and saves database rows, sharing kPointList, recordFileMap, the canvas maps
 * and the record flags with the UI thread.
 */
package com.belmerex.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonIOException;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.ksyun.media.player.KSYVideoView;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.kit.OnAudioRawDataListener;
import com.belmerex.api.MyLog;
import com.belmerex.api.api.AccountHelper;
import com.belmerex.api.db.ControlDb;
import com.belmerex.api.db.KnowledgeDB;
import com.belmerex.api.db.KnowledgeElementsDB;
import com.belmerex.api.db.PhoneSwlDB;
import com.belmerex.api.db.VttJsonDB;
import com.belmerex.api.db.XutilsDb;
import com.belmerex.api.model.CanvasData;
import com.belmerex.api.model.DrawDataFree;
import com.belmerex.api.model.DrawPPTData;
import com.belmerex.api.model.LiveRoomInfo;
import com.belmerex.api.model.SpotData_;
import com.belmerex.api.model.UcuxinData;
import com.belmerex.api.player.tools.ToastHelper;
import com.belmerex.api.player.widget.media.LivePPTSwitchSize;
import com.belmerex.api.player.widget.media.OnValueSizeListener;
import com.belmerex.api.speech.AudioFormat;
import com.belmerex.api.speech.JSSRCResampler;
import com.belmerex.api.speech.JsonParser;
import com.belmerex.api.stream.StreamerTools;
import com.belmerex.api.thread.BelmerexThreadPoolManager;
import com.belmerex.api.tools.BitmapTools;
import com.belmerex.api.tools.DeviceTools;
import com.belmerex.api.tools.DownloadDPFTools;
import com.belmerex.api.tools.DrawPPTImageTools;
import com.belmerex.api.tools.FFmpegTools;
import com.belmerex.api.tools.FileTools;
import com.belmerex.api.tools.FucUtil;
import com.belmerex.api.tools.GsonTools;
import com.belmerex.api.tools.PDFpageImage;
import com.belmerex.api.tools.BelmerexViewTools;
import com.belmerex.api.tools.TimeTools;
import com.belmerex.api.util.CutData;
import com.belmerex.api.util.DrawPPTUtil;
import com.belmerex.api.util.UserInfo;
import com.belmerex.api.util.VttJson;
import com.belmerex.api.widget.MouseViewPager;
import com.belmerex.demo.sewisesdk.R;
import com.belmerex.dialog.EditDrawPPTDialog;
import com.belmerex.dialog.LoadingTools;
import com.belmerex.dialog.BelmerexDialogUtils;
import com.belmerex.jni.JNI;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The activity is its own listener for clicks, pager page changes, split-view resizing and slide
 * paging, stroke points, pen choice, the record-mode radio group and the mirror checkbox, so all
 * of those callbacks land on the methods further down and work on the same fields.
 */
public class VideoStudioActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, OnValueSizeListener, DrawPPTImageTools.OnDrawBitmapCompleteListen, LivePPTSwitchSize.OnTouchPPtSpot, EditDrawPPTDialog.OnDrawFigure, RadioGroup.OnCheckedChangeListener, CheckBox.OnCheckedChangeListener {
    private static final String TAG = VideoStudioActivity.class.getSimpleName();
    /**
     * Points at the running instance from onCreate until onDestroy clears it, so code that reads
     * this static sees null once the screen has been destroyed.
     */
    public static Activity activity;

    private Resources mResources;
    private UserInfo mUserInfo;
    private NetWorkBroadcastReceiver mReceiver;

    /**
     * Directory for caption PCM chunks; it is created lazily by the raw-audio callback in
     * openCaption and deleted with FucUtil.deleteFile at the end of endDirectorsREC.
     */
    private File pcmFilePath;

    private LiveRoomInfo mLiveRoomInfo;

    /**
     * Gates every stream restart: the reconnect runnables posted by the error listener and by the
     * network receiver call startStream only while this is true, and they check it again when they
     * run.
     */
    private boolean islive = false;

    /**
     * Taken once in onCreate and put into every caption PCM file name, so all chunks of one
     * session share the same prefix and differ only by recordArrayCount.
     */
    private long sysTime;

    private PDFpageImage mPDFpageImage;//PDF Image获取工具
    /**
     * Zero-based index of the page shown in the pager. onPageSelected, onUp and OnDown move it,
     * and setPPTViewImage loads the cached image file with this index.
     */
    private int PdfSyncPage_ = 0;
    /**
     * One-based page number recorded by the latest syncDirectorsREC. The shown page is the synced
     * page exactly when PdfSyncPage equals PdfSyncPage_ + 1, e.g. index 2 shown after syncing page
     * 3.
     */
    private int PdfSyncPage = 1;
    private LoadingTools mLoadingTools;
    private String videoName;
    /**
     * One-based page of the most recent knowledge point; a second sync on that same page advances
     * to the next page instead of recording the page twice.
     */
    private int lastPage = 0;

    private LivePPTSwitchSize mPPTSwitchSize;

    private StreamerTools mKSYStreamerTools;

    private TextureView mTextureView;


    private RelativeLayout video_layout;

    /**
     * Caption chunk currently being written; set to null at each five-second boundary so the next
     * callback opens a new file.
     */
    private File pcm44kFile;

    /**
     * bos wraps os and dos wraps bos; the caption callback closes all three at a chunk boundary so
     * the file is flushed before a SpeccdTask reads it.
     */
    private BufferedOutputStream bos;

    private OutputStream os;

    private DataOutputStream dos;

    private RelativeLayout rl_pdf_content;

    /**
     * Pending runnable that hides the caption line; printResult removes it before posting a new
     * one, so each caption stays six seconds from its own arrival.
     */
    private Runnable tvv_run;

    private Button btn_replace_pdf;
    private ViewGroup layout_pdf_console;
    private TextView tv_swl_name;
    private ViewGroup layout_sync;
    private Button btn_sync;

    private MouseViewPager viewPager_pdf;

    private DrawPPTImageTools mDrawPPTImageTools;
    /**
     * Split position as a fraction of screen width. Above 0.5 strokes go to the video layer,
     * otherwise to the slide layer; in landscape syncDirectorsREC stores it times 100 as the
     * point's size, e.g. 0.6 becomes 60.
     */
    private double pptSizePercent = 1;
    private TextView tv_duration;
    private Button btn_REC;

    /**
     * True from the first successful start in startDirectorsREC onward, including while paused;
     * isPlayer is what tells whether a segment is currently being written.
     */
    private boolean isREC = false;
    private Button btn_sync_flip_start;

    /**
     * 降噪美颜
     */
    private ViewGroup beautify_layout;
    /**
     * Unchecked whenever the layout enters landscape, which also hides beautify_layout through the
     * listener set in initView.
     */
    private CheckBox ch_beautify;
    private SeekBar beautify_SeekBar;
    private SeekBar beautify_SeekBar2;
    private TextView beautify_number;
    private TextView beautify_number2;

    private TextView tv_memory_size;
    private TextView tv_upload_speed;
    private TextView tv_download_speed;
    private RelativeLayout layoutTextInfo;
    private TextView tv_resolution;

    private int peopleNumber = 0;

    private long mDuration;
    private boolean isColseDirectors = false;
    /**
     * Start time of the caption chunk being written; the raw-audio callback closes the chunk once
     * more than 5000 ms have passed since it.
     */
    private long isSpeedTime = 0;
    /**
     * Set when the recognizer reports its last result or an error; endDirectorsREC polls it for up
     * to 30 seconds before saving captions.
     */
    private boolean isEndSpeecd = false;
    /**
     * Opened in onCreate from XutilsDb's configuration; updataSwlDb and saveVttJson write every
     * row through it.
     */
    private DbManager xUtilsDb;//xUtils数据库
    /**
     * Number in the name of the next caption PCM file, raised at each chunk boundary so every
     * chunk gets its own file.
     */
    private int recordArrayCount = 0;

    /**
     * Finished caption entries, each tagged with the knowledge point id it was recorded under;
     * updataSwlDb filters them per point and getVttJson serializes the whole list.
     */
    private List<VttJson> vtt_jsons = new ArrayList<>();
    private int vttId = 0;
    /**
     * currentVttCount counts caption tasks submitted and resultVttCount those whose resampling and
     * recognizer hand-off returned; endDirectorsREC waits up to 30 seconds for the two to match.
     */
    private int currentVttCount = 0;
    private int resultVttCount = 0;

    /**
     * Quality level passed to createStreamer, setRotate and setResolution; initView labels levels
     * 0, 1 and 2, and audio-only mode switches the streamer to level 3 until stopAudioOnly
     * restores this value.
     */
    private int videoKBitrate = 1;

    private float mouseX = -1;
    private float mouseY = -1;

    /**
     * Caption switch, seeded from the isOpenCaption extra and kept in step with cb_tvv_open; while
     * false the raw-audio callback returns samples without writing any chunk.
     */
    private boolean isOpenTtv = false;

    /**
     * Slide strokes per knowledge point id, filled when a point closes in syncDirectorsREC and for
     * the last point in endDirectorsREC; it is a Hashtable and is read later on the
     * endDirectorsREC worker thread.
     */
    private Map<Integer, List<CanvasData>> canvasDataMap = new Hashtable<>();
    /**
     * Video-layer strokes per knowledge point id, filled at the same two moments as canvasDataMap
     * and shifted the same way in updataSwlDb.
     */
    private Map<Integer, List<CanvasData>> videoCanvasDataMap = new Hashtable<>();

    private LinearLayout ctrl_flip_layout;
    private ViewGroup title_layout;
    private ImageButton btn_Flip;


    private LinearLayout pause_dialog;

    private String deviceSN;

    private Button btn_switch_camera;

    private LinearLayout switch_audio_video;
    private RadioButton rad_record_video;
    private RadioButton rad_record_audio;

    private TextView tv_tvv;

    private boolean isPlayerOtherVideo = false;
    private String studentLiveUrl = "";
    private String otherCurrentUrl = "";
    private ImageButton btn_touch_draw;
    private KSYVideoView video_audio;
    private RadioGroup rad_smart_switch;
    private boolean isAdLive = false;

    private boolean isSupportInapector = false;
    private Button btn_pause_flip;
    private Button btn_pause;
    private String direct_id;

    private FrameLayout touch_view;

    /**
     * Seconds left for time_out_begin_run's countdown; starts at 3.
     */
    private int time_out_begin = 3;

    private FrameLayout fl_time_out_begin;
    private TextView tv_time_out_begin;

    private CheckBox cb_tvv_open;

    private boolean isOpenLive = false;
    /**
     * Knowledge points in creation order; the last entry is the open point, whose eTime is written
     * when the next point or the end of the session arrives.
     */
    private List<K_point> kPointList = new ArrayList<>();
    /**
     * Segment groups keyed by their merged .ts output path. A group collects the cache segment
     * files recorded between mode switches and the point ids that belong to it.
     */
    private Map<String, RecordFile> recordFileMap = new Hashtable<>();
    /**
     * Id the next knowledge point receives. It grows by one with every point added and both are
     * skipped together on an early return, so ids equal positions in kPointList.
     */
    private int currentID = 0;
    /**
     * Merged output path of the group that receives new segments; an empty value makes
     * startOrStopRecord create a new group on its next start.
     */
    private String currentRecordPath = "";

    /**
     * Seconds counted by syncPdfRunnable since the current group began; syncDirectorsREC(true)
     * resets it to 0 after a mode switch, so point and stroke times are offsets into that group's
     * merged file.
     */
    private int pointDuration = 0;
    /**
     * Total ticked seconds shown in tv_duration; unlike pointDuration it is never reset during the
     * session.
     */
    private int liveDuration = 0;
    private int drawStartTime = 0;

    /**
     * 0 for camera recording and 2 for audio-only, set by stopAudioOnly and startAudioOnly; each
     * knowledge point copies it as its type, and 2 drives the audio cover and zero slide size.
     */
    private int recordType;

    /**
     * Only the mirror checkbox is wired to this listener in initView; it mirrors the front camera
     * whenever a streamer tool exists.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.cb_mirror) {
            if (mKSYStreamerTools != null)
                mKSYStreamerTools.setFrontCameraMirror(isChecked);

        }
    }

    /**
     * Hands one stroke record to the slide canvas; nothing happens before a PDF has loaded, since
     * mDrawPPTImageTools is created in dowanlodePdf's success path.
     */
    private void drawPPT(CanvasData canvasData) {
        if (mDrawPPTImageTools != null)
            mDrawPPTImageTools.addCanvasDataList(canvasData);
    }

    /**
     * One knowledge point. sTime and eTime are pointDuration seconds within its segment group,
     * pdfPage is one-based, type copies recordType and size is the slide split percent, 0 in audio
     * mode.
     */
    class K_point {
        int id;
        int sTime;
        int eTime;
        int type;
        int pdfPage;
        int size;
        String pointName;
    }

    /**
     * Releases the sync lock four seconds after syncDirectorsREC takes it.
     */
    private Runnable synCRECRunnableOk = new Runnable() {
        @Override
        public void run() {
            syncRECisOK = true;
        }
    };

    public static final int DIRINFOSETTING = 9;

    /**
     * Created with the activity on the main thread, so every runnable posted here runs on the UI
     * thread; the callback declines all messages and only posted runnables are used.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    /**
     * Counts down once a second: from 3 it shows 2, 1, 0 and then -1, and at -1 starts recording
     * instead of rescheduling, so recording begins on the fourth tick.
     */
    private Runnable time_out_begin_run = new Runnable() {
        @Override
        public void run() {
            time_out_begin--;
            tv_time_out_begin.setText(String.valueOf(time_out_begin));
            if (time_out_begin < 0)
                startDirectorsREC();
            else
                mHandler.postDelayed(time_out_begin_run, 1000);
        }
    };

    /**
     * Shared by both beauty seek bars; only the release of a drag has an effect.
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Skips work when the level equals the last applied one; current_beautity starts at -1
            // and progress is never negative, so the first release always applies.
            if (current_beautity != seekBar.getProgress()) {
                // Copies the level to both bars and both labels so the two sets of controls agree;
                // labels show progress + 1, so levels 0 to 7 read 1 to 8.
                beautify_SeekBar.setProgress(seekBar.getProgress());
                beautify_SeekBar2.setProgress(seekBar.getProgress());
                beautify_number.setText(seekBar.getProgress() + 1 + "");
                beautify_number2.setText(seekBar.getProgress() + 1 + "");
                current_beautity = seekBar.getProgress();
                if (mKSYStreamerTools != null && mKSYStreamerTools.getmStreamer() != null) {
                    // Each level selects a fixed filter id on the streamer's filter manager and GL
                    // render; a level outside 0 to 7 changes nothing.
                    switch (seekBar.getProgress()) {
                        case 0:
                            mKSYStreamerTools.getmStreamer().getImgTexFilterMgt().setFilter(
                                    mKSYStreamerTools.getmStreamer().getGLRender(),
                                    0);
                            break;
                        case 1:
                            mKSYStreamerTools.getmStreamer().getImgTexFilterMgt().setFilter(
                                    mKSYStreamerTools.getmStreamer().getGLRender(),
                                    19);
                            break;
                        case 2:
                            mKSYStreamerTools.getmStreamer().getImgTexFilterMgt().setFilter(
                                    mKSYStreamerTools.getmStreamer().getGLRender(),
                                    17);
                            break;
                        case 3:
                            mKSYStreamerTools.getmStreamer().getImgTexFilterMgt().setFilter(
                                    mKSYStreamerTools.getmStreamer().getGLRender(),
                                    18);
                            break;
                        case 4:
                            mKSYStreamerTools.getmStreamer().getImgTexFilterMgt().setFilter(
                                    mKSYStreamerTools.getmStreamer().getGLRender(),
                                    22);
                            break;
                        case 5:
                            mKSYStreamerTools.getmStreamer().getImgTexFilterMgt().setFilter(
                                    mKSYStreamerTools.getmStreamer().getGLRender(),
                                    21);
                            break;
                        case 6:
                            mKSYStreamerTools.getmStreamer().getImgTexFilterMgt().setFilter(
                                    mKSYStreamerTools.getmStreamer().getGLRender(),
                                    20);
                            break;
                        case 7:
                            mKSYStreamerTools.getmStreamer().getImgTexFilterMgt().setFilter(
                                    mKSYStreamerTools.getmStreamer().getGLRender(),
                                    16);
                            break;
                    }

                }

            }
        }
    };
    private int current_beautity = -1;
    /**
     * Time of the last accepted orientation flip; btn_Flip clicks within 2000 ms of it are
     * ignored.
     */
    private long rotateTime = 0;
    /**
     * Sync lock: false for four seconds after each syncDirectorsREC, during which further syncs
     * and mode swipes are refused, page-change stroke points are dropped, and endDirectorsREC
     * waits.
     */
    private boolean syncRECisOK = true;
    /**
     * Set once endDirectorsREC has queued its worker, so any later call returns immediately and
     * the end sequence runs once.
     */
    private boolean isEndRun = false;

    /**
     * Only logs the init code; initSpeecd creates recognizers with it but does not wait for it.
     */
    private InitListener mStreamInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            MyLog.i(TAG, "SpeechRecognizer init() code = " + code);
        }
    };

    private int oldStartTime = 0;
    private String oleResultBuffer = "";
    private boolean isHasSn = true;
    private long digitalNoteDelayTime = 0;
    private long digitalNoteSyncTime = 0;
    private boolean isDigitalNote = false;
    private int lastPointX = -1;
    private int lastPointY = -1;

    /**
     * 编码器是否有数据输出
     */
    private boolean testIsOk = false;
    /**
     * Connected to the video encoder's source pin by startVideoTest; any frame sets testIsOk,
     * which startDirectorsREC checks three seconds after starting.
     */
    private SinkPin mSinkPin = new SinkPin() {
        @Override
        public void onFormatChanged(Object o) {

        }

        @Override
        public void onFrameAvailable(Object o) {
            testIsOk = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belmerex_activity_directors_phone);
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        VideoStudioActivity.activity = this;
        mResources = getApplicationContext().getResources();
        mUserInfo = AccountHelper.getmUserInfo();
        // The database is opened before the user check; a DbException is only printed and leaves
        // xUtilsDb null.
        DbManager.DaoConfig dbC = XutilsDb.getDaoConfig();
        try {
            xUtilsDb = x.getDb(dbC);
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Without a logged-in user the screen finishes before any view or streamer is created.
        if (mUserInfo == null)
            finish();
        else {
            // The SCO request is made before initView creates the streamer, so a connected
            // Bluetooth headset is set up before capture starts.
            startBluetoothSco();
            initView();
            sysTime = TimeTools.getSystemTime();
            // One random UUID names the session: its first dash-separated group becomes direct_id,
            // the key of every saved row, and with .ts appended becomes videoName, stored in
            // PhoneSwlDB and used for the cover file name.
            UUID uuid = UUID.randomUUID();
            videoName = uuid.toString().split("-")[0] + ".ts";
            direct_id = uuid.toString().split("-")[0];
            // Applies the current orientation's layout once at start, since the system calls this
            // only on a later configuration change.
            onConfigurationChanged(mResources.getConfiguration());
            // On API 23 and later a missing microphone grant shows a dialog whose confirmation
            // finishes the screen.
            if (Build.VERSION.SDK_INT >= 23)
                if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                    showErrorDialog("请打开麦克风权限", true);
            // Receives connectivity, Bluetooth headset and wired headset changes until onDestroy
            // unregisters it.
            mReceiver = new NetWorkBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);// 蓝牙监听
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            registerReceiver(mReceiver, filter);
            // The first call also records initAvailabel, the free-space baseline that memoryFull
            // and later setMemoryText calls compare against.
            setMemoryText();
            // On a pool thread, deletes files whose names contain .cache_ from the video folder
            // under the app storage path, the prefix segment files carry.
            BelmerexThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    File cache = new File(FileTools.getAppStoragePath(getApplicationContext()) + "/" + "video");
                    if (cache.exists()) {
                        File[] listFiles = cache.listFiles();
                        for (File file : listFiles) {
                            if (file.exists() && !TextUtils.isEmpty(file.getName()) && file.getName().contains(".cache_")) {
                                boolean key = file.delete();
                                MyLog.i(TAG, "delete .cache_ : " + key);
                            }
                        }
                    }
                }
            });
            // Runs after initView because it sets cb_tvv_open and attaches its listener; without
            // extras mLiveRoomInfo stays null.
            initData();
        }
    }

    /**
     * Reads the launch extras: title, summary and date build mLiveRoomInfo, isOpenCaption presets
     * captions, and startPdfAction and startPdfData describe the intent used to pick a PDF.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mLiveRoomInfo = new LiveRoomInfo(bundle.getString("title", "未命名"), "", "", bundle.getString("summary", ""), "", bundle.getString("date", ""));
            tv_swl_name = (TextView) findViewById(R.id.tv_swl_name);
            tv_swl_name.setText(bundle.getString("title", "未命名"));
            isOpenTtv = bundle.getBoolean("isOpenCaption", false);
            cb_tvv_open.setChecked(isOpenTtv);
            startPdfAction = bundle.getString("startPdfAction");
            startPdfData = bundle.getString("startPdfData");
        }
        cb_tvv_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    isOpenTtv = true;
                else
                    isOpenTtv = false;

            }
        });
    }

    /**
     * Lays out the split view, video frame and overlay controls for the orientation read from
     * mResources; onCreate also calls it directly to set the starting layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mResources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            MyLog.i(TAG, "landscape  横屏");
            // Landscape is full screen with the flip control bar; the streamer output is rotated
            // by 90 degrees and, when a page viewer exists, the slide image is reloaded into the
            // visible split view.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (mKSYStreamerTools != null)
                mKSYStreamerTools.setRotate(videoKBitrate, 90);
            if (ch_beautify != null)//隐藏美颜滤镜
                ch_beautify.setChecked(false);
            title_layout.setVisibility(View.GONE);
            ctrl_flip_layout.setVisibility(View.VISIBLE);
            if (mPDFpageImage != null) {
                setPPTViewImage();
                mPPTSwitchSize.setVisibility(View.VISIBLE);
            }
            DisplayMetrics dm = mResources.getDisplayMetrics();
            // Frames are 16:9: height is width times 0.5625, e.g. a 1920 px wide screen gives a
            // 1080 px tall frame.
            int height = Math.round(dm.widthPixels * 0.5625f);
            changeViewFrameSize(dm.widthPixels, height);
            if (video_layout != null && tv_tvv != null) {
                // Info text and caption share one bottom-centred layout raised 60 dp in landscape,
                // while the end-live layout sits 70 dp up.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                lp.bottomMargin = (int) (60 * mResources.getDisplayMetrics().density);
                lp.leftMargin = (int) (10 * mResources.getDisplayMetrics().density);
                lp.rightMargin = (int) (10 * mResources.getDisplayMetrics().density);
                video_layout.updateViewLayout(layoutTextInfo, lp);
                video_layout.updateViewLayout(tv_tvv, lp);
                RelativeLayout.LayoutParams liveView = new RelativeLayout.LayoutParams((int) (100 * mResources.getDisplayMetrics().density), (int) (56 * mResources.getDisplayMetrics().density));
                liveView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                liveView.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                liveView.bottomMargin = (int) (80 * mResources.getDisplayMetrics().density);
                liveView.rightMargin = (int) (60 * mResources.getDisplayMetrics().density);

                RelativeLayout.LayoutParams liveEnd = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                liveEnd.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                liveEnd.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                liveEnd.bottomMargin = (int) (70 * mResources.getDisplayMetrics().density);
                video_layout.updateViewLayout(findViewById(R.id.end_live_layout), liveEnd);
            }
            if (btn_touch_draw != null) {
                btn_touch_draw.setVisibility(View.VISIBLE);
                btn_touch_draw.setImageResource(R.drawable.belmerex_add_icon_pain_nor);
                mPPTSwitchSize.setFreeDrawStyp(0);
            }
            // Swipe switching of the record mode is offered in landscape unless recordType is 1.
            if (rad_smart_switch != null && recordType != 1) {
                rad_smart_switch.setVisibility(View.VISIBLE);
                touch_view.setVisibility(View.VISIBLE);
            }

            // Audio-only in landscape with a PDF gives the slide the whole area at position 0,
            // locks the split and stops the background animation.
            if (recordType == 2 && video_audio != null) {
                mPPTSwitchSize.setEnabled(false);
                if (!TextUtils.isEmpty(pdfPath)) {
                    audioViewStop();
                    mPPTSwitchSize.setPosition(0);
                }
            }

        } else if (mResources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            MyLog.i(TAG, "portrait  竖屏");
            // Portrait leaves full screen, hides the split view and the flip bar, and turns the
            // stream back to 0 degrees.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//取消全屏模式
            DisplayMetrics dm = mResources.getDisplayMetrics();
            int height = Math.round(dm.widthPixels * 0.5625f);
            title_layout.setVisibility(View.VISIBLE);
            ctrl_flip_layout.setVisibility(View.GONE);
            mPPTSwitchSize.setVisibility(View.GONE);
            changeViewFrameSize(dm.widthPixels, height);
            if (mKSYStreamerTools != null)
                mKSYStreamerTools.setRotate(videoKBitrate, 0);

            if (video_layout != null && tv_tvv != null) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.R.attr.width, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                lp.bottomMargin = (int) (10 * mResources.getDisplayMetrics().density);
                lp.leftMargin = (int) (10 * mResources.getDisplayMetrics().density);
                lp.rightMargin = (int) (10 * mResources.getDisplayMetrics().density);
                video_layout.updateViewLayout(layoutTextInfo, lp);
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                lp1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                lp1.bottomMargin = (int) (20 * mResources.getDisplayMetrics().density);
                video_layout.updateViewLayout(tv_tvv, lp1);
                RelativeLayout.LayoutParams liveView = new RelativeLayout.LayoutParams((int) (100 * mResources.getDisplayMetrics().density), (int) (56 * mResources.getDisplayMetrics().density));
                liveView.bottomMargin = (int) (25 * mResources.getDisplayMetrics().density);
                liveView.rightMargin = (int) (25 * mResources.getDisplayMetrics().density);
                liveView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                liveView.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);

                RelativeLayout.LayoutParams liveEnd = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                liveEnd.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                liveEnd.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                liveEnd.bottomMargin = (int) (25 * mResources.getDisplayMetrics().density);
                video_layout.updateViewLayout(findViewById(R.id.end_live_layout), liveEnd);
            }
            // Drawing and mode switching controls are landscape-only and are hidden here.
            if (btn_touch_draw != null)
                btn_touch_draw.setVisibility(View.GONE);
            if (rad_smart_switch != null)
                rad_smart_switch.setVisibility(View.GONE);
            if (recordType == 1)
                touch_view.setVisibility(View.GONE);
            // In portrait audio-only mode the background animation plays in place of the hidden
            // split view, and the split is re-enabled for the next landscape turn.
            if (video_audio != null && recordType == 2) {
                mPPTSwitchSize.setEnabled(true);
                audioViewStart();
            }
        }
    }

    /**
     * Gives the view focus, including in touch mode, so D-pad and remote keys act on it.
     */
    private void setViewFocusable(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.requestFocusFromTouch();
    }

    /**
     * Focuses the start button before recording and the sync button afterwards, then resumes the
     * streamer that onPause paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isColseDirectors = false;
        if (btn_REC.getVisibility() == View.VISIBLE)
            setViewFocusable(btn_REC);
        else
            setViewFocusable(btn_sync);
        if (mKSYStreamerTools != null && mKSYStreamerTools.getmStreamer() != null) {
            mKSYStreamerTools.setClose(false);
            mKSYStreamerTools.onResume();
        }
    }

    /**
     * Cancels the countdown, refresh and tick runnables, frees both drawing canvases and the page
     * viewer, and releases the streamer on a pool thread after setClose(true).
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
        mHandler.removeCallbacks(time_out_begin_run);
        isColseDirectors = true;
        if (mDrawPPTImageTools != null) {
            mDrawPPTImageTools.clear();
            mDrawPPTImageTools = null;
        }
        if (videoDrawPPTImageTools != null) {
            videoDrawPPTImageTools.clear();
            videoDrawPPTImageTools = null;
        }

        if (mPDFpageImage != null) {
            mPDFpageImage.close();
            mPDFpageImage = null;
        }
        mHandler.removeCallbacks(taskeRunnable);

        cancelSyncPdfTimer();

        // The streamer is released off the UI thread, with its log listener detached before
        // release.
        BelmerexThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (mKSYStreamerTools != null && mKSYStreamerTools.getmStreamer() != null) {
                    mKSYStreamerTools.setClose(true);
                    mKSYStreamerTools.getmStreamer().setOnLogEventListener(null);
                    mKSYStreamerTools.getmStreamer().release();
                }
            }
        });

        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        mResultStr.clear();
        stopBluetoothSco();
        // Stops the native command thread when another video was being played.
        if (isPlayerOtherVideo) {
            int r = JNI.StopCmdThread();
            MyLog.i(TAG, "zzz 停止命令:" + r);
        }
        if (video_audio != null)
            video_audio.release();
    }

    /**
     * Handles the picker started with request code 257; result code 1 carries the chosen path in
     * the data extra, and only a file whose type reads pdf is downloaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.i(TAG, "requestCode : " + requestCode);
        MyLog.i(TAG, "resultCode : " + resultCode);
        if (requestCode == 257) {
            if (resultCode == 1) {
                String pdfPath = data.getStringExtra("data");
                String fileType = FileTools.getFileType(pdfPath);
                if ("pdf".equals(fileType))
                    dowanlodePdf(pdfPath);
                else
                    ToastHelper.showToast(this, "文件类型不正确", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Finds and wires every control, builds the streamer on mTextureView and creates the video
     * drawing canvas. It must run before initData and onConfigurationChanged, which use the views
     * found here.
     */
    private void initView() {
        CheckBox cb_mirror = (CheckBox) findViewById(R.id.cb_mirror);
        cb_mirror.setOnCheckedChangeListener(this);

        fl_time_out_begin = (FrameLayout) findViewById(R.id.fl_time_out_begin);
        tv_time_out_begin = (TextView) findViewById(R.id.tv_time_out_begin);
        fl_time_out_begin.setVisibility(View.GONE);
        cb_tvv_open = (CheckBox) findViewById(R.id.cb_tvv_open);

        tv_duration = (TextView) findViewById(R.id.tv_duration);

        video_audio = (KSYVideoView) findViewById(R.id.video_audio);

        rad_record_video = (RadioButton) findViewById(R.id.rad_record_video);
        rad_record_audio = (RadioButton) findViewById(R.id.rad_record_audio);

        btn_switch_camera = (Button) findViewById(R.id.btn_switch_camera);
        btn_switch_camera.setOnClickListener(this);
        findViewById(R.id.btn_switch_starm).setOnClickListener(this);
        rad_smart_switch = (RadioGroup) findViewById(R.id.rad_smart_switch);
        rad_smart_switch.setOnCheckedChangeListener(this);
        touch_view = (FrameLayout) findViewById(R.id.touch_view);
        // Vertical swipes on touch_view switch between camera and audio-only recording through
        // videoOrVideoOnTouch.
        touch_view.setOnTouchListener(videoOrVideoOnTouch);

        switch_audio_video = (LinearLayout) findViewById(R.id.switch_audio_video);
        switch_audio_video.setVisibility(View.VISIBLE);
        // The mode hint is shown for five seconds after the screen opens.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch_audio_video.setVisibility(View.GONE);
            }
        }, 5000);
        btn_touch_draw = (ImageButton) findViewById(R.id.btn_touch_draw);
        btn_touch_draw.setOnClickListener(this);
        /**
         * 上传速度 下载速度 以及网络状态
         */
        layoutTextInfo = (RelativeLayout) findViewById(R.id.layoutTextInfo);
        tv_memory_size = (TextView) findViewById(R.id.tv_memory_size);
        tv_upload_speed = (TextView) findViewById(R.id.tv_upload_speed);
        tv_download_speed = (TextView) findViewById(R.id.tv_download_speed);
        tv_resolution = (TextView) findViewById(R.id.tv_resolution);
        // Label for the quality level; with the field's default of 1 the middle label is shown.
        if (videoKBitrate == 0)
            tv_resolution.setText("高清");
        else if (videoKBitrate == 1)
            tv_resolution.setText("标清");
        else if (videoKBitrate == 2)
            tv_resolution.setText("流畅");

        tv_tvv = (TextView) findViewById(R.id.tv_tvv);

        btn_pause = (Button) findViewById(R.id.btn_pause);
        btn_pause_flip = (Button) findViewById(R.id.btn_pause_flip);
        btn_pause.setOnClickListener(this);
        btn_pause_flip.setOnClickListener(this);

        pause_dialog = (LinearLayout) findViewById(R.id.pause_dialog);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
        findViewById(R.id.btn_sync_end).setOnClickListener(this);
        /**
         * 降噪
         */
        beautify_layout = (ViewGroup) findViewById(R.id.beautify_layout);
        btn_sync = (Button) findViewById(R.id.btn_sync);
        btn_sync.setOnClickListener(this);
        ch_beautify = (CheckBox) findViewById(R.id.ch_beautify);
        ch_beautify.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    beautify_layout.setVisibility(View.VISIBLE);
                else
                    beautify_layout.setVisibility(View.GONE);
            }
        });
        beautify_SeekBar = (SeekBar) findViewById(R.id.beautify_SeekBar);
        beautify_SeekBar2 = (SeekBar) findViewById(R.id.beautify_SeekBar2);
        beautify_SeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        beautify_SeekBar2.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        beautify_number = (TextView) findViewById(R.id.beautify_number);
        beautify_number2 = (TextView) findViewById(R.id.beautify_number2);

        video_layout = (RelativeLayout) findViewById(R.id.video_layout);
        title_layout = (ViewGroup) findViewById(R.id.title_layout);
        ctrl_flip_layout = (LinearLayout) findViewById(R.id.ctrl_flip_layout);

        mPPTSwitchSize = (LivePPTSwitchSize) findViewById(R.id.mPPTSwitchSize);
        mPPTSwitchSize.setOnTouchPPtSpot(this);
        mPPTSwitchSize.setOnValueSizeListener(this);
        mPPTSwitchSize.setNormal(false);


        btn_Flip = (ImageButton) findViewById(R.id.btn_Flip);
        btn_Flip.setOnClickListener(this);

        btn_REC = (Button) findViewById(R.id.btn_REC);
        btn_REC.setOnClickListener(this);

        btn_sync_flip_start = (Button) findViewById(R.id.btn_sync_flip_start);
        btn_sync_flip_start.setOnClickListener(this);

        findViewById(R.id.btn_sync_flip_end).setOnClickListener(this);
        layout_sync = (ViewGroup) findViewById(R.id.layout_sync);


        findViewById(R.id.btn_select_swip).setOnClickListener(this);
        findViewById(R.id.btn_select_model).setOnClickListener(this);
        TextView tv_pdf_index = (TextView) findViewById(R.id.tv_pdf_index);
        viewPager_pdf = (MouseViewPager) findViewById(R.id.viewPager_pdf);
        viewPager_pdf.setOnValueSizeListener(this);
        // PDFpageImage drives the pager and page-number text; it exists from here until onDestroy,
        // and syncDirectorsREC only records points while it is non-null, with or without a PDF.
        mPDFpageImage = new PDFpageImage(this, viewPager_pdf, tv_pdf_index);
        layout_pdf_console = (ViewGroup) findViewById(R.id.layout_pdf_console);
        btn_replace_pdf = (Button) findViewById(R.id.btn_replace_pdf);
        btn_replace_pdf.setOnClickListener(this);
        viewPager_pdf.addOnPageChangeListener(this);

        mTextureView = (TextureView) findViewById(R.id.mTextureView);

        mKSYStreamerTools = new StreamerTools(this, mTextureView);
        // The record-only setting follows isOpenLive, which also picks the REC button label at the
        // end of this method.
        mKSYStreamerTools.setOnlyRecord(!isOpenLive);//仅录制

        DisplayMetrics dm = mResources.getDisplayMetrics();
        int height = Math.round(dm.widthPixels * 0.5625f);
        // Sizes the preview to the screen width at 16:9 before the streamer is created.
        BelmerexViewTools.changeViewFrameSize(mTextureView, dm.widthPixels, height);
        mKSYStreamerTools.createStreamer(videoKBitrate, "", true);
        // Asynchronous streamer errors: -2005, -2003 and -2002 show a dialog that finishes the
        // screen, other device and encoder codes only toast, -2004 only logs, and -1010, -1009,
        // -1007 and -1006 schedule startStream after 3000 ms, which acts only while islive.
        mKSYStreamerTools.setOnErrorListener(new StreamerTools.OnErrorListener() {
            @Override
            public void onError(int what, int arg1, int arg2) {//这里处理异步发生的异常
                String msg = "";

                switch (what) {
                    case -2006:
                        msg = "系统Camera服务进程退出";
                        Toast.makeText(VideoStudioActivity.this, msg, Toast.LENGTH_LONG).show();
                        break;
                    case -2005:
                        msg = "麦克风权是否打开,或设备没有麦克风";
                        showErrorDialog(msg, true);
                        break;
                    case -2004:
                        msg = "音视频采集pts差值超过5s";
                        break;
                    case -2003:
                        msg = "麦克风启动失败";
                        showErrorDialog("请打开麦克风权限", true);
                        break;
                    case -2002:
                        // Marks the streamer unusable so the REC button shows the
                        // camera-permission toast instead of starting.
                        mKSYStreamerTools.setOk(false);
                        msg = "打开摄像头失败";
                        showErrorDialog("请打开摄像头权限", true);
                        break;
                    case -2001:
                        msg = "相机权限是否打开,或设备没有相机";
                        Toast.makeText(VideoStudioActivity.this, msg, Toast.LENGTH_LONG).show();
                        break;
                    case -1011:
                        msg = "音频编码失败";
                        Toast.makeText(VideoStudioActivity.this, msg, Toast.LENGTH_LONG).show();
                        break;
                    case -1010:
                        msg = "跟RTMP服务器完成握手后,向{streamname}推流失败";
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MyLog.i(TAG, "推流重连");
                                if (islive) {
                                    boolean key = mKSYStreamerTools.startStream();
                                    MyLog.i(TAG, "mKSYStreamerTools.startStream():" + key);
                                }
                            }
                        }, 3000);
                        break;
                    case -1009:
                        msg = "url域名解析失败";
                        ToastHelper.showToast(VideoStudioActivity.this, "当前网络连接断开,正在努力重连");
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MyLog.i(TAG, "推流重连");
                                if (islive) {
                                    boolean key = mKSYStreamerTools.startStream();
                                    MyLog.i(TAG, "mKSYStreamerTools.startStream():" + key);
                                }
                            }
                        }, 3000);
                        break;
                    case -1008:
                        msg = "音频初始化失败";
                        Toast.makeText(VideoStudioActivity.this, msg, Toast.LENGTH_LONG).show();
                        break;
                    case -1007:
                        msg = "网络连接断开";
                        ToastHelper.showToast(VideoStudioActivity.this, "当前网络连接断开,正在努力重连");
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MyLog.i(TAG, "推流重连");
                                if (islive) {
                                    boolean key = mKSYStreamerTools.startStream();
                                    MyLog.i(TAG, "mKSYStreamerTools.startStream():" + key);
                                }
                            }
                        }, 3000);
                        break;
                    case -1006:
                        msg = "网络连接失败，无法建立连接";
                        ToastHelper.showToast(VideoStudioActivity.this, "当前网络连接断开,正在努力重连");
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MyLog.i(TAG, "推流重连");
                                if (islive) {
                                    boolean key = mKSYStreamerTools.startStream();
                                    MyLog.i(TAG, "mKSYStreamerTools.startStream():" + key);
                                }
                            }
                        }, 3000);
                        break;
                    case -1004:
                        msg = "编码器初始化失败";
                        Toast.makeText(VideoStudioActivity.this, msg, Toast.LENGTH_LONG).show();
                        break;
                    case -1003:
                        msg = "视频编码失败";
                        Toast.makeText(VideoStudioActivity.this, msg, Toast.LENGTH_LONG).show();
                        break;

                }
                MyLog.e(TAG, "错误:" + msg);

            }

        });

        rl_pdf_content = (RelativeLayout) findViewById(R.id.rl_pdf_content);
        // Video-layer strokes are drawn on a fixed 960x544 canvas, and each rendered bitmap is
        // handed to the split view as its video overlay.
        videoDrawPPTImageTools = new DrawPPTImageTools(this, 960, 544);
        videoDrawPPTImageTools.setOnDrawBitmapCompleteListen(new DrawPPTImageTools.OnDrawBitmapCompleteListen() {
            @Override
            public void onDrawBitmapCompleteListen(Bitmap bitmap) {
                if (mPPTSwitchSize != null)
                    mPPTSwitchSize.setDrawVideoBitmap(bitmap);
            }
        });
        if (isOpenLive)
            btn_REC.setText("开始");
        else
            btn_REC.setText("开始(仅录制)");
    }

    private DrawPPTImageTools videoDrawPPTImageTools;
    private String pdfPath;

    /**
     * Fetches the chosen PDF through DownloadDPFTools into a cache folder of page images named by
     * index, then has PDFpageImage load them. Progress updates the loading dialog on the UI thread
     * and cancelling it closes the download. pdfPath is set before the download starts.
     */
    private void dowanlodePdf(String pdfPath) {
        this.pdfPath = pdfPath;
        final DownloadDPFTools mPdf = new DownloadDPFTools(this, AccountHelper.getmUserInfo(), pdfPath, mHandler);
        mPdf.setOnSuccess(new DownloadDPFTools.OnSuccess() {
            @Override
            public void Success(boolean isSuccess) {
                // A failed download shows a toast and still goes on to start PDFpageImage on the
                // cache folder and count reported by the download tool.
                if (!isSuccess)
                    Toast.makeText(VideoStudioActivity.this, "课件ppt加载失败...", Toast.LENGTH_SHORT).show();
                mPDFpageImage.setmOnSuccess(new PDFpageImage.OnSuccess() {
                    @Override
                    public void Success(boolean isSuccess) {
                        if (!isSuccess)
                            Toast.makeText(VideoStudioActivity.this, "课件ppt加载失败...", Toast.LENGTH_SHORT).show();
                        else {
                            // On success the slide canvas is rebuilt for the new document, sized
                            // from page 0's image when it decodes, e.g. 1280x720, otherwise from
                            // the pager's current size.
                            if (mDrawPPTImageTools != null) {
                                mDrawPPTImageTools.clear();
                                mDrawPPTImageTools = null;
                            }
                            if (viewPager_pdf != null) {
                                Bitmap bitmap = BitmapTools.getLocalBitmap(mPdf.getPdfPathCache() + "/" + 0);
                                int w = viewPager_pdf.getWidth();
                                int h = viewPager_pdf.getHeight();
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    w = bitmap.getWidth();
                                    h = bitmap.getHeight();
                                    bitmap.recycle();
                                }
                                mDrawPPTImageTools = new DrawPPTImageTools(VideoStudioActivity.this, w, h);
                                mDrawPPTImageTools.setNormal(false);
                                mDrawPPTImageTools.setOnDrawBitmapCompleteListen(VideoStudioActivity.this);
                                viewPager_pdf.setDrawPPTImageTools(mDrawPPTImageTools);
                            }
                        }
                        layout_pdf_console.setVisibility(View.VISIBLE);
                        if (mLoadingTools != null)
                            mLoadingTools.dismiss();
                    }
                });
                // Page loading starts only inside the download callback, once the cache path and
                // page count are known.
                mPDFpageImage.start(mPdf.getPdfPathCache(), mPdf.getPdfCount());
            }

            @Override
            public void Progress(final float progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadingTools != null)
                            mLoadingTools.setProgress(progress);
                    }
                });
            }
        });
        mPdf.Start();
        mLoadingTools = new LoadingTools(this, "正在加载课件,请稍等...");
        mLoadingTools.show(true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mPdf.Colse();
            }
        });

    }

    /**
     * Resizes the video frame and split view to the given size, sets the split position to the
     * full width and re-enables the split.
     */
    private void changeViewFrameSize(int width, int height) {
        if (video_layout != null)
            BelmerexViewTools.changeViewFrameSize(video_layout, width, height);
        if (mPPTSwitchSize != null) {
            BelmerexViewTools.changeViewFrameSize(mPPTSwitchSize, width, height);
            mPPTSwitchSize.setPosition(width, width, height, true);
            mPPTSwitchSize.setEnabled(true);
        }
    }

    private String startPdfAction;

    private String startPdfData;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back from the title bar asks for confirmation only while recording; otherwise the
        // session ends at once.
        if (id == R.id.btn_back) {
            if (isREC)
                BelmerexDialogUtils.showConfirmDialog(this,
                        mResources.getString(R.string.belmerex_dialog_warm_tips),
                        "真的要结束导播吗？",
                        mResources.getString(R.string.belmerex_dialog_positive),
                        mResources.getString(R.string.belmerex_dialog_negative),
                        new BelmerexDialogUtils.OnDialogClickListener() {
                            @Override
                            public void onClick(boolean isPositiveBtn) {
                                if (isPositiveBtn)
                                    endDirectorsREC();
                            }
                        });
            else
                endDirectorsREC();
        } else if (id == R.id.btn_select_swip || id == R.id.btn_replace_pdf) {
            // Opens the picker described by the launch extras; with no action extra the PDF
            // buttons do nothing.
            if (!TextUtils.isEmpty(startPdfAction)) {
                Intent intent = new Intent(startPdfAction);
                if (!TextUtils.isEmpty(startPdfData))
                    intent.setData(Uri.parse(startPdfData));
                startActivityForResult(intent, 257);
            }
        } else if (id == R.id.btn_REC) {
            // isOk is false after error -2002, the camera open failure.
            if (!mKSYStreamerTools.isOk()) {
                ToastHelper.showToast(this, "未获取摄像头权限，请在设置-应用里开启权限");
            } else
                startDirectorsREC();
        } else if (id == R.id.btn_sync) {
            syncDirectorsREC(false);
        } else if (id == R.id.btn_sync_end || id == R.id.btn_sync_flip_end) {
            BelmerexDialogUtils.showConfirmDialog(this,
                    mResources.getString(R.string.belmerex_dialog_warm_tips),
                    "真的要结束导播吗？",
                    mResources.getString(R.string.belmerex_dialog_positive),
                    mResources.getString(R.string.belmerex_dialog_negative),
                    new BelmerexDialogUtils.OnDialogClickListener() {
                        @Override
                        public void onClick(boolean isPositiveBtn) {
                            if (isPositiveBtn)
                                endDirectorsREC();
                        }
                    });
        } else if (id == R.id.btn_Flip) {
            // Flip requests are debounced by 2000 ms; the new layout arrives later through
            // onConfigurationChanged.
            if (TimeTools.getSystemTime() - rotateTime < 2000)
                return;
            rotateTime = TimeTools.getSystemTime();
            if (mResources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                btn_Flip.setBackgroundResource(R.drawable.belmerex_u568);
            } else if (mResources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                btn_Flip.setBackgroundResource(R.drawable.belmerex_u673);
            }
        } else if (id == R.id.btn_sync_flip_start) {
            // One landscape button: it starts recording while the REC button is still visible and
            // syncs a knowledge point afterwards.
            if (btn_REC.getVisibility() == View.VISIBLE)
                startDirectorsREC();
            else
                syncDirectorsREC(false);
        } else if (id == R.id.btn_switch_camera) {
            if (mKSYStreamerTools != null && mKSYStreamerTools.getmStreamer() != null)
                mKSYStreamerTools.getmStreamer().switchCamera();
        } else if (id == R.id.btn_pause) {
            // Pause and resume only work while recording and when memoryFull reports space;
            // memoryFull may itself post a forced pause.
            if (mKSYStreamerTools != null && mKSYStreamerTools.getmStreamer() != null && isREC && !memoryFull())
                startOrStopRecord(true);
        } else if (id == R.id.btn_pause_flip) {
            if (mKSYStreamerTools != null && mKSYStreamerTools.getmStreamer() != null && isREC && !memoryFull())
                startOrStopRecord(true);
        } else if (id == R.id.btn_touch_draw) {
            // The pen button needs a running recording; with a pen active it switches drawing off,
            // otherwise it opens the pen dialog whose choice arrives in onDrawFigure.
            if (!isREC) {
                ToastHelper.showToast(this, "请先开启录制");
            } else if (mPPTSwitchSize.getFreeDrawStyp() != 0) {
                btn_touch_draw.setImageResource(R.drawable.belmerex_add_icon_pain_nor);
                mPPTSwitchSize.setFreeDrawStyp(0);
            } else {
                EditDrawPPTDialog drawPPTDialog = new EditDrawPPTDialog(this, 3, 2);
                drawPPTDialog.setOnDrawFigure(this);
                drawPPTDialog.show();
            }
        }
    }

    /**
     * Loads the cached image of page PdfSyncPage_ on a pool thread, the cache files being named by
     * zero-based index, and hands it to the split view.
     */
    private void setPPTViewImage() {
        if (mPPTSwitchSize != null)
            BelmerexThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = BitmapTools.getLocalBitmap(mPDFpageImage.getPdfPathCache() + "/" + PdfSyncPage_);
                    mPPTSwitchSize.setBitmapImage(null, bitmap);
                }
            });

    }

    /**
     * Adjusts speakerphone routing on headset events and restarts the stream when connectivity
     * returns during a live session.
     */
    public class NetWorkBroadcastReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Both pairs of headset checks run in order for every event; for a wired plug-in while
            // the mode reads 3 the later block's false setting is the one left in place, and an
            // unplug resets the mode to 0 with the speakerphone on.
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {//蓝牙状态改变的action
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (am != null) {
                    MyLog.i(TAG, "蓝牙:" + am.isBluetoothA2dpOn());
                }
            }
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {//有线耳机
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (am != null) {
                    MyLog.i(TAG, "耳机:" + am.isWiredHeadsetOn());
                    if (am.isWiredHeadsetOn()) {
                        if (am.getMode() == 3)
                            DeviceTools.setSpeakerphoneOn(VideoStudioActivity.this, true);
                    } else {
                        am.setMode(0);
                        am.setSpeakerphoneOn(true);
                    }

                }
            }

            action = intent.getAction();
            intent.getExtras();
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (am != null) {
                    MyLog.i(TAG, "蓝牙:" + am.isBluetoothA2dpOn());
                }
            }
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (am != null) {
                    MyLog.i(TAG, "耳机:" + am.isWiredHeadsetOn());
                    if (am.isWiredHeadsetOn()) {
                        if (am.getMode() == 3) {
                            DeviceTools.setSpeakerphoneOn(VideoStudioActivity.this, false);
                            am.setSpeakerphoneOn(false);
                        }
                    } else {
                        am.setMode(0);
                        am.setSpeakerphoneOn(true);
                    }
                }
            }
            // action is non-null here because only the registered actions reach this receiver.
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION://网络状态改变的action
                    // While live, a connected Wi-Fi or mobile network restarts the stream after
                    // 3000 ms, and islive is checked again when the runnable runs.
                    if (islive) {
                        boolean hasWifi = false;
                        boolean has3g = false;
                        ConnectivityManager cm = (ConnectivityManager) context
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                        if (networkInfo != null) {
                            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {//判断为wifi连接
                                hasWifi = networkInfo.isConnected(); // 判断WIFI是否连接可用
                            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {//判断为移动连接
                                has3g = networkInfo.isConnected();// 判断移动网络是否连接可用
                            }
                        }

                        if (hasWifi || has3g) {
                            MyLog.i(TAG, "推流重连");
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (islive) {
                                        boolean key = mKSYStreamerTools.startStream();
                                        MyLog.i(TAG, "mKSYStreamerTools.startStream():" + key);
                                    }
                                }
                            }, 3000);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Closes the open knowledge point at the current pointDuration and opens the next one.
     * isSwitch means a mode switch has just started a new segment group, so the new point starts
     * the clock at 0.
     */
    private void syncDirectorsREC(boolean isSwitch) {
        // Refused while the four-second lock is held or before recording has started.
        if (!syncRECisOK || !isREC)
            return;
        syncRECisOK = false;
        mHandler.postDelayed(synCRECRunnableOk, 4000);

        if (mPDFpageImage != null) {
            MyLog.i(TAG, "zzz -----------------------------------------------1");
            if (!TextUtils.isEmpty(pdfPath)) {
                // A shown page past the end is clamped to the last page and the method returns
                // without a point; the lock still runs its four seconds.
                if (PdfSyncPage_ > mPDFpageImage.getCount() - 1) {
                    PdfSyncPage_ = mPDFpageImage.getCount() - 1;
                    return;
                }
                PdfSyncPage = PdfSyncPage_ + 1;
                /**
                 * 同一页PDF,操作两次
                 */
                if (kPointList.size() > 0 && lastPage == PdfSyncPage) {
                    // Syncing the same page twice moves to the next page, e.g. lastPage 3 with
                    // index 2 shown gives page 4 at index 3; on the last page it stays put.
                    PdfSyncPage++;
                    PdfSyncPage_++;
                    if (PdfSyncPage_ > mPDFpageImage.getCount() - 1) {
                        PdfSyncPage_ = mPDFpageImage.getCount() - 1;
                        PdfSyncPage = PdfSyncPage_ + 1;
                    }
                    // The pager and split image are moved to the advanced page on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPDFpageImage.setCurrentItem(PdfSyncPage_);
                            setPPTViewImage();
                        }
                    });

                }


            }

            MyLog.i(TAG, "zzz -----------------------------------------------2");
            final K_point k_point = new K_point();
            k_point.type = recordType;
            k_point.id = currentID;
            MyLog.i(TAG, "zzz ---currentID : " + currentID);
            // The previous point's eTime is written before isSwitch resets the clock, so it keeps
            // its end time within the old group.
            if (kPointList.size() > 0) {
                K_point k_pointOld = kPointList.get(kPointList.size() - 1);
                k_pointOld.eTime = pointDuration;
            }
            if (isSwitch) {
                pointDuration = 0;
            } else {
                // Without a switch the new id joins the current group so getVideoPath finds its
                // merged file; after a switch, startRecord has already registered currentID in the
                // new group.
                if (recordFileMap.containsKey(currentRecordPath)) {
                    RecordFile recordFile = recordFileMap.get(currentRecordPath);
                    recordFile.ids.put(currentID, currentID);
                }
            }
            k_point.sTime = pointDuration;
            // Uses mLiveRoomInfo, which initData fills only when launch extras exist.
            k_point.pointName = mLiveRoomInfo.getTitle() + "-知识点" + currentID;
            k_point.pdfPage = PdfSyncPage;
            // Slide share stored with the point: portrait uses 60 with a PDF or 100 without,
            // landscape uses the split fraction, and audio-only always stores 0.
            if (mResources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (!TextUtils.isEmpty(pdfPath))
                    k_point.size = recordType == 2 ? 0 : 60;
                else
                    k_point.size = recordType == 2 ? 0 : 100;
            } else
                k_point.size = recordType == 2 ? 0 : (int) (pptSizePercent * 100);
            MyLog.i(TAG, "zzz -----------------------------------------------3");
            kPointList.add(k_point);
            mDuration = TimeTools.getSystemTime();
            if (mPDFpageImage != null) {
                if (PdfSyncPage_ > mPDFpageImage.getCount()) {
                    PdfSyncPage_ = mPDFpageImage.getCount() - 1;
                    PdfSyncPage = PdfSyncPage_ + 1;
                }
            }
            MyLog.i(TAG, "zzz -----------------------------------------------4");
            lastPage = PdfSyncPage;
            MyLog.i(TAG, "zzz -----------------------------------------------5");
            MyLog.i(TAG, "zzz -----------------------------------------------6");
            // Strokes drawn since the last sync belong to the point just closed, whose id is
            // currentID - 1; e.g. on the third sync currentID is 2, so they are stored under 1.
            final int canvasId = currentID - 1;
            if (mDrawPPTImageTools != null) {
                List<CanvasData> canvasDatas = mDrawPPTImageTools.getCanvasDataList();
                if (canvasDatas.size() > 0) {
                    canvasDataMap.put(canvasId, canvasDatas);
                    MyLog.i(TAG, "xxx canvasDataMap put:" + canvasId);
                    if (mPPTSwitchSize != null)
                        mPPTSwitchSize.clearCanvasDataList();
                }
            }
            // Both canvases and the pager's stroke list are emptied so the new point starts with
            // no strokes.
            if (mDrawPPTImageTools != null)
                mDrawPPTImageTools.clearCanvasDataList();
            MyLog.i(TAG, "zzz -----------------------------------------------7");
            if (videoDrawPPTImageTools != null) {
                List<CanvasData> canvasDatas = videoDrawPPTImageTools.getCanvasDataList();
                if (canvasDatas.size() > 0) {
                    videoCanvasDataMap.put(canvasId, canvasDatas);
                    MyLog.i(TAG, "xxx canvasDataMap video put:" + canvasId);
                    if (mPPTSwitchSize != null)
                        mPPTSwitchSize.clearCanvasDataList();
                }
            }
            if (videoDrawPPTImageTools != null)
                videoDrawPPTImageTools.clearCanvasDataList();
            if (viewPager_pdf != null)
                viewPager_pdf.clearCanvasDataList();
            MyLog.i(TAG, "zzz -----------------------------------------------8");
            currentID++;
        }
    }

    /**
     * Starts the first segment, the first knowledge point, captions and the refresh timer, then
     * checks three seconds later that the video encoder produced a frame.
     */
    private void startDirectorsREC() {
        // The encoder probe is connected first so frames produced right after the start are
        // counted.
        startVideoTest();
        File dataFileDir = Environment.getExternalStorageDirectory();
        long memoryData = FileTools.GetAvailabelMemory(this, dataFileDir);
        MyLog.i(TAG, "---------memoryData:" + memoryData);
        // Recording needs at least 200 MiB (209,715,200 bytes) free; below that a dialog asks to
        // free space and nothing starts.
        if (memoryData < 200 * 1024 * 1024) {
            showErrorDialog("内存空间已满,无法正常录制,可以清理手机存储后,点击继续录制", false);
        } else if (!isREC) {
            MyLog.i(TAG, "fff ----------------------------------1");
            mHandler.removeCallbacks(time_out_begin_run);
            fl_time_out_begin.setVisibility(View.GONE);
            switch_audio_video.setVisibility(View.VISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switch_audio_video.setVisibility(View.GONE);
                }
            }, 5000);
            findViewById(R.id.btn_select_swip).setVisibility(View.GONE);
            findViewById(R.id.btn_select_model).setVisibility(View.GONE);
            // isREC is set only when a streamer exists, and before syncDirectorsREC below, which
            // returns early unless isREC is true.
            if (mKSYStreamerTools != null && mKSYStreamerTools.getmStreamer() != null) {
                File file = new File(getExternalFilesDir(null).getPath() + "/video");
                if (!file.exists()) {
                    boolean key = file.mkdirs();
                    if (!key) {
                        Toast.makeText(this, "无法录制视频,请检查手机存储是否已满.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Opens the first segment and its group with currentID 0 registered, and starts
                // the one-second tick.
                startOrStopRecord(true);
                btn_pause_flip.setVisibility(View.VISIBLE);
                isREC = true;
            }
            MyLog.i(TAG, "fff ----------------------------------2");
            mDuration = TimeTools.getSystemTime();
            // Creates knowledge point 0 at pointDuration 0, since the first tick is still a second
            // away.
            syncDirectorsREC(false);
            btn_replace_pdf.setVisibility(View.GONE);
            btn_REC.setVisibility(View.GONE);
            layout_sync.setVisibility(View.VISIBLE);
            btn_sync_flip_start.setText("下一页");

            setViewFocusable(btn_sync);
            // Captions start after point 0 exists, because each chunk is tagged with the last
            // point's id.
            openCaption();
            startTaskTimer();
            MyLog.i(TAG, "fff ----------------------------------3");
            // With no encoder frame within three seconds an error dialog closes the screen; the
            // probe is disconnected either way.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyLog.e(TAG, "test gkh video testIsOk = " + testIsOk);
                    if (!testIsOk) {
                        BelmerexDialogUtils.showNotifyDialog(VideoStudioActivity.this, "Error", "录制过程出错,请重试", "确定", new BelmerexDialogUtils.OnDialogClickListener() {
                            @Override
                            public void onClick(boolean isPositiveBtn) {
                                finish();
                            }
                        });
                    }
                    endVideoTest();
                }
            }, 3000);
        }
    }

    /**
     * Ends the session: shows progress while a worker waits for pending syncs and captions, stops
     * the last segment on the UI thread, then builds and saves the course and returns its JSON.
     * Without a started recording it just finishes.
     */
    private void endDirectorsREC() {
        if (isEndRun)
            return;
        if (isREC) {
            mLoadingTools = new LoadingTools(this, "正在为您处理您的录课,请稍等...");
            mLoadingTools.show(false);
        }
        pause_dialog.setVisibility(View.GONE);

        // Closes the open caption chunk so no more samples reach its file.
        try {
            if (dos != null)
                dos.close();
            pcm44kFile = null;
        } catch (IOException io) {
            io.printStackTrace();
        }
        BelmerexThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (mLoadingTools != null)
                    mLoadingTools.startAutomaticProgress(0, 10);
                // Waits out any sync lock so the point list is stable before the last point is
                // closed.
                while (!syncRECisOK) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (isPlayerOtherVideo) {
                    int r = JNI.StopCmdThread();
                    MyLog.i(TAG, "zzz 停止命令:" + r);
                }

                if (mLoadingTools != null)
                    mLoadingTools.startAutomaticProgress(10, 15);

                // Blocks until the other-video flag clears, polling every 200 ms.
                while (isPlayerOtherVideo) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (mLoadingTools != null)
                    mLoadingTools.startAutomaticProgress(15, 20);


                // Stopping is posted to the UI thread; isPlayer and recordOk are forced true so
                // startOrStopRecord takes its stop branch even within its 2000 ms debounce.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mKSYStreamerTools != null && mKSYStreamerTools.getmStreamer() != null && isREC) {
                            isPlayer = true;
                            recordOk = true;
                            startOrStopRecord(false);
                        }
                    }
                });

                cancelSyncPdfTimer();
                // The last point ends at pointDuration as read here, with the tick cancelled just
                // before.
                if (kPointList.size() > 0) {
                    K_point k_pointOld = kPointList.get(kPointList.size() - 1);
                    k_pointOld.eTime = pointDuration;
                    MyLog.i(TAG, "xxx end k_point.eTime : " + k_pointOld.eTime);
                }
                if (!isREC) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                    return;
                }
                // A one-second pause lets the posted stop run before the segment files are merged.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mLoadingTools != null)
                    mLoadingTools.startAutomaticProgress(20, 50);
                // With captions on, waits up to 30 seconds for submitted chunks to be processed
                // and up to another 30 seconds for the recognizer's last result, polling every 2
                // seconds.
                if (isOpenTtv) {
                    MyLog.i(TAG, "11111111111111111currentVttCount:" + currentVttCount + ";;;;;;resultVttCount:" + resultVttCount);
                    long time = System.currentTimeMillis();
                    while (currentVttCount != resultVttCount) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if ((System.currentTimeMillis() - time) > 30000) {
                            break;
                        }
                    }
                    MyLog.i(TAG, "22222222222222currentVttCount:" + currentVttCount + ";;;;;;resultVttCount:" + resultVttCount);
                    time = System.currentTimeMillis();
                    while (!isEndSpeecd) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (isEndSpeecd) {
                            break;
                        }
                        if ((System.currentTimeMillis() - time) > 30000) {
                            break;
                        }
                    }
                }
                if (mLoadingTools != null)
                    mLoadingTools.startAutomaticProgress(50, 99);
                // Strokes still on the canvases are stored under the last point's id.
                int canvasId = kPointList.get(kPointList.size() - 1).id;
                if (mDrawPPTImageTools != null) {
                    List<CanvasData> canvasDatas = mDrawPPTImageTools.getCanvasDataList();
                    if (canvasDatas.size() > 0) {
                        canvasDataMap.put(canvasId, canvasDatas);
                        MyLog.i(TAG, "xxx canvasDataMap1 put:" + canvasId);
                    }
                }
                if (videoDrawPPTImageTools != null) {
                    List<CanvasData> canvasDatas = videoDrawPPTImageTools.getCanvasDataList();
                    if (canvasDatas.size() > 0) {
                        videoCanvasDataMap.put(canvasId, canvasDatas);
                        MyLog.i(TAG, "xxx canvasDataMap1 put:" + canvasId);
                    }
                }
                try {
                    // updataSwlDb merges segments and writes the rows before the result is built,
                    // since getSendMsg reads back the KnowledgeDB keys saved under direct_id.
                    updataSwlDb();
                    MyLog.i(TAG, "canvasDataMap --" + GsonTools.getInstance().toJson(canvasDataMap));
                    String vttJson = getVttJson();
                    MyLog.i(TAG, "vttJson:" + vttJson);
                    // An empty caption list serializes to exactly {"data":[]} and is then not
                    // saved.
                    if (!vttJson.equals("{\"data\":[]}"))
                        saveVttJson(vttJson);
                    if (pcmFilePath != null)
                        FucUtil.deleteFile(pcmFilePath);
                    File resultPath = new File(FileTools.getAppStoragePath(getApplicationContext()) + "/" + "pcm");
                    if (!resultPath.exists())
                        resultPath.mkdirs();
                    // Result code 1 carries the JSON from getSendMsg in the data extra.
                    String data = getSendMsg();
                    setResult(data, 1);
                    showTextExit("该视频录制已结束，请稍后在视频编辑界面查看.");
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadingTools != null)
                                mLoadingTools.dismiss();
                            BelmerexDialogUtils.showNotifyDialog(VideoStudioActivity.this, mResources.getString(R.string.belmerex_dialog_warm_tips), "该视频录制已结束，请稍后在视频编辑界面查看.", mResources.getString(R.string.belmerex_dialog_close), new BelmerexDialogUtils.OnDialogClickListener() {
                                @Override
                                public void onClick(boolean isPositiveBtn) {
                                    finish();
                                }
                            });
                        }
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                    MyLog.i(TAG, "生成课件失败:" + e.toString());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mLoadingTools != null)
                                        mLoadingTools.dismiss();
                                    setResult("生成课件失败", 2);
                                    BelmerexDialogUtils.showNotifyDialog(VideoStudioActivity.this, mResources.getString(R.string.belmerex_dialog_warm_tips), "生成课件失败", mResources.getString(R.string.belmerex_dialog_close), new BelmerexDialogUtils.OnDialogClickListener() {
                                        @Override
                                        public void onClick(boolean isPositiveBtn) {
                                            finish();
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }
        });
        isEndRun = true;
    }

    /**
     * Builds the result JSON from the session id and the key of every KnowledgeDB row stored for
     * it; a database error yields an empty key list and a serialization error an empty string.
     */
    private String getSendMsg() {
        UcuxinData ucuxinData = new UcuxinData();
        ucuxinData.setLocalCourseId(direct_id);
        List<String> list = new ArrayList<>();
        List<KnowledgeDB> knowledgeDBS = null;
        try {
            knowledgeDBS = ControlDb.getInstance().getKnowledgeDBList(direct_id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (knowledgeDBS != null)
            for (KnowledgeDB db : knowledgeDBS)
                list.add(db.getKey());

        ucuxinData.setLocalClipsId(list);
        String json = "";
        try {
            json = GsonTools.getInstance().toJson(ucuxinData);
        } catch (JsonIOException e) {
            e.fillInStackTrace();
        }
        return json;
    }

    private void setResult(String data, int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        setResult(resultCode, intent);
    }

    /**
     * Dismisses the progress dialog and shows msg on the UI thread; confirming finishes the
     * screen.
     */
    private void showTextExit(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingTools != null)
                    mLoadingTools.dismiss();
                BelmerexDialogUtils.showNotifyDialog(VideoStudioActivity.this, mResources.getString(R.string.belmerex_dialog_warm_tips), msg, mResources.getString(R.string.belmerex_dialog_positive), new BelmerexDialogUtils.OnDialogClickListener() {
                    @Override
                    public void onClick(boolean isPositiveBtn) {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Resamples one 44.1 kHz mono chunk to 16 kHz mono in memory and passes it to initSpeecd; five
     * seconds of 16-bit samples shrink from 441,000 to about 160,000 bytes.
     */
    private void pcm44kTo16k(File file, int startTime, int endTime, int id) {
        // A null file is skipped, so no caption comes back for it.
        if (file != null) {
            MyLog.i(TAG, "111111111file.length:" + file.length());
            try {
                AudioFormat inFormat = new AudioFormat(44100, 1);
                AudioFormat outFormat = new AudioFormat(16000, 1);
                JSSRCResampler resampler = new JSSRCResampler(inFormat, outFormat, new FileInputStream(file));
                byte[] buffer = new byte[4096];
                ByteArrayOutputStream byteArrayBos = new ByteArrayOutputStream();
                while (true) {
                    int len = resampler.read(buffer);
                    if (len == -1) {
                        break;
                    } else {
                        // 大端转小端
                        ByteBuffer bigEndianBuffer = ByteBuffer.wrap(buffer, 0, len);
                        // Each byte pair read from the resampler is swapped in place, e.g. 0x12
                        // 0x34 becomes 0x34 0x12; both buffers share the array and each pair is
                        // read before it is written. An odd final byte stays as it is.
                        bigEndianBuffer.order(ByteOrder.BIG_ENDIAN);
                        ByteBuffer littleEndianBuffer = ByteBuffer.wrap(buffer);
                        littleEndianBuffer.order(ByteOrder.LITTLE_ENDIAN);
                        while (bigEndianBuffer.remaining() > 1)
                            littleEndianBuffer.putShort(bigEndianBuffer.getShort());
                        byteArrayBos.write(buffer, 0, len);
                    }
                }
                byteArrayBos.close();
                byte[] b = byteArrayBos.toByteArray();
                resampler.close();
                initSpeecd(b, startTime, endTime, id);

            } catch (IOException io) {
                // An IOException drops this chunk, so no caption is produced for it.
                io.printStackTrace();
                MyLog.e(TAG, "写语音文件出错 io:" + io.toString());
            }
        }
    }

    private void initSpeecd(final byte[] b, final int startTime, final int endTime, final int id) {
        if (b != null && b.length > 0) {
            // 清空结果
            mResultStr.clear();
            // A fresh recognizer is created for each chunk, the whole buffer is written in one
            // call and listening stops at once; results arrive later through printResult with this
            // chunk's times and point id. Empty input is ignored.
            SpeechRecognizer mStreamIat = SpeechRecognizer.createRecognizer(this, mStreamInitListener);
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
                    MyLog.i(TAG, "----------语音读写结束");
                    mResultStr.clear();
                }

                @Override
                public void onResult(RecognizerResult recognizerResult, boolean b) {

                    MyLog.i(TAG, "数据：" + "222222---" + recognizerResult.toString() + "---isLast:" + b);
                    printResult(recognizerResult, startTime, endTime, b, id);
                }

                @Override
                public void onError(SpeechError speechError) {
                    MyLog.i(TAG, "----------语音读写错误" + speechError.toString());
                    // An error also counts as finished for endDirectorsREC's wait.
                    isEndSpeecd = true;
                }

                @Override
                public void onEvent(int i, int i1, int i2, Bundle bundle) {

                }
            });
            MyLog.i(TAG, "----byte[] length:" + b.length);
            mStreamIat.writeAudio(b, 0, b.length);
            mStreamIat.stopListening();
        }
    }

    /**
     * Joins partial results in arrival order, keyed by their sn field so a repeated sn replaces
     * earlier text. On the last result with text it stores a white size-15 caption from startTime
     * to endTime, shows it for six seconds and empties the buffer.
     */
    private void printResult(RecognizerResult results, int startTime, int endTime, boolean isLast, int id) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        try {
            JSONObject obj = new JSONObject(results.getResultString());
            sn = obj.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mResultStr.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mResultStr.keySet()) {
            resultBuffer.append(mResultStr.get(key));
        }
        MyLog.i(TAG, "resultBuffer:" + resultBuffer + "---startTime:" + startTime + "---endTime:" + endTime);
        // Cleared on every result and set again on the last one, so endDirectorsREC keeps waiting
        // while partial results arrive.
        isEndSpeecd = false;
        if (resultBuffer.length() > 0 && isLast) {
            final VttJson json = new VttJson();
            json.setContent(resultBuffer.toString());
            json.seteTime(endTime + "");
            json.setsTime(startTime + "");
            // vttId advances, but the later setId(id) leaves the knowledge point id on the entry,
            // which updataSwlDb matches against k_point.id.
            json.setId(vttId++);
            json.setColor("#ffffff");
            json.setSize(15);
            json.setId(id);
            MyLog.i(TAG, "isREC=" + isREC + ",isPlayer=" + isPlayer);
            vtt_jsons.add(json);
            MyLog.i(TAG, "resultString:" + resultBuffer.toString());

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    tv_tvv.setText(json.getContent());
                    tv_tvv.setVisibility(View.VISIBLE);
                    if (tvv_run != null) {
                        mHandler.removeCallbacks(tvv_run);
                        tvv_run = null;
                    }
                    tvv_run = new Runnable() {
                        @Override
                        public void run() {
                            tv_tvv.setText("");
                            tv_tvv.setVisibility(View.GONE);
                        }
                    };
                    mHandler.postDelayed(tvv_run, 6000);
                }
            });
            mResultStr.clear();
        }
        if (isLast)
            isEndSpeecd = true;
    }

    /**
     * Configures cloud dictation with JSON results and punctuation. language is fixed to mandarin,
     * so the zh_cn branch with a mandarin accent is the one taken; front and back silence limits
     * are 40000 and 10000 ms.
     */
    private void setParam(SpeechRecognizer recognizer, String mEngineType) {
        String language = "mandarin";
        recognizer.setParameter(SpeechConstant.PARAMS, null);
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        recognizer.setParameter(SpeechConstant.DOMAIN, "iat");
        if (language.equals("en_us")) {
            // 设置语言
            recognizer.setParameter(SpeechConstant.LANGUAGE, "en_us");
        } else {
            recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            recognizer.setParameter(SpeechConstant.ACCENT, language);
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        recognizer.setParameter(SpeechConstant.VAD_BOS, "40000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        recognizer.setParameter(SpeechConstant.VAD_EOS, "10000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        recognizer.setParameter(SpeechConstant.ASR_PTT, "1");

        // initSpeecd calls this before startListening and then supplies the audio itself through
        // writeAudio.
        recognizer.setParameter(SpeechConstant.AUDIO_SOURCE, "-1");
    }

    /**
     * One-second tick while a segment records: advances both clocks and checks free space. Below
     * 200 MiB while recording it forces a pause and does not reschedule; otherwise it posts itself
     * again, so each counted second lasts at least 1000 ms.
     */
    private Runnable syncPdfRunnable = new Runnable() {
        @Override
        public void run() {
            pointDuration++;
            liveDuration++;
            tv_duration.setText(TimeTools.SecondToString0(liveDuration));

            long memory = FileTools.GetAvailabelMemory(VideoStudioActivity.this, Environment.getExternalStorageDirectory());
            if (memory < 200 * 1024 * 1024 && isREC) {
                // Forcing isPlayer and recordOk true makes startOrStopRecord stop the segment even
                // within its debounce.
                isPlayer = true;
                recordOk = true;
                startOrStopRecord(true);
                showErrorDialog("内存空间已满,无法正常录制,可以清理手机存储后,点击继续录制", false);
            } else {
                MyLog.i(TAG, "剩余空间大小：" + memory);
                mHandler.postDelayed(syncPdfRunnable, 1000);
            }
        }
    };

    /**
     * Removing first keeps a single chain; two chains would count two seconds per second.
     */
    private void startSyncPdfTimer() {
        mHandler.removeCallbacks(syncPdfRunnable);
        mHandler.postDelayed(syncPdfRunnable, 1000);
    }

    private void cancelSyncPdfTimer() {
        mHandler.removeCallbacks(syncPdfRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mKSYStreamerTools != null && mKSYStreamerTools.getmStreamer() != null)
            mKSYStreamerTools.onPause();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Tracks the shown page. Returning to the synced page redraws its strokes; any other page
     * clears the slide canvas and the pager's stroke list.
     */
    @Override
    public void onPageSelected(int position) {
        PdfSyncPage_ = position;
        if (PdfSyncPage == PdfSyncPage_ + 1) {
            if (mDrawPPTImageTools != null)
                mDrawPPTImageTools.createDrawPPT();
        } else {
            if (mDrawPPTImageTools != null)
                mDrawPPTImageTools.clear();
            if (viewPager_pdf != null)
                viewPager_pdf.clearCanvasDataList();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Partial recognizer texts keyed by sn; a LinkedHashMap keeps their arrival order for joining.
     */
    private Map<String, String> mResultStr = new LinkedHashMap<>();

    /**
     * Pool task for one caption chunk: index and count carry the chunk's start and end seconds, id
     * the knowledge point. resultVttCount rises when pcm44kTo16k returns, before the recognizer's
     * results have arrived.
     */
    class SpeccdTask implements Runnable {
        private File file;
        private int index, count, id;

        public SpeccdTask(File file, int index, int count, int id) {
            this.file = file;
            this.index = index;
            this.count = count;
            this.id = id;
            MyLog.i(TAG, "task - " + index + " 等待中...");
        }

        @Override
        public void run() {
            MyLog.i(TAG, "task - " + index + " 开始执行了...开始执行了...");
            pcm44kTo16k(file, index, count, id);
            MyLog.i(TAG, "task - " + index + " 结束了...");
            resultVttCount++;
        }
    }

    /**
     * Time of the last mode switch; swipes within 2000 ms of it are refused.
     */
    private long startAudioOnlyTime = 0;

    private float videoOrVideoOnTouchY = 0;

    /**
     * 上下滑动切换视频录制与纯音频录制
     */
    private View.OnTouchListener videoOrVideoOnTouch = new View.OnTouchListener() {
        // Compares the finger's height at down and up: more than 100 dp upward switches to
        // audio-only, more than 100 dp downward returns from audio-only to camera, e.g. 300 px at
        // density 3. Refused during the sync lock or within two seconds of the last switch.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    videoOrVideoOnTouchY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (videoOrVideoOnTouchY - event.getY() > 100 * mResources.getDisplayMetrics().density) {
                        if (recordType != 2) {
                            if (isREC && !syncRECisOK) {
                                ToastHelper.showToast(VideoStudioActivity.this, "请稍等...");
                                return false;
                            }
                            if (TimeTools.getSystemTime() - startAudioOnlyTime < 2000) {
                                ToastHelper.showToast(VideoStudioActivity.this, "切换不能太快,请稍等...");
                                return false;
                            }
                            startAudioOnlyTime = TimeTools.getSystemTime();
                            // Toggling the radio button fires onCheckedChanged, which performs the
                            // actual switch.
                            rad_record_audio.toggle();
                        }
                        break;
                    }
                    if (videoOrVideoOnTouchY - event.getY() < -100 * mResources.getDisplayMetrics().density && recordType == 2) {
                        if (isREC && !syncRECisOK) {
                            ToastHelper.showToast(VideoStudioActivity.this, "请稍等...");
                            return false;
                        }
                        if (TimeTools.getSystemTime() - startAudioOnlyTime < 2000) {
                            ToastHelper.showToast(VideoStudioActivity.this, "切换不能太快,请稍等...");
                            return false;
                        }
                        startAudioOnlyTime = TimeTools.getSystemTime();
                        rad_record_video.toggle();
                    }
                    break;
            }
            // Consuming the down event keeps the matching up event coming to this listener.
            return true;
        }
    };

    /**
     * Wraps the caption list as an object with a data array; with no captions the result is
     * {"data":[]}, the string endDirectorsREC compares against.
     */
    private String getVttJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray(GsonTools.getInstance().toJson(vtt_jsons));
        jsonObject.put("data", jsonArray);
        return jsonObject.toString();
    }

    /**
     * Runs on the end worker. Merges each segment group, saves a KnowledgeDB and a
     * KnowledgeElementsDB row per point with keyframe-aligned times, strokes and captions, then
     * one PhoneSwlDB row, and deletes the segment files. Nothing happens without points.
     */
    private void updataSwlDb() {
        if (kPointList.size() > 0) {
            long liveDuration = 0;
            String videoThumbnailPath = null;
            int type_record = 0;
            final String[] mp4Path = {""};
            // Each group is merged twice, to its .ts outPath and to an .mp4 path; each call
            // blocks, polling every 100 ms, until the callback or an IOException marks it done.
            for (String key : recordFileMap.keySet()) {
                final boolean[] mergeKey = new boolean[1];
                mergeKey[0] = false;
                RecordFile recordFile = recordFileMap.get(key);
                String textPath = FileTools.getAppStoragePath(getApplicationContext()) + "/video/" + "textPath.txt";
                MyLog.i(TAG, "xxxx recordFile.outPath : " + recordFile.outPath);
                String log = "";
                for (String ppp : recordFile.paths) {
                    log += ppp + ", ";
                }
                MyLog.i(TAG, "xxxx recordFile.paths : " + log);
                log = "";
                for (int ppp : recordFile.ids.keySet()) {
                    log += ppp + ", ";
                }
                MyLog.i(TAG, "xxxx recordFile.ids : " + log);
                try {
                    FFmpegTools.MergeVideo(recordFile.paths, recordFile.outPath, textPath, new JNI.OnExecListener() {
                        @Override
                        public void onExecuted(int ret) {
                            mergeKey[0] = true;
                            MyLog.i(TAG, "xxxx FFmpegTools.MergeVideo ret : " + ret);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    mergeKey[0] = true;
                }
                while (!mergeKey[0]) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mergeKey[0] = false;
                // mp4Path keeps the last mp4 whose merge returned 0, so with several groups only
                // one mp4 path reaches PhoneSwlDB.
                final String mp4Out = recordFile.outPath.replace("ts", "mp4");
                try {
                    FFmpegTools.MergeVideo(recordFile.paths, mp4Out, textPath, new JNI.OnExecListener() {
                        @Override
                        public void onExecuted(int ret) {
                            mergeKey[0] = true;
                            MyLog.i(TAG, "xxxx FFmpegTools.MergeVideo ret : " + ret);
                            if (ret == 0)
                                mp4Path[0] = mp4Out;
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    mergeKey[0] = true;
                }
                while (!mergeKey[0]) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            for (int i = 0; i < kPointList.size(); i++) {
                final K_point k_point = kPointList.get(i);
                // Resolves the merged .ts file of the point's group; the first point decides the
                // cover source and the record type.
                String videoPath = getVideoPath(k_point.id);
                MyLog.i(TAG, "xxx k_point.id : " + k_point.id);
                MyLog.i(TAG, "xxx videoPath : " + videoPath);
                if (TextUtils.isEmpty(videoThumbnailPath)) {
                    videoThumbnailPath = videoPath;
                    type_record = k_point.type;
                }
                UUID uuid = UUID.randomUUID();
                final String KeyId = uuid.toString();
                KnowledgeDB knowledge = new KnowledgeDB();
                knowledge.setId(k_point.id);
                knowledge.setTitle(mLiveRoomInfo.getTitle() + "-知识点" + k_point.id);
                MyLog.i(TAG, "xxx knowledgeCount 知识点:" + k_point.id);
                knowledge.setCreate_time(TimeTools.toyyyyMMddHHmmss(TimeTools.getSystemTime()));
                if (!TextUtils.isEmpty(pdfPath)) {
                    // Cache images are named by zero-based index, so page pdfPage - 1; a missing
                    // image falls back to a video thumbnail taken at the point's start.
                    File fileImage = new File(mPDFpageImage.getPdfPathCache() + "/" + (k_point.pdfPage - 1));
                    if (fileImage.exists())
                        knowledge.setImage(fileImage.getPath());
                    else {
                        String thumpath = FFmpegTools.getThumbnail(this, direct_id, videoPath, k_point.sTime);

                        knowledge.setImage(thumpath);
                    }
                    knowledge.setResource(new File(mPDFpageImage.getPdfPathCache()).exists() ? mPDFpageImage.getPdfPathCache() : "");
                } else {
                    if (type_record == 2)
                        knowledge.setImage("");
                    else {
                        String thumpath = FFmpegTools.getThumbnail(this, direct_id, videoPath, k_point.sTime);

                        knowledge.setImage(thumpath);
                    }
                    knowledge.setResource("");
                }
                knowledge.setDirect_id(direct_id);
                knowledge.setSeq(k_point.id);
                knowledge.setKey(KeyId);
                knowledge.setCreator_nickname(mUserInfo.getNickname());
                knowledge.setCreator_uid(mUserInfo.getUserId());
                if (!TextUtils.isEmpty(pdfPath))
                    knowledge.setPdfPath(pdfPath);
                else
                    knowledge.setPdfPath("");
                // Frame times of the merged file are read for keyframe alignment; on an
                // IOException framArray stays null.
                List<Integer> framArray = null;
                try {
                    framArray = FFmpegTools.readVideoframes(this, videoPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                KnowledgeElementsDB mKnowledge_elementsDB = new KnowledgeElementsDB();

                // Point times go from seconds to milliseconds, e.g. sTime 12 becomes 12000.
                long stime = k_point.sTime * 1000;
                long etime = k_point.eTime * 1000;

                // getIframes gives an aligned time in ms; -1 keeps the unaligned seconds instead.
                long newstime = FFmpegTools.getIframes(framArray, (int) (stime));
                long newetime = FFmpegTools.getIframes(framArray, (int) (etime));

                MyLog.i(TAG, "gkh xxx oldstime:" + stime);
                MyLog.i(TAG, "gkh xxx oldetime:" + etime);
                if (newstime != -1) {
                    mKnowledge_elementsDB.setsTime(newstime/1000.0);
                } else {
                    mKnowledge_elementsDB.setsTime(k_point.sTime);

                }
                if (newetime != -1) {
                    mKnowledge_elementsDB.seteTime(newetime/1000.0);
                } else {
                    mKnowledge_elementsDB.seteTime(k_point.eTime);
                }
                MyLog.i(TAG, "gkh xxx sss newstime--:" + mKnowledge_elementsDB.getsTime());
                MyLog.i(TAG, "gkh xxx sss --newetime--:" + mKnowledge_elementsDB.geteTime());

                // The compound assignment truncates to long at each step, e.g. 0 + 11.7 gives 11,
                // then 11 + 8.6 gives 19.
                liveDuration += mKnowledge_elementsDB.geteTime() - mKnowledge_elementsDB.getsTime();

                MyLog.i(TAG, "gkh xxx sss --liveDuration+--:" + liveDuration);

                mKnowledge_elementsDB.setDuration(mKnowledge_elementsDB.geteTime() - mKnowledge_elementsDB.getsTime());
                /**
                 * 对齐关键帧后的时间偏移
                 */
                double subStime = k_point.sTime - mKnowledge_elementsDB.getsTime();
                // Offsets between recorded and aligned times; e.g. sTime 12 aligned to 11.5 gives
                // subStime 0.5, and a stroke at 13.2 s moves to 12.7 s. Stroke starts and ends are
                // both shifted by subStime.
                double subEtime = k_point.eTime - mKnowledge_elementsDB.geteTime();
                // A point without positive length after alignment is skipped and gets no rows at
                // all.
                if (mKnowledge_elementsDB.getDuration() <= 0) {
                    MyLog.e(TAG, "打点时间不对");
                    continue;
                }

                MyLog.i(TAG, "gkh xxx canvasData subStime--:" + subStime);
                MyLog.i(TAG, "gkh xxx canvasData subEtime--:" + subEtime);

                if (canvasDataMap.containsKey(k_point.id)) {//给画笔数据设置时间
                    List<CanvasData> canvasDatas = canvasDataMap.get(k_point.id);
                    for (CanvasData canvasData : canvasDatas) {
                        // Strokes without an end time are treated as lasting until the point ends,
                        // before the shift is applied.
                        if (canvasData.geteTime() <= 0)
                            canvasData.seteTime(k_point.eTime);
                        MyLog.i(TAG, "xxx canvasData old stime--:" + canvasData.getsTime());
                        MyLog.i(TAG, "xxx canvasData old etime--:" + canvasData.geteTime());
                        canvasData.setsTime(Math.round((canvasData.getsTime() - subStime) * 1000) / 1000.0);
                        canvasData.seteTime(Math.round((canvasData.geteTime() - subStime) * 1000) / 1000.0);
                        MyLog.i(TAG, "xxx canvasDataMap --- canvasDatas s:" + canvasData.getsTime());
                        MyLog.i(TAG, "xxx canvasDataMap --- canvasDatas e:" + canvasData.geteTime());
                    }
                    String mpa = GsonTools.getInstance().toJson(canvasDatas);
                    mKnowledge_elementsDB.setCanvasData(mpa);
                    MyLog.i(TAG, "xxx canvasDataMap --- k_point.id:" + k_point.id);
                }

                // Video-layer strokes get the same end fill and the same subStime shift.
                if (videoCanvasDataMap.containsKey(k_point.id)) {//给画笔数据设置时间
                    List<CanvasData> canvasDatas = videoCanvasDataMap.get(k_point.id);
                    for (CanvasData canvasData : canvasDatas) {
                        if (canvasData.geteTime() <= 0)
                            canvasData.seteTime(k_point.eTime);
                        MyLog.i(TAG, "xxx canvasData old stime--:" + canvasData.getsTime());
                        MyLog.i(TAG, "xxx canvasData old etime--:" + canvasData.geteTime());
                        canvasData.setsTime(Math.round((canvasData.getsTime() - subStime) * 1000) / 1000.0);
                        canvasData.seteTime(Math.round((canvasData.geteTime() - subStime) * 1000) / 1000.0);
                        MyLog.i(TAG, "xxx canvasDataMap video --- canvasDatas s:" + canvasData.getsTime());
                        MyLog.i(TAG, "xxx canvasDataMap video --- canvasDatas e:" + canvasData.geteTime());
                    }
                    String mpa = GsonTools.getInstance().toJson(canvasDatas);
                    mKnowledge_elementsDB.setVideoCanvasData(mpa);
                    MyLog.i(TAG, "xxx canvasDataMap video --- k_point.id:" + k_point.id);
                }

                mKnowledge_elementsDB.setPage(k_point.pdfPage);
                mKnowledge_elementsDB.setTitle(k_point.pointName);
                mKnowledge_elementsDB.setType(String.valueOf(k_point.type));
                mKnowledge_elementsDB.setDirect_id(direct_id);
                // Without a PDF the stored split is always 100.
                if (!TextUtils.isEmpty(pdfPath))
                    mKnowledge_elementsDB.setVpercent(k_point.size);
                else
                    mKnowledge_elementsDB.setVpercent(100);
                if (!TextUtils.isEmpty(pdfPath)) {
                    File imageFile = new File(mPDFpageImage.getPdfPathCache() + "/" + (k_point.pdfPage - 1));
                    if (imageFile.exists()) {
                        mKnowledge_elementsDB.setResource(imageFile.getPath());
                        mKnowledge_elementsDB.setThumbnail(imageFile.getPath());
                    } else {
                        mKnowledge_elementsDB.setResource("");

                        String thumpath = FFmpegTools.getThumbnail(this, direct_id, videoPath, k_point.sTime);
                        mKnowledge_elementsDB.setThumbnail(thumpath);

                    }
                } else {
                    mKnowledge_elementsDB.setResource("");
                    if (type_record == 2)
                        knowledge.setImage("");
                    else {
                        String thumpath = FFmpegTools.getThumbnail(this, direct_id, videoPath, k_point.sTime);

                        knowledge.setImage(thumpath);
                    }
                }
                mKnowledge_elementsDB.setKey(KeyId);
                mKnowledge_elementsDB.setSeq(0);
                if (!TextUtils.isEmpty(pdfPath)) {
                    File file = new File(pdfPath);
                    mKnowledge_elementsDB.setPdfPath(file.getPath());
                    mKnowledge_elementsDB.setPdfMd5(FileTools.getFileMD5(file));
                } else
                    mKnowledge_elementsDB.setPdfPath("");
                // Captions are attached by knowledge point id, not by comparing times.
                List<VttJson> vttList = new ArrayList<>();
                for (int j = 0; j < vtt_jsons.size(); j++) {
                    VttJson mVtt_json = vtt_jsons.get(j);
                    if (mVtt_json.getId() == k_point.id) {
                        vttList.add(mVtt_json);
                    }
                }

                String vttString = GsonTools.getInstance().toJson(vttList);
                mKnowledge_elementsDB.setVttJson(vttString);
                MyLog.i(TAG, "时间范围内的字幕数据:" + vttString);
                // One cut spanning the aligned start and end in milliseconds.
                CutData mCutData = new CutData();
                mCutData.setSeq(0);
                mCutData.setsTime((long) (mKnowledge_elementsDB.getsTime() * 1000.0));
                mCutData.seteTime((long) (mKnowledge_elementsDB.geteTime() * 1000.0));
                List<CutData> CutDatas = new ArrayList<>();
                CutDatas.add(mCutData);
                mKnowledge_elementsDB.setData(GsonTools.getInstance().toJson(CutDatas));
                mKnowledge_elementsDB.setVideoPath(videoPath);

                // A failed save is logged and the loop continues with the next point.
                try {
                    xUtilsDb.save(knowledge);//插入课程数据库
                } catch (DbException e) {
                    e.printStackTrace();
                    MyLog.e(TAG, "插入数据库异常：" + e.toString());
                }
                try {
                    xUtilsDb.save(mKnowledge_elementsDB);//插入课程数据库
                } catch (DbException e) {
                    e.printStackTrace();
                    MyLog.e(TAG, "插入数据库异常1：" + e.toString());
                }

            }
            // One summary row for the session, keyed by direct_id, carrying the summed aligned
            // duration in seconds.
            PhoneSwlDB mPhoneSwlDB = new PhoneSwlDB();
            mPhoneSwlDB.setDirect_id(direct_id);
            mPhoneSwlDB.setVideoPath(videoName);
            mPhoneSwlDB.setPoster(mLiveRoomInfo.getPoster());
            if (!TextUtils.isEmpty(pdfPath)) {
                File file = new File(pdfPath);
                mPhoneSwlDB.setPdfName(file.getName());
                mPhoneSwlDB.setPdfPath(file.getPath());
            } else {
                mPhoneSwlDB.setPdfName("");
                mPhoneSwlDB.setPdfPath("");
            }
            // Audio-only sessions get the bundled audio image as cover, others the first frame of
            // the first point's video; both are saved under videoName without its extension in the
            // app's video folder.
            if (type_record == 2) {
                String videoStr = videoName;
                if (!TextUtils.isEmpty(videoStr) && videoStr.contains("."))
                    videoStr = videoStr.substring(0, videoStr.lastIndexOf("."));
                Bitmap bitmap = BitmapFactory.decodeResource(mResources, R.drawable.bg_audio_only);
                BitmapTools.saveImage(FileTools.getAppStoragePath(getApplicationContext()) + "/video/" + videoStr, bitmap, 100);
            } else {
                saveThumbnail(videoThumbnailPath, videoName);
            }
            mPhoneSwlDB.setSwl_name(mLiveRoomInfo.getTitle());
            mPhoneSwlDB.setStart_time(mLiveRoomInfo.getDate());
            mPhoneSwlDB.setDuration((int) liveDuration);
            mPhoneSwlDB.setIntroduction(mLiveRoomInfo.getSummary());
            mPhoneSwlDB.setSwlid("");
            mPhoneSwlDB.setSn(mUserInfo.getNodeSn());
            mPhoneSwlDB.setUserId(mUserInfo.getUserId());
            mPhoneSwlDB.setMakeVideoTime(liveDuration);
            mPhoneSwlDB.setMakeTime(liveDuration);
            mPhoneSwlDB.setOpenLive(isOpenLive);
            mPhoneSwlDB.setMp4Video(mp4Path[0]);
            try {
                xUtilsDb.save(mPhoneSwlDB);//插入课单数据库
            } catch (DbException e) {
                e.printStackTrace();
                MyLog.e(TAG, "插入数据库异常2：" + e.toString());
            }

            // Segment files are deleted once merged; the merged outputs remain.
            for (String path : recordFileMap.keySet()) {
                RecordFile recordFile = recordFileMap.get(path);
                for (String str : recordFile.paths) {
                    File file = new File(str);
                    if (file.exists()) {
                        boolean key = file.delete();
                        MyLog.i(TAG, "delete mp4 .cache_ : " + key);
                    }
                }
            }
        }
    }

    /**
     * A segment group: paths lists its cache segment files in recording order, ids is used as a
     * set of the point ids recorded into it, and outPath is the merged file.
     */
    class RecordFile {
        List<String> paths = new ArrayList<>();
        Map<Integer, Integer> ids = new Hashtable<>();
        String outPath;
    }

    /**
     * Returns the merged path of a group holding id, or an empty string. An id listed in more than
     * one group resolves to whichever the Hashtable iteration visits first.
     */
    private String getVideoPath(int id) {
        String path = "";
        for (String key : recordFileMap.keySet()) {
            RecordFile recordFile = recordFileMap.get(key);
            for (int recordId : recordFile.ids.keySet()) {
                if (id == recordId) {
                    return key;
                }
            }
        }
        return path;
    }

    /**
     * Saves the whole caption JSON once for the session under direct_id.
     */
    private void saveVttJson(String json) {
        VttJsonDB mVttJsonDB = new VttJsonDB();
        mVttJsonDB.setDirect_id(direct_id);
        mVttJsonDB.setVtt_json(json);
        try {
            xUtilsDb.save(mVttJsonDB);//插入课程数据库
        } catch (DbException e) {
            e.printStackTrace();
            MyLog.e(TAG, "插入数据库异常3：" + e.toString());
        }
    }

    /**
     * The split moved: reloads the slide image, fits the video into the reported rectangle and
     * stores the split as a width fraction, e.g. 648 / 1080 = 0.6.
     */
    @Override
    public void onValueChange(RectF mRectF, int mPosition) {
        if (mRectF != null) {
            if (mPDFpageImage != null)
                setPPTViewImage();
            RectF videoRectF = mRectF;
            if (mTextureView != null) {
                BelmerexViewTools.changeViewFrameSize(video_layout, mTextureView, videoRectF);
            }
            pptSizePercent = (double) mPosition / mResources.getDisplayMetrics().widthPixels;
            MyLog.i(TAG, "PPT Size:" + pptSizePercent);
        }
    }

    @Override
    public void onValueChangeEnd() {

    }

    @Override
    public void onDrag() {

    }

    /**
     * Next page, clamped to the last one; does nothing without pages. The D-pad down key also
     * lands here.
     */
    @Override
    public void onUp() {
        MyLog.i(TAG, "上划PPT");
        if (mPDFpageImage != null && mPDFpageImage.getCount() != 0) {
            PdfSyncPage_++;
            if (PdfSyncPage_ > mPDFpageImage.getCount() - 1)
                PdfSyncPage_ = mPDFpageImage.getCount() - 1;
            if (PdfSyncPage_ < 0)
                PdfSyncPage_ = 0;
            mPDFpageImage.setCurrentItem(PdfSyncPage_);
            setPPTViewImage();
        }
    }

    /**
     * Previous page, clamped to 0; the D-pad up key also lands here.
     */
    @Override
    public void OnDown() {
        MyLog.i(TAG, "下划PPT");
        if (mPDFpageImage != null && mPDFpageImage.getCount() != 0) {
            PdfSyncPage_--;
            if (PdfSyncPage_ > mPDFpageImage.getCount() - 1)
                PdfSyncPage_ = mPDFpageImage.getCount() - 1;
            if (PdfSyncPage_ < 0)
                PdfSyncPage_ = 0;
            mPDFpageImage.setCurrentItem(PdfSyncPage_);
            setPPTViewImage();
        }
    }

    @Override
    public void onMouse(float x, float y) {
        mouseX = x;
        mouseY = y;
    }

    /**
     * Maps remote keys: back ends the session or leaves landscape, up and down page the PDF, left
     * and right move the landscape split by 20 dp.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MyLog.i(TAG, "获取到的键值:" + keyCode);
        switch (keyCode) {
            /**
             * 返回键
             */
            case KeyEvent.KEYCODE_BACK:
                // In landscape without recording, back returns to portrait instead of ending.
                if (mResources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (isREC)
                        BelmerexDialogUtils.showConfirmDialog(this,
                                mResources.getString(R.string.belmerex_dialog_warm_tips),
                                "真的要结束导播吗？",
                                mResources.getString(R.string.belmerex_dialog_positive),
                                mResources.getString(R.string.belmerex_dialog_negative),
                                new BelmerexDialogUtils.OnDialogClickListener() {
                                    @Override
                                    public void onClick(boolean isPositiveBtn) {
                                        if (isPositiveBtn)
                                            endDirectorsREC();
                                    }
                                });
                    else
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (mResources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (isREC)
                        BelmerexDialogUtils.showConfirmDialog(this,
                                mResources.getString(R.string.belmerex_dialog_warm_tips),
                                "真的要结束导播吗？",
                                mResources.getString(R.string.belmerex_dialog_positive),
                                mResources.getString(R.string.belmerex_dialog_negative),
                                new BelmerexDialogUtils.OnDialogClickListener() {
                                    @Override
                                    public void onClick(boolean isPositiveBtn) {
                                        if (isPositiveBtn)
                                            endDirectorsREC();
                                    }
                                });
                    else
                        endDirectorsREC();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                OnDown();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                onUp();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (mPDFpageImage == null || mPDFpageImage.getCount() == 0)
                    return true;
                if (mResources.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE || mPPTSwitchSize == null)
                    return true;
                // At or past the right edge the split jumps to 78% of the width, e.g. 842 px of
                // 1080; otherwise it moves 20 dp left.
                if (mPPTSwitchSize.getPosition() >= mResources.getDisplayMetrics().widthPixels) {
                    mPPTSwitchSize.setPosition((int) (mResources.getDisplayMetrics().widthPixels * 0.78));
                } else
                    mPPTSwitchSize.setPosition((int) (mPPTSwitchSize.getPosition() - (20 * mResources.getDisplayMetrics().density)));
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mPDFpageImage == null || mPDFpageImage.getCount() == 0)
                    return true;
                if (mResources.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE || mPPTSwitchSize == null)
                    return true;
                // At or past the left edge the split jumps to 22%, e.g. 237 px of 1080; otherwise
                // it moves 20 dp right.
                if (mPPTSwitchSize.getPosition() <= 0) {
                    mPPTSwitchSize.setPosition((int) (mResources.getDisplayMetrics().widthPixels * 0.22));
                } else
                    mPPTSwitchSize.setPosition((int) (mPPTSwitchSize.getPosition() + (20 * mResources.getDisplayMetrics().density)));
                return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MyLog.i(TAG, "权限回调:" + requestCode);
        switch (requestCode) {

        }
    }

    /**
     * When an A2DP headset is on and SCO is off, turns SCO on so the headset microphone can carry
     * the recording audio.
     */
    private void startBluetoothSco() {
        AudioManager mAm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        MyLog.i(TAG, "蓝牙:" + mAm.isBluetoothA2dpOn() + "-" + mAm.isBluetoothScoOn());
        if (mAm.isBluetoothA2dpOn() && !mAm.isBluetoothScoOn()) {
            mAm.setBluetoothScoOn(true);
            mAm.startBluetoothSco();
        }
    }

    /**
     * Turns SCO off unconditionally when the screen is destroyed.
     */
    private void stopBluetoothSco() {
        AudioManager mAm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        MyLog.i(TAG, "蓝牙:" + mAm.isBluetoothA2dpOn() + "-" + mAm.isBluetoothScoOn());
        mAm.setBluetoothScoOn(false);
        mAm.stopBluetoothSco();
    }

    /**
     * recordOk debounces startOrStopRecord for 2000 ms; isPlayer is true while a segment is being
     * written.
     */
    private boolean recordOk = true;
    private boolean isPlayer = false;

    /**
     * Toggles recording: stops the current segment, or starts a new cache segment in the current
     * group, creating the group when currentRecordPath is empty. Returns false when debounced or
     * when the folder cannot be made. Callers that need a certain stop set isPlayer and recordOk
     * true first.
     */
    private boolean startOrStopRecord(boolean isShowText) {
        if (!recordOk) {
            MyLog.i(TAG, "不要太快");
            return false;
        } else {
            recordOk = false;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recordOk = true;
                    MyLog.i(TAG, "好了");
                }
            }, 2000);
        }

        if (isPlayer) {
            mKSYStreamerTools.getmStreamer().stopRecord();
            cancelSyncPdfTimer();
            isPlayer = false;
            MyLog.i(TAG, "停止了");
        } else {
            File file = new File(getExternalFilesDir(null).getPath() + "/video");
            if (!file.exists()) {
                boolean key = file.mkdirs();
                if (!key) {
                    Toast.makeText(this, "无法录制视频,请检查手机存储是否已满.", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            // currentRecordPath is created only once here, so pause and resume keep adding
            // segments to the same merged file. Only a mode switch starts a new group.
            if (TextUtils.isEmpty(currentRecordPath)) {
                UUID nU = UUID.randomUUID();
                currentRecordPath = file.getPath() + "/" + nU.toString() + ".ts";
            }
            UUID nU1 = UUID.randomUUID();
            // Segment files start with .cache_ and are deleted after merging.
            String path = file.getPath() + "/.cache_" + nU1.toString() + ".mp4";
            if (recordFileMap.containsKey(currentRecordPath)) {
                RecordFile rfile = recordFileMap.get(currentRecordPath);
                rfile.ids.put(currentID, currentID);
                rfile.paths.add(path);
            } else {
                RecordFile rfile = new RecordFile();
                rfile.ids.put(currentID, currentID);
                // A new group also lists the last point's id, so getVideoPath can reach that point
                // through this group as well.
                if (kPointList.size() > 0)
                    rfile.ids.put(kPointList.get(kPointList.size() - 1).id, kPointList.get(kPointList.size() - 1).id);
                rfile.paths.add(path);
                rfile.outPath = currentRecordPath;
                recordFileMap.put(currentRecordPath, rfile);
            }
            MyLog.i(TAG, "视频录制 currentRecordPath : " + currentRecordPath);
            MyLog.i(TAG, "视频录制 path : " + path);
            mKSYStreamerTools.getmStreamer().startRecord(path);
            startSyncPdfTimer();
            isPlayer = true;
            MyLog.i(TAG, "开始了");
        }
        if (isPlayer) {
            btn_pause.setText("暂停");
            btn_pause_flip.setText("暂停");
            pause_dialog.setVisibility(View.GONE);
            // The sync buttons follow the pause state only while the preview is hidden.
            if (mTextureView.getVisibility() == View.GONE) {
                btn_sync.setEnabled(true);
                btn_sync_flip_start.setEnabled(true);
            }
        } else {
            btn_pause.setText("继续录制");
            btn_pause_flip.setText("继续录制");
            if (isShowText)
                pause_dialog.setVisibility(View.VISIBLE);
            if (mTextureView.getVisibility() == View.GONE) {
                btn_sync.setEnabled(false);
                btn_sync_flip_start.setEnabled(false);
            }
        }

        return true;
    }

    /**
     * Used after a mode switch while recording: always starts a new group with a fresh .ts path,
     * registers currentID, starts the segment and the tick, and restarts a live stream. isPlayer
     * is already true on this path.
     */
    private void startRecord() {
        File file = new File(getExternalFilesDir(null).getPath() + "/video");
        if (!file.exists()) {
            boolean key = file.mkdirs();
            if (!key)
                MyLog.e(TAG, "无法录制视频,请检查手机存储是否已满.");
        }
        UUID nU = UUID.randomUUID();
        currentRecordPath = file.getPath() + "/" + nU.toString() + ".ts";
        UUID nU1 = UUID.randomUUID();
        String path = file.getPath() + "/.cache_" + nU1.toString() + ".mp4";
        if (recordFileMap.containsKey(currentRecordPath)) {
            RecordFile rfile = recordFileMap.get(currentRecordPath);
            rfile.ids.put(currentID, currentID);
            rfile.paths.add(path);
        } else {
            RecordFile rfile = new RecordFile();
            rfile.ids.put(currentID, currentID);
            rfile.paths.add(path);
            rfile.outPath = currentRecordPath;
            recordFileMap.put(currentRecordPath, rfile);
        }
        MyLog.i(TAG, "视频录制 currentRecordPath : " + currentRecordPath);
        MyLog.i(TAG, "视频录制 path : " + path);
        mKSYStreamerTools.getmStreamer().startRecord(path);
        startSyncPdfTimer();
        if (isOpenLive) {
            mKSYStreamerTools.startStream();
        }
    }


    /**
     * Shows errorMsg; with isFinish set, confirming closes the screen.
     */
    private void showErrorDialog(String errorMsg, final boolean isFinish) {
        BelmerexDialogUtils.showNotifyDialog(
                this, "温馨提示", errorMsg, "确定", new BelmerexDialogUtils.OnDialogClickListener() {
                    @Override
                    public void onClick(boolean isPositiveBtn) {
                        if (isFinish) finish();
                    }
                });
    }

    /**
     * Free bytes at the first space check, the baseline for the half-used rule.
     */
    private long initAvailabel = 0;
    /**
     * App traffic totals stored by the previous refresh, 0 until the first one.
     */
    private long currentRxBytes = 0;//当前下载流量数据
    private long currentTxBytes = 0;//当前上传流量数据

    /**
     * Full when free space drops below 200 MiB or usage since the baseline plus 15 MiB reaches
     * half the baseline; e.g. a 4096 MiB baseline trips after 2033 MiB more. When full it posts a
     * forced pause and returns true.
     */
    private boolean memoryFull() {//剩余空间不足时，暂停录制
        long availabel = FileTools.GetAvailabelMemory(VideoStudioActivity.this, Environment.getExternalStorageDirectory());
        long total = FileTools.GetTotalMemory(VideoStudioActivity.this, Environment.getExternalStorageDirectory());
        MyLog.i(TAG, "availabel:" + availabel);
        MyLog.i(TAG, "total:" + total);
        if (initAvailabel == 0) {
            initAvailabel = availabel;
        }
        MyLog.i(TAG, "availabel:" + (initAvailabel / 2) + "----initAvailabel:" + (initAvailabel - availabel));
        if (availabel < 200 * 1024 * 1024 || (initAvailabel / 2) <= ((initAvailabel - availabel) + 15 * 1024 * 1024)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isREC) {
                        isPlayer = true;
                        recordOk = true;
                        startOrStopRecord(true);
                        showErrorDialog("内存空间已满,无法正常录制,可以清理手机存储后,点击继续录制", false);
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    private void setMemoryText() {
        long availabel = FileTools.GetAvailabelMemory(VideoStudioActivity.this, Environment.getExternalStorageDirectory());
        long total = FileTools.GetTotalMemory(VideoStudioActivity.this, Environment.getExternalStorageDirectory());
        if (initAvailabel == 0) {
            initAvailabel = availabel;
        }
        // Same rule as memoryFull. When full it also removes taskeRunnable's pending repost, which
        // ends the one-second refresh.
        if (availabel < 200 * 1024 * 1024 || (initAvailabel / 2) <= ((initAvailabel - availabel) + 15 * 1024 * 1024)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isREC) {
                        isPlayer = true;
                        recordOk = true;
                        startOrStopRecord(true);
                        showErrorDialog("内存空间已满,无法正常录制,可以清理手机存储后,点击继续录制", false);
                    }
                }
            });
            mHandler.removeCallbacks(taskeRunnable);
        } else {
            // Shows used space over total storage, both formatted as file sizes.
            final String str_acailabel = Formatter.formatFileSize(this, total - availabel);
            final String str_total = Formatter.formatFileSize(this, total);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    tv_memory_size.setText(str_acailabel + "/" + str_total);
                }
            });
        }
    }

    private void setSpeedText() {
        //显示网络上下流量
        if (mKSYStreamerTools.getmStreamer() != null) {
            // Shows app traffic per refresh as this call's counter minus the one stored by the
            // previous refresh, e.g. 1,250,000 − 1,000,000 = 250,000 bytes; the first refresh
            // shows 0. Skipped while no streamer exists.
            try {
                int uid;
                long rxBytes = 0;
                long txBytes = 0;
                PackageManager packageManager = getApplicationContext().getPackageManager();
                final PackageInfo packInfo = packageManager.getPackageInfo(getApplicationContext().getPackageName(), 0);
                if (packInfo.applicationInfo != null) {
                    uid = packInfo.applicationInfo.uid;
                    rxBytes = TrafficStats.getUidRxBytes(uid);
                    txBytes = TrafficStats.getUidTxBytes(uid);
                    final long finalRxBytes = rxBytes;
                    final long finalTxBytes = txBytes;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (currentRxBytes == 0)
                                tv_download_speed.setText(" " + Formatter.formatFileSize(VideoStudioActivity.this, currentRxBytes) + "/s");
                            else
                                tv_download_speed.setText(" " + Formatter.formatFileSize(VideoStudioActivity.this, finalRxBytes - currentRxBytes) + "/s");
                            // Stored with a fresh read when the post runs, as the baseline for the
                            // next refresh.
                            currentRxBytes = TrafficStats.getUidRxBytes(packInfo.applicationInfo.uid);//获取当前下载流量
                            if (currentTxBytes == 0)
                                tv_upload_speed.setText(" " + Formatter.formatFileSize(VideoStudioActivity.this, currentTxBytes) + "/s");
                            else
                                tv_upload_speed.setText(" " + Formatter.formatFileSize(VideoStudioActivity.this, finalTxBytes - currentTxBytes) + "/s");
                            currentTxBytes = TrafficStats.getUidTxBytes(packInfo.applicationInfo.uid);//获取当前上传流量


                        }
                    });
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void startTaskTimer() {
        mHandler.removeCallbacks(taskeRunnable);
        mHandler.postDelayed(taskeRunnable, 1000);
    }

    /**
     * Reposts before doing the work, so setMemoryText can cancel that repost when storage is full.
     */
    private Runnable taskeRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(taskeRunnable, 1000);
            setMemoryText();
            setSpeedText();
        }
    };

    /**
     * 点击屏幕软键盘消失
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag;
        // With a focused view, a touch on the window only hides the soft keyboard and returns that
        // result.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            flag = mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } else {
            flag = super.onTouchEvent(event);
        }
        return flag;
    }

    /**
     * 保存视频的第一帧作为封面
     *
     * @param videoPath
     */
    private void saveThumbnail(String videoPath, String videoName) {
        // Blocks, polling every 200 ms, until the frame at time 0 has been written; it is called
        // from updataSwlDb on the worker thread.
        MyLog.i(TAG, "gkh videoPath : " + videoPath);
        MyLog.i(TAG, "gkh videoName : " + videoName);
        final boolean[] key = {false};
        String videoStr = videoName;
        if (!TextUtils.isEmpty(videoStr) && videoStr.contains("."))
            videoStr = videoStr.substring(0, videoStr.lastIndexOf("."));
        MyLog.i(TAG, "存储缩率图路径:" + videoStr);
        FFmpegTools.getThumbnailVideo(videoPath,
                TimeTools.SecondToString0(0),
                FileTools.getAppStoragePath(getApplicationContext()) + "/video/" + videoStr,
                new JNI.OnExecListener() {
                    @Override
                    public void onExecuted(int ret) {
                        key[0] = true;
                        MyLog.i(TAG, "存储缩率图路径:" + ret);
                    }
                });
        while (!key[0]) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Turns the finished slide stroke's points into one freeEnd record timed at pointDuration and
     * stores it without redrawing. Pen size is normalised by canvas width, e.g. 10 px on a 1000 px
     * canvas gives 0.01; without a pen it is 5 px of screen width in black. The point list is
     * cleared afterwards.
     */
    private void addDrawPPT() {
        if (mDrawPPTImageTools != null) {
            long dataId = TimeTools.getSystemTime();
            DrawPPTData drawPPTData = new DrawPPTData();
            List<DrawDataFree> drawDataFreeList = new ArrayList<>();
            for (int i = 0; i < mDrawPPTImageTools.getSpotDataList().size(); i++) {
                SpotData_ spotData = mDrawPPTImageTools.getSpotDataList().get(i);
                if (spotData.isMove()) {
                    DrawDataFree drawDataFree = new DrawDataFree();
                    float size = 5f / getResources().getDisplayMetrics().widthPixels;
                    String color = "#000000";
                    if (mDrawPPTImageTools.getMyDrawPPTUtil() != null && mDrawPPTImageTools.getcRectF() != null) {
                        size = mDrawPPTImageTools.getMyDrawPPTUtil().getSize() / mDrawPPTImageTools.getcRectF().width();
                        color = mDrawPPTImageTools.getMyDrawPPTUtil().getColor();
                    }
                    drawDataFree.setSize(size);
                    drawDataFree.setColor(color);
                    drawDataFree.setX(spotData.getX());
                    drawDataFree.setY(spotData.getY());
                    drawPPTData.setType("freeEnd");
                    /**自由画笔*/
                    drawDataFreeList.add(drawDataFree);
                } else {
                    DrawDataFree drawDataFree = new DrawDataFree();
                    float size = 5f / getResources().getDisplayMetrics().widthPixels;
                    String color = "#000000";
                    if (mDrawPPTImageTools.getMyDrawPPTUtil() != null && mDrawPPTImageTools.getcRectF() != null) {
                        size = mDrawPPTImageTools.getMyDrawPPTUtil().getSize() / mDrawPPTImageTools.getcRectF().width();
                        color = mDrawPPTImageTools.getMyDrawPPTUtil().getColor();
                    }
                    drawDataFree.setSize(size);
                    drawDataFree.setColor(color);
                    drawDataFree.setX(spotData.getX());
                    drawDataFree.setY(spotData.getY());
                    drawPPTData.setType("freeEnd");
                    /**自由画笔*/
                    drawDataFreeList.add(drawDataFree);

                }
            }
            if (drawDataFreeList.size() > 0) {
                DrawDataFree[] drawDataFree = new DrawDataFree[drawDataFreeList.size()];
                drawDataFreeList.toArray(drawDataFree);
                drawPPTData.setData(drawDataFree);
                drawDataFreeList.clear();
                CanvasData canvasData = new CanvasData();
                canvasData.setId(String.valueOf(dataId));
                canvasData.setsTime(pointDuration);
                List<DrawPPTData> drawPPTDataList = new ArrayList<>();
                drawPPTDataList.add(drawPPTData);
                canvasData.setData(drawPPTDataList);
                MyLog.i(TAG, "xxx addDrawPPT pointDuration : " + pointDuration);
                mDrawPPTImageTools.addCanvasDataNoDraw(canvasData);
            }
            mDrawPPTImageTools.clearSpotDataList();
        }
    }

    /**
     * Same conversion for the stroke on the video layer, stored on videoDrawPPTImageTools.
     */
    private void addDrawVideo() {
        if (videoDrawPPTImageTools != null) {
            long dataId = TimeTools.getSystemTime();
            DrawPPTData drawPPTData = new DrawPPTData();
            List<DrawDataFree> drawDataFreeList = new ArrayList<>();
            for (int i = 0; i < videoDrawPPTImageTools.getSpotDataList().size(); i++) {
                SpotData_ spotData = videoDrawPPTImageTools.getSpotDataList().get(i);
                if (spotData.isMove()) {
                    DrawDataFree drawDataFree = new DrawDataFree();
                    float size = 5f / getResources().getDisplayMetrics().widthPixels;
                    String color = "#000000";
                    if (videoDrawPPTImageTools.getMyDrawPPTUtil() != null && videoDrawPPTImageTools.getcRectF() != null) {
                        size = videoDrawPPTImageTools.getMyDrawPPTUtil().getSize() / videoDrawPPTImageTools.getcRectF().width();
                        color = videoDrawPPTImageTools.getMyDrawPPTUtil().getColor();
                    }
                    drawDataFree.setSize(size);
                    drawDataFree.setColor(color);
                    drawDataFree.setX(spotData.getX());
                    drawDataFree.setY(spotData.getY());
                    drawPPTData.setType("freeEnd");
                    /**自由画笔*/
                    drawDataFreeList.add(drawDataFree);
                } else {
                    DrawDataFree drawDataFree = new DrawDataFree();
                    float size = 5f / getResources().getDisplayMetrics().widthPixels;
                    String color = "#000000";
                    if (videoDrawPPTImageTools.getMyDrawPPTUtil() != null && videoDrawPPTImageTools.getcRectF() != null) {
                        size = videoDrawPPTImageTools.getMyDrawPPTUtil().getSize() / videoDrawPPTImageTools.getcRectF().width();
                        color = videoDrawPPTImageTools.getMyDrawPPTUtil().getColor();
                    }
                    drawDataFree.setSize(size);
                    drawDataFree.setColor(color);
                    drawDataFree.setX(spotData.getX());
                    drawDataFree.setY(spotData.getY());
                    drawPPTData.setType("freeEnd");
                    /**自由画笔*/
                    drawDataFreeList.add(drawDataFree);

                }
            }
            if (drawDataFreeList.size() > 0) {
                DrawDataFree[] drawDataFree = new DrawDataFree[drawDataFreeList.size()];
                drawDataFreeList.toArray(drawDataFree);
                drawPPTData.setData(drawDataFree);
                drawDataFreeList.clear();
                CanvasData canvasData = new CanvasData();
                canvasData.setId(String.valueOf(dataId));
                canvasData.setsTime(pointDuration);
                List<DrawPPTData> drawPPTDataList = new ArrayList<>();
                drawPPTDataList.add(drawPPTData);
                canvasData.setData(drawPPTDataList);
                videoDrawPPTImageTools.addCanvasDataNoDraw(canvasData);
            }
            videoDrawPPTImageTools.clearSpotDataList();
        }
    }

    /**
     * Rendered slide strokes are overlaid on both the pager and the split view.
     */
    @Override
    public void onDrawBitmapCompleteListen(Bitmap bitmap) {
        if (viewPager_pdf != null) {
            viewPager_pdf.setDrawPPtBitmap(bitmap);
        }
        if (mPPTSwitchSize != null) {
            mPPTSwitchSize.setDrawPPtBitmap(bitmap);
        }
    }

    private float lastDrawX = -1;
    private float lastDrawY = -1;
    private boolean lastIsUp = false;

    /**
     * Routes a touch point to the video or slide canvas while a segment records. Exact repeats are
     * dropped. A point on a page other than the synced one first posts a sync, and is dropped
     * while the lock is held.
     */
    @Override
    public void OnTouchPPtSpot(final SpotData_ mSpotData_, boolean isUp) {
        if (!isREC || !isPlayer)
            return;
        if (lastDrawX != mSpotData_.getX() || lastDrawY != mSpotData_.getY() || lastIsUp != isUp) {
            lastDrawX = mSpotData_.getX();
            lastDrawY = mSpotData_.getY();
            lastIsUp = isUp;
            if (PdfSyncPage != PdfSyncPage_ + 1) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        syncDirectorsREC(false);
                    }
                });
                if (!syncRECisOK)
                    return;
            }
            // The larger side takes the stroke: a split above 0.5 means the video layer. A stroke
            // record is stored when its up point arrives.
            if (pptSizePercent > 0.5) {
                if (videoDrawPPTImageTools != null)
                    videoDrawPPTImageTools.drawPoint(mSpotData_);
                if (isUp)
                    addDrawVideo();
            } else {
                if (mDrawPPTImageTools != null)
                    mDrawPPTImageTools.drawPoint(mSpotData_);
                if (viewPager_pdf != null && mPPTSwitchSize != null) {
                    if (isUp)
                        addDrawPPT();
                }
            }
        }

    }

    /**
     * Applies the chosen pen to the layer that currently dominates and gives that layer the whole
     * width: the video gets full-width position and fraction 1, the slide position 0 and fraction
     * 0.
     */
    @Override
    public void onDrawFigure(DrawPPTUtil myDrawPPTUtil) {
        if (pptSizePercent > 0.5) {
            if (videoDrawPPTImageTools != null) {
                videoDrawPPTImageTools.setPaint(myDrawPPTUtil);
                btn_touch_draw.setImageResource(R.drawable.belmerex_add_icon_pain_sle);
                mPPTSwitchSize.setFreeDrawStyp(2);
                mPPTSwitchSize.setPosition(mResources.getDisplayMetrics().widthPixels);
                pptSizePercent = 1;
            }
        } else {
            if (mDrawPPTImageTools != null) {
                mDrawPPTImageTools.setPaint(myDrawPPTUtil);
                btn_touch_draw.setImageResource(R.drawable.belmerex_add_icon_pain_sle);
                mPPTSwitchSize.setFreeDrawStyp(1);
                mPPTSwitchSize.setPosition(0);
                pptSizePercent = 0;
            }
        }
    }

    /**
     * Probe connected at start; endVideoTest disconnects it three seconds later.
     */
    private void startVideoTest() {
        mKSYStreamerTools.getmStreamer().getVideoEncoderMgt().getEncoder().mSrcPin.connect(mSinkPin);
    }

    private void endVideoTest() {
        mKSYStreamerTools.getmStreamer().getVideoEncoderMgt().getEncoder().mSrcPin.disconnect(mSinkPin, true);
    }

    /**
     * After a mode switch while recording: a running recording starts its new file group; a paused
     * one only forgets the old group (the next resume starts one) and keeps a live stream going.
     */
    private void restartAfterModeSwitch() {
        if (isPlayer) {
            startRecord();
        } else {
            currentRecordPath = "";
            if (isOpenLive)
                mKSYStreamerTools.startStream();
        }
    }

    /**
     * 切换为纯音频录制
     */
    private void startAudioOnly() {
        // Switches to audio-only: locks the mode radios, shows the animation or gives a PDF slide
        // the full area, and replaces the camera with a black image. While recording, the segment
        // stops here without touching isPlayer, so restartAfterModeSwitch one second later can
        // tell a running recording from a paused one; syncDirectorsREC(true) then opens a point in
        // the new group at 0.
        if (mKSYStreamerTools != null && mKSYStreamerTools.getmStreamer() != null) {
            setRadRecordEnabled();
            if (mResources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || TextUtils.isEmpty(pdfPath)) {
                audioViewStart();
            } else if (mResources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mPPTSwitchSize.setEnabled(false);
                mPPTSwitchSize.setPosition(0);
                audioViewStop();
            }
            if (mPPTSwitchSize.getFreeDrawStyp() != 0) {
                btn_touch_draw.setImageResource(R.drawable.belmerex_add_icon_pain_nor);
                mPPTSwitchSize.setFreeDrawStyp(0);
            }
            btn_switch_camera.setVisibility(View.INVISIBLE);
            recordType = 2;
            MyLog.i(TAG, "zzzz recordType = AUDIO");
            if (isREC) {
                if (isOpenLive)
                    mKSYStreamerTools.stopStream();
                mKSYStreamerTools.getmStreamer().stopRecord();
                mKSYStreamerTools.getmStreamer().stopCameraPreview();
                // Resolution level 3 is used for the still image; stopAudioOnly restores
                // videoKBitrate.
                mKSYStreamerTools.setResolution(3);
                mKSYStreamerTools.getmStreamer().startImageCapture(BitmapFactory.decodeResource(mResources, R.drawable.black_bg));
                cancelSyncPdfTimer();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restartAfterModeSwitch();
                        syncDirectorsREC(true);
                    }
                }, 1000);
            } else {
                mKSYStreamerTools.getmStreamer().stopCameraPreview();
                mKSYStreamerTools.setResolution(3);
                mKSYStreamerTools.getmStreamer().startImageCapture(BitmapFactory.decodeResource(mResources, R.drawable.black_bg));
            }
        }
    }

    /**
     * 切换回摄像头录制
     */
    private void stopAudioOnly() {
        // Returns to the camera, the reverse of startAudioOnly; in landscape with a PDF the split
        // goes to 0.6, e.g. 648 px of 1080, and the same one-second restart and switch sync follow
        // while recording.
        if (mKSYStreamerTools != null && mKSYStreamerTools.getmStreamer() != null) {
            setRadRecordEnabled();
            if (mResources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || TextUtils.isEmpty(pdfPath)) {
                audioViewStop();
            } else if (mResources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mPPTSwitchSize.setEnabled(true);
                pptSizePercent = 0.6f;
                mPPTSwitchSize.setPosition((int) (pptSizePercent * mResources.getDisplayMetrics().widthPixels));
                audioViewStop();
            }
            if (mPPTSwitchSize.getFreeDrawStyp() != 0) {
                btn_touch_draw.setImageResource(R.drawable.belmerex_add_icon_pain_nor);
                mPPTSwitchSize.setFreeDrawStyp(0);
            }
            btn_switch_camera.setVisibility(View.VISIBLE);
            recordType = 0;
            MyLog.i(TAG, "zzzz recordType = CAMERA_VIDEO");
            if (isREC) {
                if (isOpenLive)
                    mKSYStreamerTools.stopStream();
                mKSYStreamerTools.getmStreamer().stopRecord();
                mKSYStreamerTools.getmStreamer().stopImageCapture();
                mKSYStreamerTools.setResolution(videoKBitrate);
                mKSYStreamerTools.getmStreamer().startCameraPreview();
                cancelSyncPdfTimer();
                MyLog.i(TAG, "AudioOnly isREC : " + isREC);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restartAfterModeSwitch();
                        syncDirectorsREC(true);
                    }
                }, 1000);
            } else {
                mKSYStreamerTools.getmStreamer().stopImageCapture();
                mKSYStreamerTools.setResolution(videoKBitrate);
                mKSYStreamerTools.getmStreamer().startCameraPreview();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Stamps the switch time for both swipes and direct taps.
        startAudioOnlyTime = TimeTools.getSystemTime();
        if (checkedId == R.id.rad_record_video) {
            MyLog.i(TAG, "zzz R.id.rad_record_video");
            stopAudioOnly();
        } else if (checkedId == R.id.rad_record_audio) {
            MyLog.i(TAG, "zzz R.id.rad_record_audio");
            startAudioOnly();
        }
    }

    /**
     * Locks both radios for 6500 ms while recording and 2000 ms otherwise.
     */
    private void setRadRecordEnabled() {
        rad_record_video.setEnabled(false);
        rad_record_audio.setEnabled(false);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rad_record_video.setEnabled(true);
                rad_record_audio.setEnabled(true);
            }
        }, isREC ? 6500 : 2000);
    }

    /**
     * 纯音频时播放背景动画
     */
    private void audioViewStart() {
        // Restarts the bundled animation from scratch with looping on; start follows prepareAsync
        // immediately.
        if (video_audio != null) {
            video_audio.setVisibility(View.VISIBLE);
            try {
                video_audio.reset();
                video_audio.setVideoScalingMode(1);
                video_audio.setLooping(true);
                video_audio.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.the_wave_natural_ai_by_gleb720));
                video_audio.prepareAsync();
                video_audio.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the animation, hides it and resets the player for the next start.
     */
    private void audioViewStop() {
        if (video_audio != null) {
            video_audio.stop();
            video_audio.setVisibility(View.GONE);
            video_audio.reset();
        }
    }

    /**
     * Taps raw microphone samples for captions and hands each array back unchanged.
     */
    private void openCaption() {
        MyLog.i(TAG, "字幕开启中......");
        isSpeedTime = TimeTools.getSystemTime();

        mKSYStreamerTools.setOnAudioRawDataListener(new OnAudioRawDataListener() {
            @Override
            public short[] OnAudioRawData(short[] shorts, int i1, int i2, int i3) {
                /**
                 * 录制44k PCM文件，每5s一个，交给语音识别
                 */
                if (!isOpenTtv)
                    return shorts;
                // After 5000 ms the chunk closes and, when a segment is recording and no other
                // video URL is set, goes to a SpeccdTask from pointDuration - 5 (clamped at 0) to
                // pointDuration, e.g. 32 to 37; this callback's samples are not written.
                if (TimeTools.getSystemTime() - isSpeedTime > 5000) {
                    isSpeedTime = TimeTools.getSystemTime();
                    try {
                        dos.close();
                        bos.close();
                        os.close();
                        int startTime = pointDuration - 5;
                        if (startTime < 0)
                            startTime = 0;
                        if (isREC && isPlayer && TextUtils.isEmpty(otherCurrentUrl)) {
                            // Tagged with the last point's id; point 0 exists whenever isREC is
                            // true, since startDirectorsREC syncs before opening captions.
                            BelmerexThreadPoolManager.getInstance().execute(new SpeccdTask(pcm44kFile, startTime, pointDuration, kPointList.get(kPointList.size() - 1).id));
                            currentVttCount++;
                        }
                        pcm44kFile = null;
                    } catch (Throwable tt) {
                        MyLog.e(TAG, "关闭44k输出流失败:" + tt.toString());
                    }
                    recordArrayCount++;
                } else {
                    // Opens a new chunk file named with sysTime and recordArrayCount on the first
                    // callback after a boundary; a failed mkdirs returns null instead of the
                    // samples.
                    if (pcmFilePath == null || pcm44kFile == null) {
                        pcmFilePath = new File(getExternalFilesDir(null).getPath() + "/pcm");
                        if (!pcmFilePath.exists()) {
                            boolean isSuccess = pcmFilePath.mkdirs();
                            if (!isSuccess) {
                                return null;
                            }
                        }
                        pcm44kFile = new File(pcmFilePath.getPath() + "/pcm_" + sysTime + "_44k_" + recordArrayCount + ".pcm");
                        try {
                            os = new FileOutputStream(pcm44kFile);
                            bos = new BufferedOutputStream(os);
                            dos = new DataOutputStream(bos);
                        } catch (Throwable tt) {
                            MyLog.e(TAG, "44k输出流初始化失败:" + tt.toString());
                        }
                    }
                    try {
                        // DataOutputStream writes each sample as two big-endian bytes.
                        for (short aShort : shorts) {
                            dos.writeShort(aShort);
                        }
                    } catch (Throwable tt) {
                        MyLog.e(TAG, "44k写入数据失败:" + tt.toString());
                    }
                }

                return shorts;
            }
        });

    }
}
