/*
 * Runs a camera stream view that records a lesson as a series of segments, marks knowledge points
 * on a seconds timeline tied to PDF pages, and writes the result to the local database. Callers
 * drive it through start, pause, syncPPT and endRecord. start and pause toggle segment recording
 * through startOrStopRecord, which also runs a one-second counter that gives points their start
 * and end seconds, and syncPPT appends a point for the current page. endRecord moves to a worker
 * thread, stops recording and merges the segment files with FFmpegTools. updataSwlDb then saves
 * point and course rows and returns JSON to the event handler on the main thread. Page changes
 * come from the canvas view's pager, and drag and draw events come from a LivePPTSwitchSize
 * overlay; a user must be set before endRecord.
 */
package com.belmerex.api.stream;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonIOException;
import com.belmerex.api.MyLog;
import com.belmerex.api.BelmerexEventHandler;
import com.belmerex.api.db.ControlDb;
import com.belmerex.api.db.KnowledgeDB;
import com.belmerex.api.db.KnowledgeElementsDB;
import com.belmerex.api.db.PhoneSwlDB;
import com.belmerex.api.model.SpotData_;
import com.belmerex.api.model.UcuxinData;
import com.belmerex.api.player.tools.ToastHelper;
import com.belmerex.api.player.widget.media.LivePPTSwitchSize;
import com.belmerex.api.player.widget.media.OnValueSizeListener;
import com.belmerex.api.thread.BelmerexThreadPoolManager;
import com.belmerex.api.tools.BitmapTools;
import com.belmerex.api.tools.DrawPPTImageTools;
import com.belmerex.api.tools.FFmpegTools;
import com.belmerex.api.tools.FileTools;
import com.belmerex.api.tools.GsonTools;
import com.belmerex.api.tools.BelmerexViewTools;
import com.belmerex.api.tools.TimeTools;
import com.belmerex.api.util.CutData;
import com.belmerex.api.util.DrawPPTUtil;
import com.belmerex.api.util.UserInfo;
import com.belmerex.api.util.VttJson;
import com.belmerex.api.widget.MouseViewPager;
import com.belmerex.api.widget.BelmerexCanvasView;
import com.belmerex.demo.sewisesdk.R;
import com.belmerex.dialog.EditDrawPPTDialog;
import com.belmerex.dialog.LoadingTools;
import com.belmerex.jni.JNI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.xutils.ex.DbException;

/**
 * 推流
 */

public class BelmerexStreamView extends RelativeLayout implements CaptionTools.OnCaptionText, ViewPager.OnPageChangeListener, LivePPTSwitchSize.OnTouchPPtSpot, OnValueSizeListener, EditDrawPPTDialog.OnDrawFigure {

    private static final String TAG = BelmerexStreamView.class.getSimpleName();
    private Context context;
    private Handler mHandler;
    /**
     * Set true by start() and not cleared anywhere here; it marks that a session has begun and
     * gates captions, syncPPT and the database step in endDirectorsREC.
     */
    private boolean isREC = false;//是否开始录制
    /**
     * Lock for syncPPT: cleared when a point is added and restored six seconds later by
     * synCRECRunnableOk; endDirectorsREC waits for it to be true again before stopping.
     */
    private boolean syncRECisOK = true;//知识点同步
    /**
     * Copied into each point's type; the value 2 makes the point's size 0 and leaves image and
     * thumbnail empty when no PDF is shown.
     */
    private int recordType = 0;// 切换知识点时的类型: 0、直播的时候双屏同时显示画面 ；1、合辑模式，只录PDF画面 2 只录制音频类型
    //在没有上传PDF或者是没有PDF的情况遮挡画面的比例 0～100；
    private double pptSizePercent = 1;
    private BelmerexCanvasView mBelmerexCanvasView;

    private TextureView mTextureView;
    private StreamerTools mStreamerTools; //推流

    /**
     * Dash-free UUID set once in initView; it is written as direct_id on the knowledge, element
     * and course rows and returned as the local course id.
     */
    private String saveMac = "";
    /**
     * Stored on the course row; with its extension stripped it also names the course thumbnail
     * image under the app's video folder.
     */
    private String videoName = "";//录制完成后生成的视频 指定名称
    /**
     * Set false at each accepted toggle and back to true two seconds later, so a second toggle
     * inside that window is refused.
     */
    private boolean recordOk = true; //处理录制操作过快导致的异常 一段时间后开启录制按钮
    /**
     * True while a segment file is being written; isPause() reports its inverse and
     * endDirectorsREC forces it true so the final toggle takes the stop branch.
     */
    private boolean isPlayer = false;//是否开始录制
    /**
     * Drawing tool of the PDF pager, fetched from the canvas view in onDrawFigure; it stays null
     * until then.
     */
    private DrawPPTImageTools mDrawPPTImageTools;//一般是直播当前画板
    /**
     * Drawing layer laid over the video; its finished bitmaps are handed to the switch view.
     */
    private DrawPPTImageTools videoDrawPPTImageTools;//用于录播当前的画笔
    private LoadingTools mLoadingTools;// 数据处理加载动画
    private LivePPTSwitchSize mPPTSwitchSize;//可拖动的ppt和视频切换动画控件
    private boolean isOpenCaption = false;//是否显示字幕
    /**
     * Zero-based index of the page shown in the pager, updated by onPageSelected and used as the
     * cached image file name.
     */
    private int PdfSyncPage_ = 0;//当前pdf页面
    /**
     * One-based page number stored in each point, so pager index 3 is stored as page 4.
     */
    private int PdfSyncPage = 1;//同步当前pdf页面
    /**
     * Page number of the previous point; when the next point falls on the same page, syncPPT
     * advances the pager by one page.
     */
    private int lastPage = 0;//透明打点 同步当前pdf页面
    /**
     * Points in creation order; a point's end second is filled only when the next point is added
     * or when the session ends.
     */
    private List<K_point> kPointList = new ArrayList<>(); //知识点列表
    /**
     * Keyed by merged output path; each entry lists the segment files to merge and the point ids
     * recorded into them. Because currentRecordPath is only assigned while empty, all segments of
     * a session join one entry.
     */
    private Map<String, RecordFile> recordFileMap = new Hashtable<>();
    //控制器标记当前的知识点
    private int currentID = 0;
    //当前录制片段合并后的输出路径
    private String currentRecordPath = "";
    /**
     * Supplies nickname, user id and node serial to updataSwlDb, which reads it without a null
     * check, so it must be set before endRecord.
     */
    private UserInfo mUserInfo;

    /**
     * 视频/音频知识点数据-----start
     */
    private Info myInfo;//直播信息
    /**
     * Seconds of recorded time: the counter advances it only while a segment is being written, so
     * pauses do not count.
     */
    private int pointDuration;//知识点时间轴
    /**
     * 字幕
     */
    private CaptionTools mCaptionTools;//字幕工具类
    /**
     * Caption line inflated from tvv_layout; onCaptionTextVule fills it and capTionOut empties it.
     */
    private TextView tv_tvv;//字幕控件
    /**
     * 设置清晰度
     */
    private int videoKBitrate = 1;

    /**
     * Every constructor ends in initView, which builds the texture view, the streamer and the
     * overlays; only the UserInfo variant also sets the user.
     */
    public BelmerexStreamView(Context context) {
        super(context);
        initView(context);
    }

    public BelmerexStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BelmerexStreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BelmerexStreamView(Context context, UserInfo mUserInfo) {
        super(context);
        this.mUserInfo = mUserInfo;
        initView(context);
    }

    /**
     * Registers this view as page listener on the canvas view's pager; without this call
     * PdfSyncPage_ stays 0 and every point is stamped with page 1.
     */
    public void setBelmerexCanvasView(BelmerexCanvasView mBelmerexCanvasView) {
        this.mBelmerexCanvasView = mBelmerexCanvasView;
        MouseViewPager mouseViewPager = mBelmerexCanvasView.getViewPager();
        mouseViewPager.addOnPageChangeListener(this);
    }

    /**
     * 当前是否在直播
     *
     * @return
     */
    public boolean isRecording() {
        // Reports whether a session has started, not whether a segment is being written; isPause
        // covers the latter.
        return isREC;
    }

    /**
     * 当前是否在录制
     *
     * @return
     */
    public boolean isPause() {
        // True both before the first start and between segments.
        return !isPlayer;
    }

    public void setUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    /**
     * 获取字幕 调用
     */
    @Override
    public void onCaptionTextVule(String value) {
        // Each new caption cancels the pending clear, so the text stays until six seconds pass
        // without a new caption.
        mHandler.removeCallbacks(capTionOut);//去除消失线程
        tv_tvv.setText(value);
        mHandler.postDelayed(capTionOut, 6000);//设置6秒消失
    }

    /**
     * 初始化 配置推流参数
     */
    private void initView(Context context) {
        // Default Info holds empty strings, so point names and the course title are built from an
        // empty title until saveInfo runs.
        myInfo = new Info();
        this.context = context;
        mHandler = new Handler();
        // Two worker threads for the scheduled one-second counter started by startSyncPdfTimer.
        executorService = new ScheduledThreadPoolExecutor(2, Executors.defaultThreadFactory()); // 调整定时器所占用线程个数
        mTextureView = new TextureView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mTextureView, layoutParams);
        mStreamerTools = new StreamerTools(context, mTextureView);
        // Creates the streamer at the current bitrate level; onConfigurationChanged reuses the
        // same level when it rotates the stream.
        mStreamerTools.createStreamer(videoKBitrate, "rtmp://www.bbbb.ssss/ssss", false); // 所有推流初始化操作都在这里面。 这里初始化了推流参数
        //录制视频时需要文件的唯一性
        UUID uuid = UUID.randomUUID();
        // saveMac and videoName come from the same UUID, one without dashes and one keeping them
        // plus a .ts suffix.
        saveMac = uuid.toString().replace("-", "");
        videoName = uuid.toString() + ".ts";
        //************************  直播实时字幕-START ，未语音识别，不能一起提交字幕功能

        mCaptionTools = new CaptionTools(context, mStreamerTools);//获取音频--实时字幕--将来操作！
        // Captions arrive through onCaptionTextVule; the tool itself is only started by
        // openCaption once isREC is true.
        mCaptionTools.setOnCaptionText(this); //实时字幕调用
        //************************  直播实时字幕-END

        //************************  可拖动ppt 切换画面  -START
        mPPTSwitchSize = new LivePPTSwitchSize(context);
        // The switch view reports touches and divider moves back to this view; it starts hidden
        // and is shown only in landscape.
        mPPTSwitchSize.setOnTouchPPtSpot(this);
        mPPTSwitchSize.setOnValueSizeListener(this);
        mPPTSwitchSize.setNormal(false);
        mPPTSwitchSize.setVisibility(GONE);
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mPPTSwitchSize, layoutParams1);
        // Height keeps 16:9 against the screen width, for example a 1080 px width gives
        // Math.round(607.5) = 608 px.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        /**
         * 这地方高度要注意一下
         */
        int height = Math.round(dm.widthPixels * 0.5625f);//16:9
        //设置比例（0～1）值不填会	创建完成后获取不到ppt显示位置	0是居中 1 靠上或靠左
        mPPTSwitchSize.setPosition(dm.widthPixels, dm.widthPixels, height, true);//设置比例（0～1）值不填会创建完成后获取不到ppt显示位置
        mPPTSwitchSize.setEnabled(true);
        // The drawing layer over the video uses a fixed 960×544 canvas, as in VideoStudioActivity.
        videoDrawPPTImageTools = new DrawPPTImageTools(context, 960, 544);
        // Each finished drawing on the video layer is pushed to the switch view so it is shown
        // over the camera image.
        videoDrawPPTImageTools.setOnDrawBitmapCompleteListen(new DrawPPTImageTools.OnDrawBitmapCompleteListen() {
            @Override
            public void onDrawBitmapCompleteListen(Bitmap bitmap) {
                mPPTSwitchSize.setDrawVideoBitmap(bitmap);
            }
        });
        //************************  可拖动ppt切换大小 -end


        //******************************************* tvv_layout加载布局先
        View view_tvv = View.inflate(context, R.layout.tvv_layout, null);
        tv_tvv = (TextView) view_tvv.findViewById(R.id.tv_tvv);
        //****************************************** 提示视图，显示在界面底部

        LayoutParams view_tvvParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The caption bar sits at the bottom of this view.
        view_tvvParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);//置底
        // 45 dp above the bottom edge, converted with the screen density, e.g. 90 px at density 2.
        view_tvvParams.bottomMargin = (int) (45 * context.getResources().getDisplayMetrics().density);//设置底部偏移
        addView(view_tvv, view_tvvParams);
    }

    //消失线程
    private Runnable capTionOut = new Runnable() {
        @Override
        public void run() {
            // Posted by onCaptionTextVule six seconds after the latest caption; it only empties
            // the text and leaves the view in place.
            tv_tvv.setText("");
        }
    };


    /**
     * Clears the closed flag before resuming so the streamer may reconnect again; skipped when no
     * streamer was created.
     */
    public void onResume() {
        if (mStreamerTools != null && mStreamerTools.getmStreamer() != null) {
            mStreamerTools.setClose(false);
            mStreamerTools.onResume();
        }
    }

    /**
     * Does nothing when the streamer was never created.
     */
    public void onPause() {
        if (mStreamerTools != null && mStreamerTools.getmStreamer() != null) {
            mStreamerTools.onPause();
        }
    }

    public void onDestroy() {
        if (mStreamerTools != null && mStreamerTools.getmStreamer() != null) {
            //防止重新连接 将其关闭
            mStreamerTools.setClose(true);
            //将回调置空
            mStreamerTools.getmStreamer().setOnLogEventListener(null);
            //释放 //内部释放旧的视频编码器
            mStreamerTools.getmStreamer().release();
        }
        // Caption tool and video drawing layer are released whether or not a streamer exists.
        if (mCaptionTools != null) mCaptionTools.release();
        if (videoDrawPPTImageTools != null) videoDrawPPTImageTools.clear();
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 横屏
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape: the stream is rotated by 90, the switch view is shown, the frame is sized
            // to 16:9 of the width, the draw style is reset to 0 and the PDF image is reloaded.
            MyLog.i(TAG, "landscape  横屏");
            if (mStreamerTools != null) mStreamerTools.setRotate(videoKBitrate, 90);
            //横屏
            mPPTSwitchSize.setVisibility(VISIBLE);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int height = Math.round(dm.widthPixels * 0.5625f);//16:9
            changeViewFrameSize(dm.widthPixels, height);
            /**
             * 默认画面在上方
             */
            mPPTSwitchSize.setFreeDrawStyp(0);//0 表示画面遮罩在下方,不显示画笔，根据比例显示
            setPPTViewImage();//设置ppt比例
        }
        // 竖屏
        else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait: rotation 0 and the switch view hidden, while the frame and PDF image are
            // refreshed the same way as in landscape.
            MyLog.i(TAG, "portrait  竖屏");
            if (mStreamerTools != null) mStreamerTools.setRotate(videoKBitrate, 0);
            mPPTSwitchSize.setVisibility(GONE);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            /**
             * 这地方高度要注意一下
             */
            int height = Math.round(dm.widthPixels * 0.5625f);//16:9
            changeViewFrameSize(dm.widthPixels, height);
            setPPTViewImage();//设置ppt比例
        }
    }

    /**
     * 以上点击入口进入--------------------------------------------------
     */
    /**
     * 字幕------------------- start
     */
    public void openCaption() {
        // Before a session only the flag is set; start() later turns captions on when it finds
        // this flag set.
        MyLog.i(TAG, "openCaption");
        isOpenCaption = true;
        if (isREC && mCaptionTools != null) {
            mCaptionTools.start();
        }
    }

    public void closeCaption() {
        // Stops the tool only during a session; otherwise clearing the flag keeps start() from
        // opening captions.
        MyLog.i(TAG, "closeCaption");
        isOpenCaption = false;
        if (isREC && mCaptionTools != null) {
            mCaptionTools.stop();
        }
    }

    public boolean isOpenCaption() {
        // Reports the tool's own state, which can differ from the flag set by openCaption before a
        // session starts.
        return mCaptionTools != null ? mCaptionTools.isOpen() : false;
    }

    public void setRetouchLevel(int i) {
        // Levels 0 to 7 each map to one filter id on the GL render; any other level, or a missing
        // streamer, leaves the filter as it is.
        if (mStreamerTools.getmStreamer() != null) {
            switch (i) {
                case 0:
                    mStreamerTools.getmStreamer().getImgTexFilterMgt().setFilter(mStreamerTools.getmStreamer().getGLRender(), 0);
                    break;
                case 1:
                    mStreamerTools.getmStreamer().getImgTexFilterMgt().setFilter(mStreamerTools.getmStreamer().getGLRender(), 19);
                    break;
                case 2:
                    mStreamerTools.getmStreamer().getImgTexFilterMgt().setFilter(mStreamerTools.getmStreamer().getGLRender(), 17);
                    break;
                case 3:
                    mStreamerTools.getmStreamer().getImgTexFilterMgt().setFilter(mStreamerTools.getmStreamer().getGLRender(), 18);
                    break;
                case 4:
                    mStreamerTools.getmStreamer().getImgTexFilterMgt().setFilter(mStreamerTools.getmStreamer().getGLRender(), 22);
                    break;
                case 5:
                    mStreamerTools.getmStreamer().getImgTexFilterMgt().setFilter(mStreamerTools.getmStreamer().getGLRender(), 21);
                    break;
                case 6:
                    mStreamerTools.getmStreamer().getImgTexFilterMgt().setFilter(mStreamerTools.getmStreamer().getGLRender(), 20);
                    break;
                case 7:
                    mStreamerTools.getmStreamer().getImgTexFilterMgt().setFilter(mStreamerTools.getmStreamer().getGLRender(), 16);
                    break;
            }
        }
    }

    /**
     * 字幕------------------- end
     * 开始录制或停止----------------------------------------------------
     */
    private boolean startOrStopRecord() {
        // Toggles segment recording and returns false only when the two-second lock refuses it or
        // the video folder cannot be created. Starting writes a new hidden .cache_ mp4 segment and
        // registers it, with currentID, under the session's merged .ts path; stopping ends the
        // segment and the seconds counter.
        if (!recordOk) {
            MyLog.i(TAG, "不要太快");
            return false;
        } else {
            recordOk = false;
            // Re-enables toggling after two seconds on the main handler.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recordOk = true;
                    MyLog.i(TAG, "好了");
                }
            }, 2000);
        }
        // Stop branch; the counter is cancelled here so pointDuration does not advance between
        // segments.
        if (isPlayer) {//正在录制 - 点击停止录制
            mStreamerTools.getmStreamer().stopRecord(); // 停止录像
            cancelSyncPdfTimer();
            isPlayer = false;
            MyLog.i(TAG, "停止了");
        } else {
            File file = new File(FileTools.getAppStoragePath(context) + "/video");
            // exists() short-circuits, so mkdirs() runs only when the folder is missing.
            if (file.exists() || file.mkdirs()) {
                if (TextUtils.isEmpty(currentRecordPath))
                    currentRecordPath = file.getPath() + "/" + UUID.randomUUID().toString() + ".ts";
                // Each start writes a new segment file with a random name, while the merged output
                // path stays the same across segments.
                String path = file.getPath() + "/" + ".cache_" + UUID.randomUUID().toString() + ".mp4";
                // currentID is recorded so getVideoPath can later map the point active when this
                // segment started to the merged file.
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
                mStreamerTools.getmStreamer().startRecord(path); //开始录制
                startSyncPdfTimer();
                isPlayer = true;
                MyLog.i(TAG, "开始了");
            } else {
                Toast.makeText(context, "无法录制视频,请检查手机存储是否已满.", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * The TimerTask is used only as a Runnable on executorService; both the task and its future
     * are cancelled when the counter stops.
     */
    private TimerTask syncpdftimer;
    private ScheduledExecutorService executorService;
    private ScheduledFuture<?> syncpdfFuture;

    //ppt  计时 1秒
    private void startSyncPdfTimer() {
        // Cancels any earlier task and future first, so a restart leaves one counter running
        // instead of two.
        if (syncpdftimer != null) {//去除暂停线程
            syncpdftimer.cancel();
            syncpdftimer = null;
        }
        if (syncpdfFuture != null) {
            syncpdfFuture.cancel(false);
            syncpdfFuture = null;
        }
        syncpdftimer = new TimerTask() {//重新启用线程
            @Override
            public void run() {
                // Runs on an executor thread once a second, the first run without delay. The
                // caption tool receives currentID - 1, the id of the last point added, because
                // syncPPT increments currentID after adding; e.g. after points 0 and 1 currentID
                // is 2 and captions are tagged 1.
                pointDuration += 1;
                //给字幕提供时间轴
                if (mCaptionTools != null) mCaptionTools.setData(pointDuration, currentID - 1);
            }
        };
        //1，1000 添加定时器
        syncpdfFuture = executorService.scheduleWithFixedDelay(syncpdftimer, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Cancels without interrupting a run in progress, then drops the task; does nothing when
     * nothing is scheduled.
     */
    private void cancelSyncPdfTimer() {
        if (syncpdfFuture != null) {
            syncpdfFuture.cancel(false);
            syncpdfFuture = null;
        }
        if (syncpdftimer != null) {//去除暂停线程
            syncpdftimer.cancel();
            syncpdftimer = null;
        }
    }

    /**
     * Replaces the course info; the title names points and rows, and the summary and date go to
     * the course row.
     */
    public void saveInfo(String title, String lable, String courseType, String summary, String poster, String date) {
        myInfo = new Info(title, lable, courseType, summary, poster, date);
    }
    /**
     * pub_interface开放接口-------------------------------------------------------
     */

    /**
     * 开始,
     *
     * @return
     */
    public boolean start() {
        //先操作录制 如果isREC还是false 才是需要先直播 因为它暂停操作逻辑是一致的
        startOrStopRecord();//录音开始
        //开始录课
        if (isOpenCaption && !isREC) {//开启字幕并且isREC为false 才是 开始直播
            // Reached only on the first start with captions requested: isREC is set first because
            // openCaption starts the tool only while isREC is true.
            isREC = true;
            openCaption();
        }
        // start toggles recording rather than forcing it on, so calling it while a segment runs
        // stops that segment; it then adds a point, which syncPPT refuses within six seconds of
        // the previous one.
        isREC = true;
        syncPPT();
        return true;
    }

    /**
     * 暂停
     *
     * @return
     */
    public boolean pause() {
        // Same toggle as start, but without adding a point or touching captions; the toggle's
        // result is ignored and true is returned.
        startOrStopRecord();
        return true;
    }

    /**
     * @return
     */
    public boolean endRecord(BelmerexEventHandler handler) {
        // Returns at once; the result arrives later on the main thread through the handler, code 0
        // with JSON or code 1 when no session was started.
        endDirectorsREC(handler);
        return true;
    }


    /**
     * 同步知识点
     *
     * @return
     */
    public boolean syncPPT() {
        // Adds one point at the current recorded second and returns true, or returns false when
        // the six-second lock is active or no session has started. The previous point's end is set
        // to the same second, so points follow each other without gaps.
        boolean syncPPTIsOk = false;
        if (!syncRECisOK) {//防止点击crash
            syncPPTIsOk = false;
            ToastHelper.showToast(context, "不能太快哦。");
            return false;
        } else if (isREC) {
            // The lock starts only when a point will be added, so a call refused before start()
            // does not block later ones.
            syncRECisOK = false;
            // 6 秒以后恢复点击
            mHandler.postDelayed(synCRECRunnableOk, 6000);
            MyLog.i(TAG, "zzz -----------------------------------------------1");
            // 判断按钮是否可以点击-------------------------------- 防止crash
            if (mBelmerexCanvasView != null && mBelmerexCanvasView.getPDFpageImage() != null && !TextUtils.isEmpty(mBelmerexCanvasView.getPdfPath())) {//pdf直播
                //超过PDF最大值-- 设置为最大页码
                if (PdfSyncPage_ > mBelmerexCanvasView.getPDFpageImage().getCount() - 1) {
                    // Clamps to the last page, e.g. index 12 in a 10-page PDF becomes 9 and page
                    // number 10.
                    PdfSyncPage_ = mBelmerexCanvasView.getPDFpageImage().getCount() - 1;
                    MyLog.i(TAG, "ggg -----------------------------------------------1");
                }
                PdfSyncPage = PdfSyncPage_ + 1;
                //透明 自动打点 同步当前pdf页面
                if (kPointList.size() > 0 && lastPage == PdfSyncPage) {
                    // Same page as the previous point: the pager moves one page ahead, e.g. a
                    // previous point on page 4 with the pager still at index 3 gives index 4 and
                    // page 5. On the last page the clamp keeps index and number unchanged, so
                    // repeated points stay there.
                    MyLog.i(TAG, "ggg -----------------------------------------------2");
                    PdfSyncPage += 1;
                    PdfSyncPage_ += 1;
                    //超过PDF最大值
                    if (PdfSyncPage_ > mBelmerexCanvasView.getPDFpageImage().getCount() - 1) {
                        PdfSyncPage_ = mBelmerexCanvasView.getPDFpageImage().getCount() - 1;
                        PdfSyncPage = PdfSyncPage_ + 1;
                    }
                    // The pager change and image refresh are posted to the main handler, since
                    // this method may be reached from the end worker's thread only through start.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyLog.i(TAG, "ggg -----------------------------------------------3");
                            mBelmerexCanvasView.getPDFpageImage().setCurrentItem(PdfSyncPage_);
                            setPPTViewImage();
                        }
                    });
                }
            }
            //无PDF视频录制时 ，或者是ppt ，同一页还可以多个打点
            MyLog.i(TAG, "zzz -----------------------------------------------2");
            K_point k_point = new K_point();
            k_point.type = recordType;
            k_point.id = currentID;
            MyLog.i(TAG, "zzz ---currentID : " + currentID);


            //针对主线程处理了 端点上传
            if (kPointList.size() > 0) {
                // Closes the previous point at the current second.
                K_point k_point_ = kPointList.get(kPointList.size() - 1);
                k_point_.eTime = pointDuration;
            }
            // The new point's id joins the current record entry, so getVideoPath finds the merged
            // file for points added while a segment is already running.
            if (recordFileMap.containsKey(currentRecordPath)) {
                RecordFile rfile = recordFileMap.get(currentRecordPath);
                rfile.ids.put(currentID, currentID);
            }
            //end 针对主线程处理了 端点上传
            k_point.sTime = pointDuration;
            // The name is the course title, a fixed suffix and the id, so an empty title leaves
            // only suffix and id.
            k_point.pointName = myInfo.title + "-知识元" + currentID;
            k_point.pdfPage = PdfSyncPage;
            // Size: audio-only type 2 gives 0; portrait gives 60 with a PDF and 100 without;
            // landscape uses pptSizePercent times 100, truncated, e.g. 0.357 gives 35.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                //横竖屏转换
                //动态属性变化
                if (mBelmerexCanvasView != null && mBelmerexCanvasView.getPDFpageImage() != null && !TextUtils.isEmpty(mBelmerexCanvasView.getPdfPath())) {
                    k_point.size = recordType == 2 ? 0 : 60;//60 比例与真实界面不一样，下次优化吧
                } else {
                    k_point.size = recordType == 2 ? 0 : 100;
                }
            } else {
                k_point.size = recordType == 2 ? 0 : (int) (pptSizePercent * 100);//记录拖动比例数据
            }
            MyLog.i(TAG, "zzz -----------------------------------------------3");
            kPointList.add(k_point);

            //防止PDF被删除时 当前页数还存在
            if (mBelmerexCanvasView != null && mBelmerexCanvasView.getPDFpageImage() != null) {
                // An index above the page count, e.g. 12 with 8 pages, becomes 7 with page number
                // 8.
                if (PdfSyncPage_ > mBelmerexCanvasView.getPDFpageImage().getCount()) {
                    PdfSyncPage_ = mBelmerexCanvasView.getPDFpageImage().getCount() - 1;
                    PdfSyncPage = PdfSyncPage_ + 1;
                }
            }
            MyLog.i(TAG, "zzz -----------------------------------------------4");

            // Remembered so the next call can detect a second point on the same page.
            lastPage = PdfSyncPage;//透明打点 同步当前pdf页面
            MyLog.i(TAG, "zzz -----------------------------------------------6");

            int knowledgeCount = currentID - 1;//获取知识点

            MyLog.i(TAG, "zzz -----------------------------------------------7");
            MyLog.i(TAG, "zzz -----------------------------------------------8");
            //点击后再刷新
            currentID += 1;
            // currentID has already moved on, so the next point and any segment started now use
            // the next id.
            syncPPTIsOk = true;
        }
        return syncPPTIsOk;
    }

    /**
     * 切换摄像头
     */
    public boolean switchCamera() {
        // Returns false without switching when no streamer was created.
        if (mStreamerTools != null && mStreamerTools.getmStreamer() != null) {
            mStreamerTools.getmStreamer().switchCamera();
            return true;
        }
        return false;
    }

    /**
     * 当前为直播状态下,就加载一个画笔控制器,提供画笔颜色、形状和粗细
     *
     * @return
     */
    public boolean startDrawPdf() {
        // Acts as a toggle: an active draw style is reset to 0, otherwise the pen dialog opens and
        // its choice returns through onDrawFigure.
        if (mPPTSwitchSize.getFreeDrawStyp() != 0) {//说明当前正在画
            mPPTSwitchSize.setFreeDrawStyp(0);
        } else {
            EditDrawPPTDialog drawPPTDialog = new EditDrawPPTDialog(context, 3, 2);
            drawPPTDialog.setOnDrawFigure(this);
            drawPPTDialog.show();
        }
        return true;
    }

    /**
     * Any non-zero style counts as drawing, on either layer.
     */
    public boolean isDrawStatus() {
        return mPPTSwitchSize.getFreeDrawStyp() != 0;
    }

    /**
     * pub_interface开放接口结束-------------------------------------------------------
     * 正在执行
     */
    private boolean runEnd = false;

    /**
     * runEnd keeps a second call from starting another worker while one is running; it is reset
     * only after the handler call has been posted.
     */
    private void endDirectorsREC(final BelmerexEventHandler handler) {

        if (!runEnd) {//防止点击crash
            runEnd = true;
            // The context is cast to Activity here, so this view needs an Activity context for
            // endRecord to work.
            if (mLoadingTools == null) {
                mLoadingTools = new LoadingTools((Activity) context);
                mLoadingTools.setTitle("正在为您处理您的录课,请稍等...");
                mLoadingTools.show(false);
            }
            BelmerexThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The progress display runs from 0 to 10 while the wait below lasts.
                    if (mLoadingTools != null) mLoadingTools.startAutomaticProgress(0, 10);

                    // Blocks this worker, polling every second, until a syncPPT lock set up to six
                    // seconds earlier has expired.
                    while (!syncRECisOK) {//等待
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mStreamerTools != null && mStreamerTools.getmStreamer() != null) {
                                // Forcing isPlayer and recordOk true makes the toggle take the
                                // stop branch whatever the current state and skip the two-second
                                // lock; this runs later on the main thread.
                                if (isREC) {//当前正在直播
                                    isPlayer = true;//录制开始
                                    recordOk = true;
                                    startOrStopRecord();//录制停止
                                }
                            }
                        }
                    });
                    // Cancelled here on the worker too, so the counter stops before the posted
                    // stop runs and the last point's end reads a settled pointDuration.
                    cancelSyncPdfTimer();
                    //更新最后一个知识点的结束时间
                    if (kPointList.size() > 0) {
                        K_point k_point = kPointList.get(kPointList.size() - 1);
                        k_point.eTime = pointDuration;
                        MyLog.i(TAG, "xxx end k_point.eTime : " + k_point.eTime);
                    }


                    // No session started: code 1 is reported, the dialog closes and nothing is
                    // written to the database.
                    if (!isREC) {//如果只拍摄就返回
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onBelmerexEventHandler(1, "成功结束");
                                if (mLoadingTools != null) mLoadingTools.dismiss();
                            }
                        });
                        runEnd = false;//防止点击crash
                    } else {
                        // The stop was only posted, so this pause leaves a second between it and
                        // the merge.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Progress then runs from 15 to 99 while the merge and database writes
                        // proceed on this worker.
                        if (mLoadingTools != null) mLoadingTools.startAutomaticProgress(15, 99);

                        /**
                         * 正式开始入库
                         */
                        final String json = updataSwlDb();

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Code 0 carries the JSON built by updataSwlDb and is delivered on
                                // the main thread.
                                handler.onBelmerexEventHandler(0, json);//数据入库
                                if (mLoadingTools != null) mLoadingTools.dismiss();
                            }
                        });
                        runEnd = false;//防止点击crash
                    }
                }
            });
        }
    }

    /**
     * 操作直播视频 和知识点相关联--入库
     *
     * @return json
     */
    private String updataSwlDb() {
        // Runs on the endDirectorsREC worker and blocks it: it merges each entry's segment files,
        // writes one knowledge row and one element row per point with a positive duration, writes
        // the course row, deletes the segment files and returns JSON with the course id and the
        // keys of the stored knowledge rows.
        long liveDuration = 0;
        // Filled from the first point whose video path is not empty, together with that point's
        // type, which then decides between the audio image and a video frame for the course
        // thumbnail.
        String videoThumbnailPath = null;//截取视频的一帧，默认是第一个知识点视频路径
        int type_record = 0;
        for (String key : recordFileMap.keySet()) {
            final boolean[] mergeKey = new boolean[1];
            mergeKey[0] = false;
            RecordFile recordFile = recordFileMap.get(key);
            // A single list file handed to the merge; entries are merged one after another, so it
            // is reused.
            String textPath = FileTools.getAppStoragePath(BelmerexStreamView.this.context) + "/video/textPath.txt";
            MyLog.i(TAG, "xxxx recordFile.outPath : " + recordFile.outPath);
            String log = "";
            for (String ppp : recordFile.paths) {
                log += ppp + ", ";
            }
            MyLog.i(TAG, "xxxx recordFile.paths : " + log);
            String log1 = "";
            for (int ppp : recordFile.ids.keySet()) {
                log1 += ppp + ", ";
            }
            MyLog.i(TAG, "xxxx recordFile.ids : " + log1);

            try {
                // The merge reports completion through a callback, and the loop below polls every
                // 100 ms until it fires. An IOException marks the entry done as well, so the loop
                // does not wait on a merge that never started.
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
        }
        for (int i = 0; i < kPointList.size(); i++) {
            K_point k_point = kPointList.get(i);
            // Merged file whose entry lists this point id, or an empty string when none does.
            String videoPath = getVideoPath(k_point.id);
            MyLog.i(TAG, "xxx k_point.id : " + k_point.id);
            MyLog.i(TAG, "xxx videoPath : " + videoPath);
            if (TextUtils.isEmpty(videoThumbnailPath)) {
                videoThumbnailPath = videoPath;
                type_record = k_point.type;
            }
            // Random key shared by the knowledge row and its element row, linking the two.
            String KeyId = UUID.randomUUID().toString();
            // 生成知识点-知识点议题
            KnowledgeDB knowledge = new KnowledgeDB();
            knowledge.setId(k_point.id);
            knowledge.setTitle(myInfo.title + "-知识点" + k_point.id);
            MyLog.i(TAG, "xxx knowledgeCount 知识点:" + k_point.id);
            knowledge.setCreate_time(TimeTools.toyyyyMMddHHmmss(System.currentTimeMillis()));
            //如果有pdf--就获取知识点时间段的图片 否则截取视频

            //**************************************************************************************
            if (mBelmerexCanvasView != null && mBelmerexCanvasView.getPDFpageImage() != null && !TextUtils.isEmpty(mBelmerexCanvasView.getPdfPath())) {
                // Cached page images are named by zero-based index, so page 5 is file 4; without
                // that file a video frame at the point's start second is used.
                File fileImage = new File(mBelmerexCanvasView.getPDFpageImage().getPdfPathCache() + "/" + (k_point.pdfPage - 1));
                if (fileImage.exists()) {
                    knowledge.setImage(fileImage.getPath());
                } else {
                    knowledge.setImage(FFmpegTools.getThumbnail(context, myInfo.title, videoPath, k_point.sTime));
                }
                if (new File(mBelmerexCanvasView.getPDFpageImage().getPdfPathCache()).exists()) {
                    knowledge.setResource(mBelmerexCanvasView.getPDFpageImage().getPdfPathCache());
                } else {
                    knowledge.setResource("");
                }
            } else {
                // type_record comes from the first point with a video path, so that one point
                // decides for the whole session whether PDF-less images are left empty.
                if (type_record == 2) {
                    knowledge.setImage("");
                } else {
                    knowledge.setImage(FFmpegTools.getThumbnail(context, myInfo.title, videoPath, k_point.sTime));
                }


                knowledge.setResource("");
            }
            knowledge.setDirect_id(saveMac);
            knowledge.setSeq(k_point.id);
            knowledge.setKey(KeyId);
            knowledge.setCreator_nickname(mUserInfo.getNickname());
            knowledge.setCreator_uid(mUserInfo.getUserId());
            if (mBelmerexCanvasView != null && mBelmerexCanvasView.getPDFpageImage() != null && !TextUtils.isEmpty(mBelmerexCanvasView.getPdfPath())) {
                knowledge.setPdfPath(mBelmerexCanvasView.getPdfPath());
            } else {
                knowledge.setPdfPath("");
            }
            //**************************************************************************************
            /**
             * 写入数据库的时候，和关键帧进行一次比对
             */
            List<Integer> framArray = null;
            // Frame list used to move the point's bounds to key frames; on an IOException it stays
            // null and is passed on as null.
            try {
                framArray = FFmpegTools.readVideoframes(context, videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            KnowledgeElementsDB mKnowledge_elementsDB = new KnowledgeElementsDB();

            // Seconds become milliseconds, e.g. sTime 12 gives 12000, and getIframes moves each
            // bound; -1 keeps the original second, while a returned 11500 is stored as 11.5 s.
            long stime = k_point.sTime * 1000;
            long etime = k_point.eTime * 1000;
            long newstime = FFmpegTools.getIframes(framArray, (int) stime);
            long newetime = FFmpegTools.getIframes(framArray, (int) etime);
            MyLog.i(TAG, "gkh xxx oldstime:" + stime);
            MyLog.i(TAG, "gkh xxx oldetime:" + etime);
            if (newstime != -1) {
                mKnowledge_elementsDB.setsTime(newstime / 1000d);
            } else {
                mKnowledge_elementsDB.setsTime(k_point.sTime);
            }
            if (newetime != -1) {
                mKnowledge_elementsDB.seteTime(newetime / 1000d);
            } else {
                mKnowledge_elementsDB.seteTime(k_point.eTime);
            }
            MyLog.i(TAG, "gkh xxx sss newstime--:" + mKnowledge_elementsDB.getsTime());
            MyLog.i(TAG, "gkh xxx sss --newetime--:" + mKnowledge_elementsDB.geteTime());
            // Compound assignment to a long truncates after each addition: durations 7.8 and 5.6
            // bring the total to 7, then 12. Spans that are zero or negative are added too, before
            // the check below.
            liveDuration += (mKnowledge_elementsDB.geteTime() - mKnowledge_elementsDB.getsTime());
            MyLog.i(TAG, "gkh xxx sss --liveDuration+--:" + liveDuration);
            mKnowledge_elementsDB.setDuration(mKnowledge_elementsDB.geteTime() - mKnowledge_elementsDB.getsTime());
            // Offsets between the marked and the key-frame bounds; they are only logged.
            double subStime = k_point.sTime - mKnowledge_elementsDB.getsTime();
            double subEtime = k_point.eTime - mKnowledge_elementsDB.geteTime();
            //过滤
            if (mKnowledge_elementsDB.getDuration() <= 0) {
                // Points whose adjusted end is not after the start are only logged, so neither
                // their knowledge row nor their element row is saved.
                MyLog.e(TAG, "打点时间不对");
            } else {
                MyLog.i(TAG, "gkh xxx canvasData subStime--:" + subStime);
                MyLog.i(TAG, "gkh xxx canvasData subEtime--:" + subEtime);
                mKnowledge_elementsDB.setPage(k_point.pdfPage);
                mKnowledge_elementsDB.setTitle(k_point.pointName);
                mKnowledge_elementsDB.setType(k_point.type + "");
                mKnowledge_elementsDB.setDirect_id(saveMac);
                // Without a canvas view the stored share is 100 whatever the point's size.
                if (mBelmerexCanvasView != null) {
                    mKnowledge_elementsDB.setVpercent(k_point.size);//比例保存
                } else {
                    mKnowledge_elementsDB.setVpercent(100);
                }
                if (mBelmerexCanvasView != null && mBelmerexCanvasView.getPDFpageImage() != null && !TextUtils.isEmpty(mBelmerexCanvasView.getPdfPath())) {
                    // Same zero-based image file as the knowledge row; when it is missing the
                    // resource is empty and the thumbnail comes from a video frame.
                    File imageFile = new File(mBelmerexCanvasView.getPDFpageImage().getPdfPathCache() + "/" + (k_point.pdfPage - 1));
                    if (imageFile.exists()) {
                        mKnowledge_elementsDB.setResource(imageFile.getPath());
                        mKnowledge_elementsDB.setThumbnail(imageFile.getPath());
                    } else {
                        mKnowledge_elementsDB.setResource("");
                        mKnowledge_elementsDB.setThumbnail(FFmpegTools.getThumbnail(context, myInfo.title, videoPath, k_point.sTime));
                    }
                } else {
                    mKnowledge_elementsDB.setResource("");
                    mKnowledge_elementsDB.setThumbnail(type_record == 2 ? "" : FFmpegTools.getThumbnail(context, myInfo.title, videoPath, k_point.sTime));
                }

                // Seq 0 matches the single cut entry built below.
                mKnowledge_elementsDB.setKey(KeyId);//指向关联上图的 关键id
                mKnowledge_elementsDB.setSeq(0);//关于视频裁切的类型
                if (mBelmerexCanvasView != null && mBelmerexCanvasView.getPDFpageImage() != null && !TextUtils.isEmpty(mBelmerexCanvasView.getPdfPath())) {
                    mKnowledge_elementsDB.setPdfPath(mBelmerexCanvasView.getPdfPath());
                    mKnowledge_elementsDB.setPdfMd5(FileTools.getFileMD5(new File(mBelmerexCanvasView.getPdfPath())));
                } else {
                    mKnowledge_elementsDB.setPdfPath("");
                }

                List<VttJson> vttStrings = new ArrayList<>();
                // While recording, captions are tagged with the id of the latest point, so
                // matching on id gathers the captions produced during this point.
                for (int j = 0; j < mCaptionTools.getVtt_jsons().size(); j++) {
                    VttJson mvttJson = mCaptionTools.getVtt_jsons().get(j);
                    if (mvttJson.getId() == k_point.id) {// 找到同一个知识点的字幕同步到同一个字段
                        vttStrings.add(mvttJson);
                    }

                }
                String vttString = GsonTools.getInstance().toJson(vttStrings);
                mKnowledge_elementsDB.setVttJson(vttString);
                MyLog.i(TAG, "时间范围内的字幕数据:" + vttString);
                //这里是当时录制的长度，如果想要裁切请调整下面两行
                CutData mCutData = new CutData();
                // One cut spanning the whole key-frame-aligned range in milliseconds, e.g. 11.5 s
                // to 20.0 s gives 11500 to 20000.
                mCutData.setSeq(0);
                mCutData.setsTime((long) (mKnowledge_elementsDB.getsTime() * 1000));
                mCutData.seteTime((long) (mKnowledge_elementsDB.geteTime() * 1000));
                List<CutData> CutDatas = new ArrayList<>();
                CutDatas.add(mCutData);
                mKnowledge_elementsDB.setData(GsonTools.getInstance().toJson(CutDatas));
                //录屏路径
                mKnowledge_elementsDB.setVideoPath(videoPath);
                // Save failures are logged and the loop goes on, so one of the two rows can be
                // stored without the other.
                try {
                    ControlDb.getInstance().save(knowledge);
                } catch (DbException e) {
                    e.printStackTrace();
                    MyLog.e(TAG, "插入数据库异常：" + e.toString());
                }
                try {
                    ControlDb.getInstance().save(mKnowledge_elementsDB);
                } catch (DbException e) {
                    e.printStackTrace();
                    MyLog.e(TAG, "插入数据库异常1：" + e.toString());
                }
            }
        }
        //录制视频的记录入数据库
        PhoneSwlDB mPhoneSwlDB = new PhoneSwlDB();
        // The course row shares saveMac with the point rows and stores videoName rather than the
        // merged output path.
        mPhoneSwlDB.setDirect_id(saveMac);
        mPhoneSwlDB.setVideoPath(videoName);
        // Unlike the point rows, only a non-empty PDF path is checked here, not the page image
        // source.
        if (mBelmerexCanvasView != null && !TextUtils.isEmpty(mBelmerexCanvasView.getPdfPath())) {
            File file = new File(mBelmerexCanvasView.getPdfPath());
            mPhoneSwlDB.setPdfName(file.getName());
            mPhoneSwlDB.setPdfPath(file.getPath());
        } else {
            mPhoneSwlDB.setPdfName("");
            mPhoneSwlDB.setPdfPath("");
        }
        /**
         * 判断缩略图生成情况
         */
        if (type_record == 2) {//纯音频
            // The extension is stripped, e.g. abc.ts becomes abc, and the audio image is saved
            // under that base name.
            String videoStr = videoName;
            if (TextUtils.isEmpty(videoStr)) {
            } else {
                if (videoStr.contains(".")) {
                    videoStr = videoStr.substring(0, videoStr.lastIndexOf("."));
                } else {
                }
            }
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_audio_only);
            BitmapTools.saveImage(FileTools.getAppStoragePath(context) + "/video/" + videoStr, bitmap, 100);

        } else {
            // Frame at second 0 of the first point's merged file, saved under the same stripped
            // name.
            saveThumbnail(videoThumbnailPath, videoName);
        }
        mPhoneSwlDB.setSwl_name(myInfo.title);
        mPhoneSwlDB.setStart_time(myInfo.date);
        // Duration is the truncated sum of the point spans in seconds, not the length of the
        // merged files.
        mPhoneSwlDB.setDuration((int) liveDuration);
        mPhoneSwlDB.setIntroduction(myInfo.summary);
        mPhoneSwlDB.setSwlid("");
        mPhoneSwlDB.setSn(mUserInfo.getNodeSn());
        mPhoneSwlDB.setUserId(mUserInfo.getUserId());
        mPhoneSwlDB.setMakeVideoTime(liveDuration);
        mPhoneSwlDB.setMakeTime(liveDuration);
        try {
            ControlDb.getInstance().save(mPhoneSwlDB);
        } catch (DbException e) {
            e.printStackTrace();
            MyLog.e(TAG, "插入数据库异常2：" + e.toString());
        }

        // Only the .cache_ segment files are deleted; the merged .ts outputs stay.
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

        //生成返回数据

        UcuxinData ucuxinData = new UcuxinData();
        ucuxinData.setLocalCourseId(mPhoneSwlDB.getDirect_id());
        List<String> list = new ArrayList<>();
        List<KnowledgeDB> knowledgeDBS = null;
        try {
            // Clip ids are read back from the database by course id, so only knowledge rows that
            // were saved appear; a read failure leaves the list empty.
            knowledgeDBS = ControlDb.getInstance().getKnowledgeDBList(mPhoneSwlDB.getDirect_id());
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (knowledgeDBS != null) {
            for (KnowledgeDB db : knowledgeDBS) {
                list.add(db.getKey());
            }
        }
        ucuxinData.setLocalClipsId(list);
        String json = "";
        // On a JsonIOException the method returns an empty string.
        try {
            json = GsonTools.getInstance().toJson(ucuxinData);
        } catch (JsonIOException e) {
            e.fillInStackTrace();
        }
        return json;
    }

    //保存缩略图 理论上可改为异步
    private void saveThumbnail(String videoPath, String videoName) {
        // Blocks the calling worker, polling every 200 ms, until the frame grab's callback fires.
        MyLog.i(TAG, "gkh videoPath : " + videoPath);
        MyLog.i(TAG, "gkh videoName : " + videoName);
        final boolean[] key = {false};
        String videoStr = videoName;
        if (TextUtils.isEmpty(videoStr)) {
        } else {
            if (videoStr.contains(".")) {
                videoStr = videoStr.substring(0, videoStr.lastIndexOf("."));
            } else {
            }
        }
        MyLog.i(TAG, "存储缩率图路径:" + videoStr);
        // Grabs the frame at time 0 of videoPath into the app's video folder under the stripped
        // name.
        FFmpegTools.getThumbnailVideo(videoPath, TimeTools.SecondToString0(0), FileTools.getAppStoragePath(context) + "/video/" + videoStr, new JNI.OnExecListener() {
            @Override
            public void onExecuted(int ret) {
                key[0] = true;
                MyLog.i(TAG, "存储缩率图路径:" + ret);
            }
        });
        while (!key[0]) {//同步
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the merged output path of the first entry whose ids include id, or an empty string
     * when none does; with one entry per session every recorded point maps to the same file.
     */
    private String getVideoPath(int id) {
        String path = "";
        for (String key : recordFileMap.keySet()) {
            RecordFile recordFile = recordFileMap.get(key);
            for (int id_ : recordFile.ids.keySet()) {
                if (id == id_) {
                    return key;
                }
            }
        }
        return path;
    }

    /**
     * One merged output: its segment files in start order and the ids of the points recorded into
     * it, with the ids kept in a map used as a set.
     */
    class RecordFile {
        String outPath;
        Map<Integer, Integer> ids = new Hashtable<>();
        List<String> paths = new ArrayList<>();
    }

    /**
     * One marked point; sTime and eTime are recorded seconds taken from pointDuration, pdfPage is
     * one-based and size is a percent.
     */
    class K_point {
        String pointName;
        //知识点开始时间
        int sTime;
        //知识点结束时间
        int eTime;
        //知识点id
        int id;
        //知识点类型
        int type;
        //知识点对应pdf页数
        int pdfPage;
        //知识点大小
        int size;
    }

    //恢复知识点同步点击
    private Runnable synCRECRunnableOk = new Runnable() {
        // Posted six seconds after a point is added, to allow the next one.
        @Override
        public void run() {
            syncRECisOK = true;
        }
    };


    /**
     * PDF 滑动事件------------------------------------------------------ start
     */
    @Override // PDF 滑动事件
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override // PDF 滑动事件
    public void onPageSelected(int position) {
        // Keeps the zero-based index; syncPPT turns it into a page number and setPPTViewImage uses
        // it as the file name.
        PdfSyncPage_ = position;
    }

    @Override // PDF 滑动事件
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * PDF 滑动事件------------------------------------------------------ end
     * LivePPTSwitchSize  接口事件------------------------------------------------------ start(转换恢复时)
     */
    @Override //LivePPTSwitchSize  接口事件
    public void OnTouchPPtSpot(SpotData_ mSpotData_, boolean isUp) {
        // A touch in draw mode goes to the layer that onDrawFigure chose by the split.
        if (pptSizePercent > 0.5) {
            // A share of exactly 0.5 counts as the PPT layer; the PPT tool stays null until
            // onDrawFigure has fetched it.
            if (videoDrawPPTImageTools != null) videoDrawPPTImageTools.drawPoint(mSpotData_);
        } else if (mDrawPPTImageTools != null) {
            mDrawPPTImageTools.drawPoint(mSpotData_);
        }
    }

    @Override//LivePPTSwitchSize  接口事件
    public void onValueChange(RectF mRectF, int mPosition) {
        // A null rectangle leaves layout and share unchanged.
        if (mRectF != null) {
            if (mPPTSwitchSize != null) setPPTViewImage();
            RectF videoRectF = mRectF;
            if (mTextureView != null) BelmerexViewTools.changeViewFrameSize(this, mTextureView, videoRectF);

            // Divider position over screen width, e.g. 432 px on a 1080 px screen gives 0.4, which
            // syncPPT stores in landscape as size 40.
            pptSizePercent = (double) mPosition / context.getResources().getDisplayMetrics().widthPixels;
        }
    }

    @Override
    public void onValueChangeEnd() {
    }

    //LivePPTSwitchSize  接口事件------------------------------------------------------ end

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
    public void onMouse(float x, float y) {
    }

    // 更新ppt画面
    private void setPPTViewImage() {
        // Loads the cached image of page index PdfSyncPage_ on a pool thread and hands it to the
        // switch view; the index is read when the task runs, not when it is queued.
        if (mPPTSwitchSize != null) {
            BelmerexThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (mBelmerexCanvasView != null && mBelmerexCanvasView.getPDFpageImage() != null) {
                        Bitmap bitmap = BitmapTools.getLocalBitmap(mBelmerexCanvasView.getPDFpageImage().getPdfPathCache() + "/" + PdfSyncPage_);
                        mPPTSwitchSize.setBitmapImage(null, bitmap);
                    }
                }
            });
        }
    }

    /**
     * 改变推流控件大小
     *
     * @param width
     * @param height
     */
    private void changeViewFrameSize(int width, int height) {
        // Resizes this view and the switch view, then resets the switch view's position range to
        // the new width and height.
        BelmerexViewTools.changeViewFrameSize(this, width, height);
        if (mPPTSwitchSize != null) {
            BelmerexViewTools.changeViewFrameSize(mPPTSwitchSize, width, height);
            /**
             * 设置直播退出切换时的最大范围
             */
            mPPTSwitchSize.setPosition(width, width, height, true);//设置比例（0～1）值不填会创建完成后获取不到ppt显示位置
            mPPTSwitchSize.setEnabled(true);
        }

    }

    /**
     * Course metadata from saveInfo; every field defaults to an empty string.
     */
    class Info {
        String title = "";
        String lable = "";
        String courseType = "";
        String summary = "";
        String poster = "";
        String date = "";

        public Info() {
        }

        public Info(String title, String lable, String courseType, String summary, String poster, String date) {
            this.title = title;
            this.lable = lable;
            this.courseType = courseType;
            this.summary = summary;
            this.poster = poster;
            this.date = date;
        }
    }

    @Override
    public void onDrawFigure(DrawPPTUtil myDrawPPTUtil) {
        // Picks the drawing layer by the current share: above 0.5 the video layer with style 2,
        // divider at full width and share 1; otherwise the pager's tool with style 1, divider at 0
        // and share 0. If the chosen tool is missing, nothing changes.
        if (pptSizePercent > 0.5) {
            if (videoDrawPPTImageTools != null) {
                videoDrawPPTImageTools.setPaint(myDrawPPTUtil);
                mPPTSwitchSize.setFreeDrawStyp(2);
                mPPTSwitchSize.setPosition(context.getResources().getDisplayMetrics().widthPixels);
                pptSizePercent = 1;
            }
        } else {
            // The PPT layer is the canvas view's pager tool, which exists once its PDF has loaded.
            if (mBelmerexCanvasView != null)
                mDrawPPTImageTools = mBelmerexCanvasView.getViewPager().getDrawPPTImageTools();
            if (mDrawPPTImageTools != null) {
                mDrawPPTImageTools.setPaint(myDrawPPTUtil);
                mPPTSwitchSize.setFreeDrawStyp(1);
                mPPTSwitchSize.setPosition(0);
                pptSizePercent = 0;
            }
        }
    }
}
