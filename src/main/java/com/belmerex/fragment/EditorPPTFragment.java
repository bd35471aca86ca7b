/*
 * Edits the slide image and the timed drawing overlays of one clip in a lecture editor, working on
 * the shared element record held in JuniorEditorActivity.mKnowledgeElementsDB. onCreateView
 * rebuilds two lists of time segments from saved JSON: one for drawings over the slide and one for
 * drawings over the video. setData then lists the slide pages on a pool thread and fills a
 * horizontal picker. The bottom buttons switch between panels, while onDrawFigure appends figures
 * to whichever segment is selected in the active list; isVideoDraw picks that list and
 * mScaleDrawAdapter holds the selected index. saveDB writes everything back on a pool thread and
 * then closes the activity, and setVideoPlayerFragment must be called before setData or any button
 * is used.
 */
package com.belmerex.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmerex.activity.JuniorEditorActivity;
import com.belmerex.activity.PermissionsActivity;
import com.belmerex.adapter.EditImageAdapter;
import com.belmerex.adapter.ScaleDrawAdapter;
import com.belmerex.api.MyLog;
import com.belmerex.api.BelmerexConstant;
import com.belmerex.api.BelmerexEngineImpl;
import com.belmerex.api.db.ControlDb;
import com.belmerex.api.db.KnowledgeDB;
import com.belmerex.api.model.CanvasData;
import com.belmerex.api.model.DrawDataCircle;
import com.belmerex.api.model.DrawDataFree;
import com.belmerex.api.model.DrawDataLine;
import com.belmerex.api.model.DrawDataRect;
import com.belmerex.api.model.DrawDataText;
import com.belmerex.api.model.DrawPPTData;
import com.belmerex.api.model.SpotData;
import com.belmerex.api.model.SpotData_;
import com.belmerex.api.player.tools.ToastHelper;
import com.belmerex.api.thread.BelmerexThreadPoolManager;
import com.belmerex.api.tools.BitmapTools;
import com.belmerex.api.tools.DeviceTools;
import com.belmerex.api.tools.DownloadDPFTools;
import com.belmerex.api.tools.FFmpegTools;
import com.belmerex.api.tools.FileTools;
import com.belmerex.api.tools.GsonTools;
import com.belmerex.api.tools.TimeTools;
import com.belmerex.api.tools.UserInfoKeeper;
import com.belmerex.api.util.CutData;
import com.belmerex.api.util.DrawPPTUtil;
import com.belmerex.api.util.PPTEditorUtil;
import com.belmerex.api.util.UserInfo;
import com.belmerex.api.widget.DrawShowTimeScaleView;
import com.belmerex.api.widget.FileStorage;
import com.belmerex.api.widget.PermissionsChecker;
import com.belmerex.demo.sewisesdk.R;
import com.belmerex.dialog.EditDrawPPTDialog;
import com.belmerex.dialog.BelmerexLoadingHelper;
import com.belmerex.dialog.TakePhotoPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * Acts as the listener for four sources: size reports from the player (changeSize), taps on its
 * own buttons (onClick), finished figures from EditDrawPPTDialog (onDrawFigure), and taps on the
 * segment strip (onItemClick).
 */
public class EditorPPTFragment extends Fragment implements VideoPlayerFragment.PPTSizeChange, View.OnClickListener, EditDrawPPTDialog.OnDrawFigure, AdapterView.OnItemClickListener {
    private final String TAG = EditorPPTFragment.class.getSimpleName();
    private  VideoPlayerFragment mVideoPlayerFragment;

    private ImageButton btn_add_shape;
    private GridView mGridView;
    private Uri imageUri;
    private static final int ALBUM_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 3;

    private String imagePath;
    private KnowledgeDB mKnowledgeDB;
    private OnFinished onFinished;
    private ImageView img_rbtn_mode,img_rbtn_courseware,img_rbtn_video_full,img_rbtn_ppt_full,img_rbtn_any_drag,img_rbtn_paint,img_btn_paint_video;
    private TextView tv_rbtn_mode,
            tv_rbtn_courseware,
            tv_rbtn_video_full,
            tv_rbtn_ppt_full,
            tv_rbtn_any_drag,
            tv_rbtn_paint,
            tv_btn_paint_video;
    private LinearLayout rbtn_mode,
            rbtn_courseware,
            rbtn_video_full,
            rbtn_ppt_full,
            rbtn_any_drag,
            rbtn_paint,
            btn_paint_video;
    private RecyclerView rv_img;
    private DrawShowTimeScaleView mDrawShowTimeScaleView;
    private RelativeLayout drawLayout;
    private LinearLayout ll_mode;
    private List<CutData> cutDataList = new ArrayList<>();
    /**
     * Created when the fragment is constructed, so it posts to that thread's looper; setListData,
     * endListData and the crop result use it to get back to the UI thread from background work.
     */
    private Handler mHandler = new Handler();
    /**
     * Layout value handed to the player's setViewSize and saved as vpercent; the full-screen
     * buttons set it to 100 or 0, and changeSize sets it in other cases.
     */
    private int mPPTSizePercent = 0;
    /**
     * Picker entries: index 0 and index 1 are placeholders that the click handler treats as
     * actions, and real slide pages start at index 2.
     */
    private List<PPTEditorUtil> mPPTDatas = new ArrayList<>();
    private EditImageAdapter mAdapter;
    /**
     * Path of the slide image now chosen, or empty when there is none; an empty value blocks the
     * drawing and layout buttons and makes saveDB discard the slide drawings.
     */
    private String newPdfImage = "";
    private ScaleDrawAdapter mScaleDrawAdapter;
    private TakePhotoPopupWindow   popWindow;
    private PermissionsChecker     mPermissionsChecker; // 权限检测器
    private String                 takePhotoPath = "";
    /**
     * Asked for together before the album or camera is opened; if any one is missing,
     * PermissionsActivity is started with request code 5.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
    private Uri photoUri;
    /**
     * Time segments for drawings over the slide; each CanvasData holds a start time, an end time
     * and its list of figures.
     */
    private List<CanvasData> canvasDataList = new ArrayList<>();
    /**
     * Time segments for drawings over the video, kept apart from canvasDataList so that changing
     * the slide does not clear them.
     */
    private List<CanvasData> videoCanvasDataList = new ArrayList<>();
    /**
     * While true, changeSize ignores the player's size reports. The mode and courseware buttons
     * set it only for the span of their own setViewSize call, and the two paint buttons leave it
     * set.
     */
    private boolean isPainting = false;
    /**
     * Chooses which segment list the time scale, the strip, the draw dialog and onDrawFigure work
     * on: true means the video list.
     */
    private boolean isVideoDraw = false;
    /**
     * File URI of cropFile, passed to the cropper as its output and read back by the crop result
     * when the image came from the camera.
     */
    private Uri outputUri;
    private String newPath = "";

    /**
     * Must be set before setData runs, because setData and several button paths call the player
     * without a null check.
     */
    public void setVideoPlayerFragment(VideoPlayerFragment videoPlayerFragment) {
        mVideoPlayerFragment = videoPlayerFragment;
    }

    /**
     * One-shot callback: it runs on the first global layout of ll_mode and is then cleared.
     */
    public void setOnFinished(OnFinished onFinished) {
        this.onFinished = onFinished;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editor_ppt, container, false);
        // Must run before the JSON parsing below, because initView ends with creatNewScale(true),
        // which puts one default segment in each list; saved data then replaces that default.
        initView(view);
        // Restores the saved layout percent so that the mode and courseware buttons reapply it
        // through setViewSize.
        mPPTSizePercent = JuniorEditorActivity.mKnowledgeElementsDB.getVpercent();

        // Saved format is a JSON array of segments, each with sTime, eTime and a data array of
        // {type, data} entries; DrawPPTData.getDrawPPTData builds each figure from its type and
        // data string.
        if (!TextUtils.isEmpty(JuniorEditorActivity.mKnowledgeElementsDB.getVideoCanvasData())){
            try {
                JSONArray jsonArray = new JSONArray(JuniorEditorActivity.mKnowledgeElementsDB.getVideoCanvasData());
                // Clears the default segment only when saved segments exist. A saved "[]"
                // therefore keeps the default segment created by initView, so the selected index 0
                // stays valid.
                if(jsonArray.length() > 0){
                    videoCanvasDataList.clear();
                }
                for (int z = 0;z < jsonArray.length();z++){
                    MyLog.i(TAG, "ppt绘制数据:"+jsonArray.getString(z));
                    JSONObject canvasDataJson = jsonArray.getJSONObject(z);
                    // With org.json, optDouble returns NaN when the key is absent, so a segment
                    // with a missing time carries NaN into the time scale.
                    double stime = canvasDataJson.optDouble("sTime");
                    double etime = canvasDataJson.optDouble("eTime");
                    JSONArray drawPPTDataJArray = canvasDataJson.optJSONArray("data");
                    CanvasData canvasData = new CanvasData();
                    canvasData.setsTime(stime);
                    canvasData.seteTime(etime);
                    List<DrawPPTData> data = new ArrayList<>();
                    for (int i = 0;i < drawPPTDataJArray.length();i++){
                        JSONObject drawPPTDataJson = drawPPTDataJArray.getJSONObject(i);
                        String type = drawPPTDataJson.optString("type");
                        String drawPPTdata = drawPPTDataJson.optString("data");
                        DrawPPTData mDrawPPTData = DrawPPTData.getDrawPPTData(type, drawPPTdata);
                        data.add(mDrawPPTData);
                    }
                    canvasData.setData(data);
                    videoCanvasDataList.add(canvasData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Same parsing as the video block above, but it fills the slide list from the canvas data
        // column.
        if (!TextUtils.isEmpty(JuniorEditorActivity.mKnowledgeElementsDB.getCanvasData())){
            try {
                JSONArray jsonArray = new JSONArray(JuniorEditorActivity.mKnowledgeElementsDB.getCanvasData());
                if(jsonArray.length() > 0){
                    canvasDataList.clear();
                }
                for (int z = 0;z < jsonArray.length();z++){
                    MyLog.i(TAG, "ppt绘制数据:"+jsonArray.getString(z));
                    JSONObject canvasDataJson = jsonArray.getJSONObject(z);
                    double stime = canvasDataJson.optDouble("sTime");
                    double etime = canvasDataJson.optDouble("eTime");
                    JSONArray drawPPTDataJArray = canvasDataJson.optJSONArray("data");
                    CanvasData canvasData = new CanvasData();
                    canvasData.setsTime(stime);
                    canvasData.seteTime(etime);
                    List<DrawPPTData> data = new ArrayList<>();
                    for (int i = 0;i < drawPPTDataJArray.length();i++){
                        JSONObject drawPPTDataJson = drawPPTDataJArray.getJSONObject(i);
                        String type = drawPPTDataJson.optString("type");
                        String drawPPTdata = drawPPTDataJson.optString("data");
                        DrawPPTData mDrawPPTData = DrawPPTData.getDrawPPTData(type, drawPPTdata);
                        data.add(mDrawPPTData);
                    }
                    canvasData.setData(data);
                    canvasDataList.add(canvasData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // When the element has neither a PDF nor a slide image, the fragment opens on the
        // courseware panel so that a slide can be picked first; this goes through onClick, so it
        // also sets JuniorEditorActivity.isEdit.
        if(TextUtils.isEmpty(JuniorEditorActivity.mKnowledgeElementsDB.getPdfPath()) && TextUtils.isEmpty(JuniorEditorActivity.mKnowledgeElementsDB.getResource())){
            onClick(view.findViewById(R.id.rbtn_courseware));
        }
        return view;
    }

    private void initView(View view) {
        mPermissionsChecker = new PermissionsChecker(getActivity());
        mDrawShowTimeScaleView = (DrawShowTimeScaleView) view.findViewById(R.id.mDrawShowTimeScaleView);
        // The time scale reports edited bounds, and these callbacks write them into the segment
        // selected in the active list, so getSelcetItem must be a valid index there.
        mDrawShowTimeScaleView.setOnTime(new DrawShowTimeScaleView.OnTime() {
            @Override
            public void onStartTime(float sTime) {
                if(mScaleDrawAdapter != null) {
                    if(isVideoDraw){
                        CanvasData canvasData = videoCanvasDataList.get(mScaleDrawAdapter.getSelcetItem());
                        canvasData.setsTime(sTime);
                    }else{
                        CanvasData canvasData = canvasDataList.get(mScaleDrawAdapter.getSelcetItem());
                        canvasData.setsTime(sTime);
                    }
                }
            }

            @Override
            public void onEndTime(float eTime) {
                if(mScaleDrawAdapter != null) {
                    if(isVideoDraw){
                        CanvasData canvasData = videoCanvasDataList.get(mScaleDrawAdapter.getSelcetItem());
                        canvasData.seteTime(eTime);
                    }else {
                        CanvasData canvasData = canvasDataList.get(mScaleDrawAdapter.getSelcetItem());
                        canvasData.seteTime(eTime);
                    }
                }
            }
        });
        view.findViewById(R.id.btn_createNewScale).setOnClickListener(this);
        view.findViewById(R.id.btn_player).setOnClickListener(this);
        view.findViewById(R.id.btn_add_text).setOnClickListener(this);
        view.findViewById(R.id.btn_add_free).setOnClickListener(this);

        drawLayout = (RelativeLayout) view.findViewById(R.id.drawLayout);
        mGridView = (GridView) view.findViewById(R.id.mGridView);
        mGridView.setOnItemClickListener(this);
        // Built before creatNewScale(true) is called at the end of initView, so that call can set
        // the selected segment and the grid can be bound.
        mScaleDrawAdapter = new ScaleDrawAdapter(getActivity());
        rbtn_mode = (LinearLayout) view.findViewById(R.id.rbtn_mode);
        rbtn_courseware = (LinearLayout) view.findViewById(R.id.rbtn_courseware);
        rbtn_video_full = (LinearLayout) view.findViewById(R.id.rbtn_video_full);
        rbtn_ppt_full = (LinearLayout) view.findViewById(R.id.rbtn_ppt_full);
        rbtn_any_drag = (LinearLayout) view.findViewById(R.id.rbtn_any_drag);
        rbtn_paint = (LinearLayout) view.findViewById(R.id.rbtn_paint);
        btn_paint_video = (LinearLayout) view.findViewById(R.id.btn_paint_video);

        ll_mode = (LinearLayout) view.findViewById(R.id.ll_mode);
        ViewTreeObserver vto2 = ll_mode.getViewTreeObserver();
        // The listener stays registered, but because onFinished is set to null after the first
        // call, later layout passes do nothing.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(onFinished != null) {
                    onFinished.onFinished();
                    onFinished = null;
                }
            }
        });
        rbtn_mode.setOnClickListener(this);
        rbtn_courseware.setOnClickListener(this);
        rbtn_video_full.setOnClickListener(this);
        rbtn_ppt_full.setOnClickListener(this);
        rbtn_any_drag.setOnClickListener(this);
        rbtn_paint.setOnClickListener(this);
        btn_paint_video.setOnClickListener(this);

        rv_img = (RecyclerView) view.findViewById(R.id.rv_img);

        img_rbtn_mode = (ImageView) view.findViewById(R.id.img_rbtn_mode);
        img_rbtn_courseware = (ImageView) view.findViewById(R.id.img_rbtn_courseware);
        img_rbtn_video_full = (ImageView) view.findViewById(R.id.img_rbtn_video_full);
        img_rbtn_ppt_full = (ImageView) view.findViewById(R.id.img_rbtn_ppt_full);
        img_rbtn_any_drag = (ImageView) view.findViewById(R.id.img_rbtn_any_drag);
        img_rbtn_paint = (ImageView) view.findViewById(R.id.img_rbtn_paint);
        img_btn_paint_video = (ImageView) view.findViewById(R.id.img_btn_paint_video);
        tv_rbtn_mode = (TextView) view.findViewById(R.id.tv_rbtn_mode);
        tv_rbtn_courseware = (TextView) view.findViewById(R.id.tv_rbtn_courseware);
        tv_rbtn_video_full = (TextView) view.findViewById(R.id.tv_rbtn_video_full);
        tv_rbtn_ppt_full = (TextView) view.findViewById(R.id.tv_rbtn_ppt_full);
        tv_rbtn_any_drag = (TextView) view.findViewById(R.id.tv_rbtn_any_drag);
        tv_rbtn_paint = (TextView) view.findViewById(R.id.tv_rbtn_paint);
        tv_btn_paint_video = (TextView) view.findViewById(R.id.tv_btn_paint_video);

        btn_add_shape = (ImageButton) view.findViewById(R.id.btn_add_shape);
        btn_add_shape.setOnClickListener(this);
        // Seeds both segment lists with one segment spanning the whole clip, so that index 0
        // exists before any saved data is parsed.
        creatNewScale(true);
    }

    /**
     * Does nothing when there is no element record. Otherwise it looks up the matching knowledge
     * record, starts the page listing behind a progress dialog, and points the player at the clip.
     */
    public void setData(){
        if(JuniorEditorActivity.mKnowledgeElementsDB != null) {
            try {
                // On a database error mKnowledgeDB stays null; saveDB and the crop result check it
                // before use.
                mKnowledgeDB = ControlDb.getInstance().getKnowledgeDB(JuniorEditorActivity.mKnowledgeElementsDB.getKey());
            } catch (DbException e) {
                e.printStackTrace();
            }
            MyLog.i(TAG, "---------path:" + JuniorEditorActivity.mKnowledgeElementsDB.getPdfPath());
            // The dialog is dismissed by endListData once the picker is built.
            BelmerexLoadingHelper.showProgress(R.string.belmerex_loading_addr, false, getActivity());
            BelmerexThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Page listing may convert a PDF and then wait for it, so it runs on the pool
                    // thread rather than on the UI thread.
                    setListData();
                }
            });
            mVideoPlayerFragment.setPdfPageBitmap(JuniorEditorActivity.mKnowledgeElementsDB.getResource());
            // Seeding newPdfImage from the saved resource lets the mode and draw buttons pass
            // their slide check for an element that already has a slide.
            newPdfImage = JuniorEditorActivity.mKnowledgeElementsDB.getResource();
            if (mVideoPlayerFragment != null) {
                // Clip times are stored in seconds and multiplied by 1000 for the player, so an
                // sTime of 12.5 becomes 12500.
                mVideoPlayerFragment.setVideoPath((long) (JuniorEditorActivity.mKnowledgeElementsDB.getsTime() * 1000), JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath());
                mVideoPlayerFragment.setStartTime((long) (JuniorEditorActivity.mKnowledgeElementsDB.getsTime() * 1000));
                mVideoPlayerFragment.setEndTime((long) (JuniorEditorActivity.mKnowledgeElementsDB.geteTime() * 1000));
            }
            // The player starts disabled; the any-drag and paint buttons turn it on later.
            // Registering this fragment here is what routes the player's size reports to
            // changeSize.
            mVideoPlayerFragment.setEnabled(false);
            mVideoPlayerFragment.setPPTSizeChange(this);
        }
    }

    /**
     * Runs on a pool thread. It fills mPPTDatas and finishes through endListData, which builds the
     * picker on the UI thread.
     */
    private void setListData() {
        // These two empty entries become positions 0 and 1, which the picker's click handler
        // treats as "take a photo" and "clear the slide".
        PPTEditorUtil mPPTDate = new PPTEditorUtil();
        PPTEditorUtil mPPTDate2 = new PPTEditorUtil();
        mPPTDatas.add(mPPTDate);
        mPPTDatas.add(mPPTDate2);
        // With no PDF path the picker shows only the two action entries.
        if (TextUtils.isEmpty(JuniorEditorActivity.mKnowledgeElementsDB.getPdfPath())) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    endListData();
                }
            });
        } else {
            File path = null;
            File[] files = null;
            String filePathCache = null;
            UserInfo mUserInfo = UserInfoKeeper.readUserInfo(getActivity());
            File file = new File(JuniorEditorActivity.mKnowledgeElementsDB.getPdfPath());
            // The PDF path names an existing file, so DownloadDPFTools is run on it and the pages
            // are read from its cache directory.
            if (file.exists()) {
                // Reset before Start so that the polling loop below waits for this run's callback.
                isOk = false;
                DownloadDPFTools dPFTools = new DownloadDPFTools(getActivity(), mUserInfo, file.getPath(), mHandler);
                dPFTools.setOnSuccess(new DownloadDPFTools.OnSuccess() {
                    @Override
                    public void Success(boolean isSuccess) {
                        MyLog.i(TAG, "Success-----:" + isSuccess);
                        // The flag is set whether isSuccess is true or false; failure is caught
                        // afterwards by checking whether the cache directory exists.
                        isOk = true;
                    }

                    @Override
                    public void Progress(float progress) {
                    }
                });
                dPFTools.Start();
                // Blocks this pool thread, checking every 50 ms, until the Success callback sets
                // isOk.
                while (!isOk) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                filePathCache = dPFTools.getPdfPathCache();
                MyLog.i(TAG, "filePathCache-----:" + filePathCache);
                File file2 = new File(filePathCache);
                // No page directory was produced, so only the two action entries are shown, and
                // the method returns before the listing below.
                if (!file2.exists()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            endListData();
                        }
                    });
                    return;
                }
                path = file2;
                files = path.listFiles();
            } else {
                // With no PDF hash, the pages are taken from the folder holding the saved
                // resource, but only if that path lies inside app storage; for example, a resource
                // at <storage>/x/3 gives the folder <storage>/x.
                if (TextUtils.isEmpty(JuniorEditorActivity.mKnowledgeElementsDB.getPdfMd5())) {
                    String path2 = JuniorEditorActivity.mKnowledgeElementsDB.getResource();
                    MyLog.i(TAG, "新的pdf resource path：" + path2);
                    if (path2.contains(FileTools.getAppStoragePath(getActivity()))) {
                        path2 = path2.substring(0, path2.lastIndexOf("/"));
                        path = new File(path2);
                        files = path.listFiles();
                        filePathCache = path.getPath();
                    }
                } else {
                    // With a hash, the pages are expected in a folder named by the hash under app
                    // storage; if that folder is missing, files stays null and no pages are added.
                    String path2 = FileTools.getAppStoragePath(getActivity()) + "/" + JuniorEditorActivity.mKnowledgeElementsDB.getPdfMd5();
                    MyLog.i(TAG, "pdf path:" + path2);
                    File file2 = new File(path2);
                    if (file2.exists() && file2.isDirectory()) {
                        path = file2;
                        files = path.listFiles();
                        filePathCache = path.getPath();
                    }
                }
            }

            // Pages are addressed by index, not by the names found on disk. A folder with 3
            // entries gives the paths dir/0, dir/1 and dir/2, labelled "1/3", "2/3" and "3/3", at
            // picker positions 2 to 4.
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    PPTEditorUtil mPPTEditorUtil = new PPTEditorUtil();
                    mPPTEditorUtil.setPath(filePathCache + "/" + i);
                    mPPTEditorUtil.setName((i + 1) + "/" + files.length);
                    mPPTDatas.add(mPPTEditorUtil);
                }
            }
            endListData();
        }
    }

    /**
     * Safe to call from any thread, because all of its work is posted to mHandler.
     */
    private void endListData() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BelmerexLoadingHelper.dismissProgress();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rv_img.setLayoutManager(linearLayoutManager);// 给RecyclerView设置布局管理器
                mAdapter = new EditImageAdapter(getActivity(), mPPTDatas);
                rv_img.setAdapter(mAdapter);
                mAdapter.setOnItemClickLitener(new EditImageAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position, int oldPosition) {
                        // Position 0 opens the album-or-camera popup; the chosen image comes back
                        // through onActivityResult.
                        if (position == 0) {//拍图新增新的课件
                            takePhoto(getActivity());
                        } else if (position == 1) {
                            setNewPdfImage("");
                            mVideoPlayerFragment.setPdfPageBitmap("");
                            mVideoPlayerFragment.setEnabled(false);
                            mVideoPlayerFragment.setViewSize(100);
                            mPPTSizePercent = 100;
                        } else {//选中pdf图片
                            setNewPdfImage(mPPTDatas.get(position).getPath());
                            mVideoPlayerFragment.setPdfPageBitmap(mPPTDatas.get(position).getPath());
                            mVideoPlayerFragment.setViewSize(JuniorEditorActivity.mKnowledgeElementsDB.getVpercent());
                        }
                        // Moves the check mark only when the selection changes; an oldPosition of
                        // -1 means nothing was checked before.
                        if (oldPosition != position) {
                            if (oldPosition != -1) {
                                mPPTDatas.get(oldPosition).setCheck(false);
                            }
                            mPPTDatas.get(position).setCheck(true);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Written by the DownloadDPFTools callback and polled by setListData on the pool thread.
     */
    private boolean isOk = false;
    private void takePhoto(Activity activity){
        popWindow = new TakePhotoPopupWindow(activity);
        popWindow.setOnClik(new TakePhotoPopupWindow.OnClik() {
            @Override
            public void onClik(int type) {
                // Type 0 means the album; any other type means the camera.
                if (type == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // From Android 6 on, a missing permission sends the user to
                        // PermissionsActivity (request code 5) instead of opening the album or
                        // camera directly.
                        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                            startPermissionsActivity();
                        } else {
                            selectFromAlbum();
                        }
                    } else {
                        selectFromAlbum();
                    }
                    // Records which action was chosen so that the code-5 result can relaunch it
                    // and the crop result knows where to read the image from.
                    isClickCamera = false;

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                            startPermissionsActivity();
                        } else {
                            openCamera();
                        }
                    } else {
                        openCamera();
                    }
                    isClickCamera = true;
                }
            }
        });
        popWindow.showPopupCenter();
    }

    @Override
    public void changeSize(double pptSizePercent) {
        if(!isPainting){
            mPPTSizePercent = (int) pptSizePercent;
        }
    }

    //保存
    public void saveDB() {
        BelmerexLoadingHelper.showProgress(R.string.belmerex_loading_addr, false, getActivity());
        BelmerexThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if(JuniorEditorActivity.mKnowledgeElementsDB != null) {
                    JuniorEditorActivity.mKnowledgeElementsDB.setVpercent(mPPTSizePercent);
                    JuniorEditorActivity.mKnowledgeElementsDB.setResource(newPdfImage);
                    // Without a slide image, slide drawings are thrown away and an empty list is
                    // saved.
                    if(TextUtils.isEmpty(newPdfImage)){
                        List<CanvasData> canvasList = new ArrayList<>();
                        JuniorEditorActivity.mKnowledgeElementsDB.setCanvasData(GsonTools.getInstance().toJson(canvasList));
                    }else{
                        List<CanvasData> canvasList = new ArrayList<>();
                        // Only segments that contain at least one figure are saved; three segments
                        // with one of them empty save as two.
                        for (CanvasData canvasData: canvasDataList) {
                            if(canvasData.getData().size() > 0){
                                canvasList.add(canvasData);
                            }
                        }
                        JuniorEditorActivity.mKnowledgeElementsDB.setCanvasData(GsonTools.getInstance().toJson(canvasList));
                    }
                    // Video segments are filtered in the same way, whether or not there is a
                    // slide.
                    List<CanvasData> canvasListVideo = new ArrayList<>();
                    for (CanvasData canvasData: videoCanvasDataList) {
                        if(canvasData.getData().size() > 0){
                            canvasListVideo.add(canvasData);
                        }
                    }
                    JuniorEditorActivity.mKnowledgeElementsDB.setVideoCanvasData(GsonTools.getInstance().toJson(canvasListVideo));

                    try {
                        ControlDb.getInstance().update(JuniorEditorActivity.mKnowledgeElementsDB);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                if(mKnowledgeDB != null) {
                    // Without a slide, the thumbnail is a video frame at the clip start, with the
                    // seconds cut to an int (12.7 becomes 12); otherwise the slide image itself is
                    // used.
                    if(TextUtils.isEmpty(newPdfImage)) {
                        mKnowledgeDB.setImage(FFmpegTools.getThumbnail(getActivity(), mKnowledgeDB.getTitle(), JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath(), (int) JuniorEditorActivity.mKnowledgeElementsDB.getsTime()));
                    }else{
                        mKnowledgeDB.setImage(newPdfImage);
                    }
                }
                try {
                    ControlDb.getInstance().update(mKnowledgeDB);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BelmerexLoadingHelper.dismissProgress();
                        // Marks the data as changed and clears isEdit before closing, so the
                        // activity is left with no unsaved edits flagged.
                        BelmerexConstant.isDataChange = true;
                        JuniorEditorActivity.isEdit = false;
                        getActivity().finish();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.i(TAG, "requestCode:" + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:// 从相册取图片
                    if (data != null) {
                        // Stored in imageUri because cropPhoto reads its input from that field.
                        imageUri = data.getData();
                        imagePath = FileTools.getFileByUri(getActivity(), imageUri);
                        cropPhoto();
                    } else {
                        return;
                    }

                    break;
                case 5://权限拍照
                    // Coming back from the permission screen, this relaunches the action chosen in
                    // the popup.
                    if (resultCode != 1) {
                        if (isClickCamera) {
                            openCamera();
                        } else {
                            selectFromAlbum();
                        }
                    }
                    break;
                case 4://调相机获取图片
                        // openCamera had the camera write to imageUri, so that file is handed
                        // straight to the cropper.
                        cropPhoto();
                    break;
                case CAMERA_REQUEST_CODE:// 剪切图片返回
                    MyLog.i(TAG, "imgPath:" + "ininininininii");
                    if (data != null) {
                        // The cropped slide is saved as a new JPEG under the app's image folder,
                        // named by the current system time.
                        String smallFilePath = FileTools.getAppStoragePath(getActivity()) + "/image/" + TimeTools.getSystemTime() + ".jpg";
                        // Setting the new slide first also clears the old slide drawings and adds
                        // a fresh segment.
                        setNewPdfImage(smallFilePath);
                        try {
                            Bitmap bitmap1 = null;
                            // Both branches read the same cropped file, because cropPhoto sets
                            // outputUri from cropFile: the camera branch goes through the content
                            // resolver, and the album branch decodes the file path.
                            if(isClickCamera){
                                bitmap1 = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(outputUri));
                            }else{
                                bitmap1 =  BitmapFactory.decodeFile(cropFile.getAbsolutePath());
                            }
                            // Saved at quality 100 to the path now held in newPdfImage.
                            BitmapTools.saveImage(newPdfImage, bitmap1, 100);
                            // After a 500 ms delay, the player and both records get the new image
                            // path on the UI thread.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mVideoPlayerFragment.setPdfPageBitmap(newPdfImage);
                                    if(mKnowledgeDB != null) {
                                        mKnowledgeDB.setImage(newPdfImage);
                                    }
                                    JuniorEditorActivity.mKnowledgeElementsDB.setResource(newPdfImage);
                                    if(mKnowledgeDB != null) {
                                        mVideoPlayerFragment.setViewSize(JuniorEditorActivity.mKnowledgeElementsDB.getVpercent());
                                    }
                                }
                            },500);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("MainFragmentActivity", "Exception:" + e.toString());
                        }
                    } else {
                        return;
                    }
                    break;

            }

        }
        // Called for every request code; the early returns above skip it only when an album or
        // crop result has no data.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id. Every branch that does not return early ends by setting
        // JuniorEditorActivity.isEdit.
        int i = view.getId();
        if (i == R.id.rbtn_mode) {//模式
            // The layout and mode buttons need a slide: the element must have a PDF or a resource,
            // and newPdfImage must not be empty.
            if((TextUtils.isEmpty(JuniorEditorActivity.mKnowledgeElementsDB.getPdfPath())
                    && TextUtils.isEmpty(JuniorEditorActivity.mKnowledgeElementsDB.getResource())) || TextUtils.isEmpty(newPdfImage)){
                ToastHelper.showToast(getActivity(), "请先选择PPT");
                return;
            }
            isVideoDraw = false;
            // isPainting is set around setViewSize so that any size report it causes does not
            // overwrite mPPTSizePercent; it is cleared again at the end of the branch.
            isPainting = true;
            mVideoPlayerFragment.setViewSize(mPPTSizePercent);
            ll_mode.setVisibility(View.VISIBLE);
            rv_img.setVisibility(View.INVISIBLE);
            drawLayout.setVisibility(View.GONE);
            img_rbtn_mode.setImageResource(R.drawable.belmerex_icon_mode_select);
            img_rbtn_courseware.setImageResource(R.drawable.belmerex_icon_courseware);
            img_rbtn_paint.setImageResource(R.drawable.belmerex_icon_paint);
            img_btn_paint_video.setImageResource(R.drawable.belmerex_icon_paint);
            tv_rbtn_mode.setTextColor(Color.parseColor("#46bd69"));
            tv_rbtn_courseware.setTextColor(Color.WHITE);
            tv_rbtn_paint.setTextColor(Color.WHITE);
            tv_btn_paint_video.setTextColor(Color.WHITE);
            if (mVideoPlayerFragment != null){
                mVideoPlayerFragment.setEidtModel(false,false);
            }
            isPainting = false;
        } else if (i == R.id.rbtn_courseware) {//课件
            isVideoDraw = false;
            isPainting = true;
            mVideoPlayerFragment.setViewSize(mPPTSizePercent);
            ll_mode.setVisibility(View.INVISIBLE);
            rv_img.setVisibility(View.VISIBLE);
            drawLayout.setVisibility(View.GONE);
            img_rbtn_mode.setImageResource(R.drawable.belmerex_icon_mode);
            img_rbtn_courseware.setImageResource(R.drawable.belmerex_icon_courseware_selsect);
            img_rbtn_paint.setImageResource(R.drawable.belmerex_icon_paint);
            img_btn_paint_video.setImageResource(R.drawable.belmerex_icon_paint);
            tv_rbtn_courseware.setTextColor(Color.parseColor("#46bd69"));
            tv_rbtn_mode.setTextColor(Color.WHITE);
            tv_rbtn_paint.setTextColor(Color.WHITE);
            tv_btn_paint_video.setTextColor(Color.WHITE);
            if (mVideoPlayerFragment != null){
                mVideoPlayerFragment.setEidtModel(false,false);
            }
            isPainting = false;
        } else if (i == R.id.rbtn_paint) {//绘图
            // The selection is reset to 0 before switching lists, because the old index may not
            // exist in the other list.
            if(mScaleDrawAdapter != null){
                mScaleDrawAdapter.setSelcetItem(0);
            }
            if((TextUtils.isEmpty(JuniorEditorActivity.mKnowledgeElementsDB.getPdfPath())
                    && TextUtils.isEmpty(JuniorEditorActivity.mKnowledgeElementsDB.getResource())) || TextUtils.isEmpty(newPdfImage)){
                ToastHelper.showToast(getActivity(), "请先选择PPT");
                return;
            }
            isVideoDraw = false;
            isPainting = true;
            // Slide drawing turns the player on with size 0, the same value the PPT-full button
            // uses. isPainting stays true, so size reports are ignored while drawing.
            mVideoPlayerFragment.setEnabled(true);
            mVideoPlayerFragment.setViewSize(0);
            ll_mode.setVisibility(View.INVISIBLE);
            rv_img.setVisibility(View.INVISIBLE);
            drawLayout.setVisibility(View.VISIBLE);
            img_rbtn_mode.setImageResource(R.drawable.belmerex_icon_mode);
            img_rbtn_courseware.setImageResource(R.drawable.belmerex_icon_courseware);
            img_rbtn_paint.setImageResource(R.drawable.belmerex_icon_paint_select);
            img_btn_paint_video.setImageResource(R.drawable.belmerex_icon_paint);
            tv_rbtn_courseware.setTextColor(Color.WHITE);
            tv_rbtn_mode.setTextColor(Color.WHITE);
            tv_rbtn_paint.setTextColor(Color.parseColor("#46bd69"));
            tv_btn_paint_video.setTextColor(Color.WHITE);
            if (mVideoPlayerFragment != null){
                mVideoPlayerFragment.setEidtModel(true,false);
            }
            // Rebinds the strip to the active list, then reuses onResume to push the selected
            // segment to the player and seek the time scale to its range.
            setGridView();
            onResume();
        } else if (i == R.id.btn_paint_video) {//视频绘图
            // Video drawing needs no slide, so it has no slide check and switches the segment list
            // to the video one.
            if(mScaleDrawAdapter != null){
                mScaleDrawAdapter.setSelcetItem(0);
            }
            isVideoDraw = true;
            isPainting = true;
            mVideoPlayerFragment.setEnabled(true);
            mVideoPlayerFragment.setViewSize(100);
            ll_mode.setVisibility(View.INVISIBLE);
            rv_img.setVisibility(View.INVISIBLE);
            drawLayout.setVisibility(View.VISIBLE);
            img_rbtn_mode.setImageResource(R.drawable.belmerex_icon_mode);
            img_rbtn_courseware.setImageResource(R.drawable.belmerex_icon_courseware);
            img_rbtn_paint.setImageResource(R.drawable.belmerex_icon_paint);
            img_btn_paint_video.setImageResource(R.drawable.belmerex_icon_paint_select);
            tv_rbtn_courseware.setTextColor(Color.WHITE);
            tv_rbtn_mode.setTextColor(Color.WHITE);
            tv_rbtn_paint.setTextColor(Color.WHITE);
            tv_btn_paint_video.setTextColor(Color.parseColor("#46bd69"));
            if (mVideoPlayerFragment != null){
                mVideoPlayerFragment.setEidtModel(true,true);
            }
            setGridView();
            onResume();
        } else if (i == R.id.rbtn_video_full) {//视频全屏
            if((TextUtils.isEmpty(JuniorEditorActivity.mKnowledgeElementsDB.getPdfPath())
                    && TextUtils.isEmpty(JuniorEditorActivity.mKnowledgeElementsDB.getResource())) || TextUtils.isEmpty(newPdfImage)){
                ToastHelper.showToast(getActivity(), "请先选择PPT");
                return;
            }
            mVideoPlayerFragment.setEnabled(false);
            mVideoPlayerFragment.setViewSize(100);
            // This button and PPT-full store their percent directly. Any-drag stores none and
            // leaves the value to later changeSize reports.
            mPPTSizePercent = 100;
            img_rbtn_video_full.setImageResource(R.drawable.belmerex_icon_video_full_select);
            img_rbtn_ppt_full.setImageResource(R.drawable.belmerex_icon_ppt_full);
            img_rbtn_any_drag.setImageResource(R.drawable.belmerex_icon_any_drag);
            tv_rbtn_video_full.setTextColor(Color.parseColor("#46bd69"));
            tv_rbtn_ppt_full.setTextColor(Color.WHITE);
            tv_rbtn_any_drag.setTextColor(Color.WHITE);

        } else if (i == R.id.rbtn_ppt_full) {//PPT全屏
            if((TextUtils.isEmpty(JuniorEditorActivity.mKnowledgeElementsDB.getPdfPath())
                    && TextUtils.isEmpty(JuniorEditorActivity.mKnowledgeElementsDB.getResource())) || TextUtils.isEmpty(newPdfImage)){
                ToastHelper.showToast(getActivity(), "请先选择PPT");
                return;
            }
            mVideoPlayerFragment.setEnabled(false);
            mVideoPlayerFragment.setViewSize(0);
            mPPTSizePercent = 0;
            img_rbtn_video_full.setImageResource(R.drawable.belmerex_icon_video_full);
            img_rbtn_ppt_full.setImageResource(R.drawable.belmerex_icon_ppt_full_select);
            img_rbtn_any_drag.setImageResource(R.drawable.belmerex_icon_any_drag);
            tv_rbtn_ppt_full.setTextColor(Color.parseColor("#46bd69"));
            tv_rbtn_video_full.setTextColor(Color.WHITE);
            tv_rbtn_any_drag.setTextColor(Color.WHITE);

        } else if (i == R.id.rbtn_any_drag) {//任意拖拽
            if((TextUtils.isEmpty(JuniorEditorActivity.mKnowledgeElementsDB.getPdfPath())
                    && TextUtils.isEmpty(JuniorEditorActivity.mKnowledgeElementsDB.getResource())) || TextUtils.isEmpty(newPdfImage)){
                ToastHelper.showToast(getActivity(), "请先选择PPT");
                return;
            }
            mVideoPlayerFragment.setEnabled(true);
            img_rbtn_video_full.setImageResource(R.drawable.belmerex_icon_video_full);
            img_rbtn_ppt_full.setImageResource(R.drawable.belmerex_icon_ppt_full);
            img_rbtn_any_drag.setImageResource(R.drawable.belmerex_icon_any_drag_select);
            tv_rbtn_any_drag.setTextColor(Color.parseColor("#46bd69"));
            tv_rbtn_ppt_full.setTextColor(Color.WHITE);
            tv_rbtn_video_full.setTextColor(Color.WHITE);

        } else if (i == R.id.btn_add_shape) {//插入图形
            // EditDrawPPTDialog takes a kind code as its second argument: 0 for shapes, 1 for
            // text, and for free drawing 4 in video mode or 2 on the slide.
            EditDrawPPTDialog mEditDrawPPTDialog = new EditDrawPPTDialog(getActivity(), 0, 1);
            mEditDrawPPTDialog.setOnDrawFigure(this);
            mEditDrawPPTDialog.show();
        } else if (i == R.id.btn_createNewScale) {//新建时间刻度
            creatNewScale(false);

        } else if (i == R.id.btn_player) {//播放预览
            if(mVideoPlayerFragment != null){
                // Preview gets the live lists, so it also shows empty segments that saveDB would
                // leave out.
                mVideoPlayerFragment.setCanvasDataList(canvasDataList);
                mVideoPlayerFragment.setVideoCanvasDataList(videoCanvasDataList);
                mVideoPlayerFragment.videoPlayer();
            }
        } else if (i == R.id.btn_add_text) {//插入文本
            EditDrawPPTDialog mEditDrawPPTDialog = new EditDrawPPTDialog(getActivity(), 1, 1);
            mEditDrawPPTDialog.setOnDrawFigure(this);
            mEditDrawPPTDialog.show();

        } else if (i == R.id.btn_add_free) {//自由绘制
            if(isVideoDraw){
                EditDrawPPTDialog mEditDrawPPTDialog = new EditDrawPPTDialog(getActivity(), 4, 1);
                mEditDrawPPTDialog.setOnDrawFigure(this);
                mEditDrawPPTDialog.show();
            }else {
                EditDrawPPTDialog mEditDrawPPTDialog = new EditDrawPPTDialog(getActivity(), 2, 1);
                mEditDrawPPTDialog.setOnDrawFigure(this);
                mEditDrawPPTDialog.show();
            }

        }
        JuniorEditorActivity.isEdit = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also dismisses here in case the fragment is destroyed while a background task is still
        // showing the progress dialog.
        BelmerexLoadingHelper.dismissProgress();
    }

    /**
     * 调用系统的裁剪
     *
     * @param uri
     */
    private void cropImageUri(Uri uri, int i) {
        // The same uri is used as input and output, so the cropped 16:9 result replaces the source
        // image; the result comes back under the given request code.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9);
        //return-data为true时，Intent会使用Bundle对象返回数据（使用Intent的Extra字段，关键字为"data"(Intent.KEY_DATA = "data")）
        // 返回的图片是Bitmap, 图片太大会导致错误，所以建议这里设为false
        //但当return-data为false时，就需要设置EXTRA_OUTPUT。值为Uri对象，指定图片输出地址。
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, i);
    }

    /**
     *拍照并指定照片保存地址
     */
    private void picTyTakePhoto(){
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            // Inserts an empty MediaStore row to get a content URI for the camera to write into;
            // the result arrives as request code 4.
            photoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 4);
        } else {
            Toast.makeText(getActivity(), "内存卡不存在", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The argument is used as the request code. Returns the absolute path of the file the camera
     * will write, or null when external storage is not mounted.
     */
    public String startCamera(int path) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
//			 打开相机
            Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = FileTools.getAppStoragePath(getActivity(),"photo");
            if(!dir.exists()){
                dir.mkdirs();
            }
            File outFile = new File(dir, TimeTools.getSystemTime() + ".jpg");
            // Before Android 7 a plain file URI is passed. From Android 7 on, a MediaStore row
            // whose DATA column points at the file supplies a content URI instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                photoUri = Uri.fromFile(outFile);
                MyLog.i("", "getAbsolutePath=" + outFile.getAbsolutePath());
                takePhotoPath = outFile.getAbsolutePath();
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,0);
                startActivityForResult(mIntent, path);
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, outFile.getAbsolutePath());
                photoUri = getActivity().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                takePhotoPath = outFile.getAbsolutePath();
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,0);
                startActivityForResult(mIntent, path);
            }
            return outFile.getAbsolutePath();
        } else {
            Toast.makeText(getActivity(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
            return null;
        }

    }

    /**
     * Created by cropPhoto and read back by the crop result when the image came from the album.
     */
    private File cropFile;
    /**
     * Set by the popup and read by the permission and crop results.
     */
    private boolean isClickCamera;
    private void openCamera() {
        File file = new FileStorage().createIconFile();
        if(Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(BelmerexEngineImpl.mContext, DeviceTools.getAppProcessName(getActivity()) + ".fileprovider", file);
        }else {
            imageUri = Uri.fromFile(file);
        }
        // 打开相机
        Intent intent = new Intent();
        if(Build.VERSION.SDK_INT >= 24) {
            // Lets the camera app use the content URI it receives.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Request code 4 sends the photo to cropPhoto when it comes back.
        startActivityForResult(intent, 4);
    }

    /**
     * 调用系统相册选取图片，因为选取后需要从返回值中获取图片，
     * 所以这里用startActivityForResult方法，最后在onActivityResult中获取图片。
     */
    private void selectFromAlbum() {

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 2 brings back the picked image's URI in the result intent.
        startActivityForResult(intent, 2);
    }

    /**
     * 剪切图片
     */
    private void cropPhoto() {
        //用于保存剪切后的图片
        cropFile = new FileStorage().createCropFile();
        outputUri = Uri.fromFile(cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The input may be a FileProvider content URI from openCamera, so the cropper needs read
        // access to it.
        if(Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9);
        intent.putExtra("scale", true);
        // With return-data false, the cropper writes to EXTRA_OUTPUT instead of putting a bitmap
        // in the result extras.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // Request code 3 is CAMERA_REQUEST_CODE, which onActivityResult handles as the crop
        // result.
        startActivityForResult(intent, 3);
    }

    /**
     * 启动权限检测activity
     */
    private void startPermissionsActivity() {
        // Request code 5 lets onActivityResult relaunch the album or camera afterwards.
        PermissionsActivity.startActivityForResult(getActivity(), 5, PERMISSIONS);
    }

    /**
     * Returns the DATA column of the first row that matches, or null when the query returns no
     * cursor or no rows.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getActivity().getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    @Override
    public void onDrawFigure(DrawPPTUtil myDrawPPTUtil) {

        DrawPPTData mDrawPPTData = new DrawPPTData();
        MyLog.i(TAG, "onDrawFigure isVideoDraw : " + isVideoDraw);
        switch (myDrawPPTUtil.getType()) {
            case "rect":
                DrawDataRect mDrawDataRect = new DrawDataRect();
                // Positions are fractions of the canvas, so new shapes start centred at (0.5,
                // 0.5); this rectangle is 0.2 of the width and 0.2 of the height.
                mDrawDataRect.setX(0.5f);
                mDrawDataRect.setY(0.5f);
                mDrawDataRect.setAlpha(myDrawPPTUtil.getAlpha());
                mDrawDataRect.setColor(myDrawPPTUtil.getColor());
                mDrawDataRect.setIsFill(myDrawPPTUtil.getIsFill());
                mDrawDataRect.setHeight(0.2f);
                mDrawDataRect.setWidth(0.2f);
                // Stroke size is divided by the screen width to make it relative; a size of 10 on
                // a screen 1080 px wide becomes about 0.00926.
                mDrawDataRect.setSize((float) myDrawPPTUtil.getSize() / getResources().getDisplayMetrics().widthPixels);
                mDrawPPTData.setType(myDrawPPTUtil.getType());
                mDrawPPTData.setData(mDrawDataRect);
                break;
            case "circle":
                DrawDataCircle mDrawDataCircle = new DrawDataCircle();
                mDrawDataCircle.setX(0.5f);
                mDrawDataCircle.setY(0.5f);
                mDrawDataCircle.setSize((float) myDrawPPTUtil.getSize() / getResources().getDisplayMetrics().widthPixels);
                // New circles start with a radius of 0.05 of the canvas, centred.
                mDrawDataCircle.setRadius(0.05f);
                mDrawDataCircle.setAlpha(myDrawPPTUtil.getAlpha());
                mDrawDataCircle.setIsFill(myDrawPPTUtil.getIsFill());
                mDrawDataCircle.setColor(myDrawPPTUtil.getColor());
                mDrawPPTData.setType(myDrawPPTUtil.getType());
                mDrawPPTData.setData(mDrawDataCircle);
                break;
            case "line":
                DrawDataLine mDrawDataLine = new DrawDataLine();
                SpotData mSsotData = new SpotData();
                // A new line runs horizontally across the middle, from (0.3, 0.5) to (0.7, 0.5).
                mSsotData.setX(0.3f);
                mSsotData.setY(0.5f);
                SpotData mSsotData2 = new SpotData();
                mSsotData2.setX(0.7f);
                mSsotData2.setY(0.5f);
                //直线坐标
                mDrawDataLine.setsPath(mSsotData);
                mDrawDataLine.setePath(mSsotData2);
                mDrawDataLine.setAlpha(myDrawPPTUtil.getAlpha());
                mDrawDataLine.setColor(myDrawPPTUtil.getColor());
                mDrawDataLine.setSize((float) myDrawPPTUtil.getSize() / getResources().getDisplayMetrics().widthPixels);
                mDrawPPTData.setType(myDrawPPTUtil.getType());
                mDrawPPTData.setData(mDrawDataLine);
                break;
            case "text":
                DrawDataText mDrawDataText = new DrawDataText();
                mDrawDataText.setSize((float) myDrawPPTUtil.getSize() / getResources().getDisplayMetrics().widthPixels);
                mDrawDataText.setColor(myDrawPPTUtil.getColor());
                mDrawDataText.setX(0.5f);
                mDrawDataText.setY(0.5f);
                mDrawDataText.setValue(myDrawPPTUtil.getText());
                mDrawPPTData.setType(myDrawPPTUtil.getType());
                mDrawPPTData.setData(mDrawDataText);
                break;
            // A free drawing arrives as one point list. A point with isMove set starts a new
            // stroke, and each finished stroke is stored as its own DrawPPTData.
            case "freeEnd":
                if(myDrawPPTUtil.getSpotDataList() != null) {
                    List<DrawDataFree> mDrawDataFreeList = new ArrayList<>();
                    for (int i = 0; i < myDrawPPTUtil.getSpotDataList().size(); i++) {
                        SpotData_ spotData = myDrawPPTUtil.getSpotDataList().get(i);
                        if (spotData.isMove()) {
                            // Before starting the new stroke, the stroke collected so far is saved
                            // into the selected segment. For the points [M, a, b, M, c], the
                            // second M saves [M, a, b] and then starts [M, c].
                            if (mDrawDataFreeList.size() > 0) {
                                DrawDataFree[] mDrawDataFrees = new DrawDataFree[mDrawDataFreeList.size()];
                                mDrawDataFreeList.toArray(mDrawDataFrees);
                                mDrawPPTData.setData(mDrawDataFrees);
                                mDrawDataFreeList.clear();
                                if (mScaleDrawAdapter != null) {
                                    if(isVideoDraw){
                                        videoCanvasDataList.get(mScaleDrawAdapter.getSelcetItem()).getData().add(mDrawPPTData);
                                    }else{
                                        canvasDataList.get(mScaleDrawAdapter.getSelcetItem()).getData().add(mDrawPPTData);
                                    }
                                    // A fresh object is needed so that the next stroke does not
                                    // overwrite the stroke just saved.
                                    mDrawPPTData = new DrawPPTData();
                                }
                            }
                            DrawDataFree mDrawDataFree = new DrawDataFree();
                            mDrawDataFree.setSize((float) myDrawPPTUtil.getSize() / getResources().getDisplayMetrics().widthPixels);
                            mDrawDataFree.setColor(myDrawPPTUtil.getColor());
                            mDrawDataFree.setX(spotData.getX());
                            mDrawDataFree.setY(spotData.getY());
                            mDrawPPTData.setType(myDrawPPTUtil.getType());
                            mDrawDataFreeList.add(mDrawDataFree);
                        } else {
                            DrawDataFree mDrawDataFree = new DrawDataFree();
                            mDrawDataFree.setSize((float) myDrawPPTUtil.getSize() / getResources().getDisplayMetrics().widthPixels);
                            mDrawDataFree.setColor(myDrawPPTUtil.getColor());
                            mDrawDataFree.setX(spotData.getX());
                            mDrawDataFree.setY(spotData.getY());
                            mDrawPPTData.setType(myDrawPPTUtil.getType());
                            mDrawDataFreeList.add(mDrawDataFree);
                        }
                    }
                    // The last stroke is not added here; it is left in mDrawPPTData for the shared
                    // append below.
                    if (mDrawDataFreeList.size() > 0) {
                        DrawDataFree[] mDrawDataFrees = new DrawDataFree[mDrawDataFreeList.size()];
                        mDrawDataFreeList.toArray(mDrawDataFrees);
                        mDrawPPTData.setData(mDrawDataFrees);
                        mDrawDataFreeList.clear();
                    }
                }
                break;
        }
        // For shapes and text this adds the single figure; for free drawing it adds the last
        // stroke.
        if (mScaleDrawAdapter != null) {
            if(isVideoDraw){
                videoCanvasDataList.get(mScaleDrawAdapter.getSelcetItem()).getData().add(mDrawPPTData);
                if (mVideoPlayerFragment != null) {
                    mVideoPlayerFragment.addCanvasDataListClera(videoCanvasDataList.get(mScaleDrawAdapter.getSelcetItem()));
                }
            }else{
                canvasDataList.get(mScaleDrawAdapter.getSelcetItem()).getData().add(mDrawPPTData);
                if (mVideoPlayerFragment != null) {
                    mVideoPlayerFragment.addCanvasDataListClera(canvasDataList.get(mScaleDrawAdapter.getSelcetItem()));
                }
            }
        }
    }
    /**
     * Builds a one-row strip with one 20 dp cell per segment of the active list. With 3 segments
     * at density 2, the strip is 3 × (20 + 6) × 2 = 156 px wide, each cell is 40 px and the gap is
     * 10 px.
     */
    private void setGridView(){
        int size = 0;
        if(isVideoDraw){
            size = videoCanvasDataList.size();
            mScaleDrawAdapter.setCanvasDataList(videoCanvasDataList);
        }else {
            size = canvasDataList.size();
            mScaleDrawAdapter.setCanvasDataList(canvasDataList);
        }
        int width = 20;
        DisplayMetrics dm;
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (size * (width + 6) * density);
        int itemWidth = (int) (width * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, (int) (width * density));
        // The fixed total width and one column per item keep the GridView on a single horizontal
        // row.
        mGridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        mGridView.setColumnWidth(itemWidth); // 设置列表项宽
        mGridView.setHorizontalSpacing((int) (5*density)); // 设置列表项水平间距
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(size); // 设置列数量=列表集合数
        mGridView.setAdapter(mScaleDrawAdapter);
    }

    /**
     * Adds a segment spanning the whole clip to the active list, or to both lists during
     * initialisation, selects it, and shows it on the player and the strip.
     */
    private void creatNewScale(boolean isInit) {
        CanvasData canvasData = new CanvasData();
        CanvasData canvasDataVideo = new CanvasData();
        canvasData.setsTime(JuniorEditorActivity.mKnowledgeElementsDB.getsTime());
        canvasData.seteTime(JuniorEditorActivity.mKnowledgeElementsDB.geteTime());
        canvasDataVideo.setsTime(JuniorEditorActivity.mKnowledgeElementsDB.getsTime());
        canvasDataVideo.seteTime(JuniorEditorActivity.mKnowledgeElementsDB.geteTime());
            // The time scale is reset to the full clip range to match the new segment.
            if (mDrawShowTimeScaleView != null) {
                mDrawShowTimeScaleView.setData((float) JuniorEditorActivity.mKnowledgeElementsDB.getsTime(), (float) JuniorEditorActivity.mKnowledgeElementsDB.geteTime());
            }

        List<DrawPPTData> mDrawPPTDatas = new ArrayList<>();
        List<DrawPPTData> mDrawPPTDatasVideo = new ArrayList<>();
        canvasData.setData(mDrawPPTDatas);
        canvasDataVideo.setData(mDrawPPTDatasVideo);
        // During initialisation both lists get a segment, so index 0 is valid in either list when
        // isVideoDraw changes later.
        if(isInit){
            videoCanvasDataList.add(canvasDataVideo);
            canvasDataList.add(canvasData);
        }else {
            if (isVideoDraw){
                videoCanvasDataList.add(canvasDataVideo);
            }else{
                canvasDataList.add(canvasData);
            }
        }
        setGridView();

        // The newly added segment is the last one, so the selection moves to size − 1.
        if (mScaleDrawAdapter != null) {
            if (isVideoDraw){
                mScaleDrawAdapter.setSelcetItem(videoCanvasDataList.size() - 1);
                mScaleDrawAdapter.setCanvasDataList(videoCanvasDataList);
                if (mVideoPlayerFragment != null) {
                    mVideoPlayerFragment.addCanvasDataListClera(videoCanvasDataList.get(mScaleDrawAdapter.getSelcetItem()));
                }
            }else{
                mScaleDrawAdapter.setSelcetItem(canvasDataList.size() - 1);
                mScaleDrawAdapter.setCanvasDataList(canvasDataList);
                if (mVideoPlayerFragment != null) {
                    mVideoPlayerFragment.addCanvasDataListClera(canvasDataList.get(mScaleDrawAdapter.getSelcetItem()));
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mScaleDrawAdapter != null) {
            if (isVideoDraw) {
                if(videoCanvasDataList.size()>0) {
                    mScaleDrawAdapter.setSelcetItem(position);
                    mScaleDrawAdapter.setCanvasDataList(videoCanvasDataList);
                    CanvasData mCanvasData = videoCanvasDataList.get(mScaleDrawAdapter.getSelcetItem());
                    if (mVideoPlayerFragment != null) {
                        mVideoPlayerFragment.addCanvasDataListClera(mCanvasData);
                    }
                    if (mDrawShowTimeScaleView != null) {
                        mDrawShowTimeScaleView.seekTime((float) mCanvasData.getsTime(), (float) mCanvasData.geteTime());
                    }
                }
            } else {
                if(canvasDataList.size() > 0) {
                    mScaleDrawAdapter.setSelcetItem(position);
                    mScaleDrawAdapter.setCanvasDataList(canvasDataList);
                    CanvasData mCanvasData = canvasDataList.get(mScaleDrawAdapter.getSelcetItem());
                    if (mVideoPlayerFragment != null) {
                        mVideoPlayerFragment.addCanvasDataListClera(mCanvasData);
                    }
                    if (mDrawShowTimeScaleView != null) {
                        mDrawShowTimeScaleView.seekTime((float) mCanvasData.getsTime(), (float) mCanvasData.geteTime());
                    }
                }
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        if (isVideoDraw){
            if(videoCanvasDataList.size()> 0  && mScaleDrawAdapter != null) {
                CanvasData mCanvasData = videoCanvasDataList.get(mScaleDrawAdapter.getSelcetItem());
                if (mVideoPlayerFragment != null) {
                    mVideoPlayerFragment.addCanvasDataListClera(mCanvasData);
                }
                if (mDrawShowTimeScaleView != null) {
                    mDrawShowTimeScaleView.seekTime((float) mCanvasData.getsTime(), (float) mCanvasData.geteTime());
                }
            }
        }else {
            if (canvasDataList.size() > 0  && mScaleDrawAdapter != null) {
                CanvasData mCanvasData = canvasDataList.get(mScaleDrawAdapter.getSelcetItem());
                if (mVideoPlayerFragment != null) {
                    mVideoPlayerFragment.addCanvasDataListClera(mCanvasData);
                }
                if (mDrawShowTimeScaleView != null) {
                    mDrawShowTimeScaleView.seekTime((float) mCanvasData.getsTime(), (float) mCanvasData.geteTime());
                }
            }
        }
    }
    /**
     * Slide drawings belong to the previous image, so they are cleared and creatNewScale(false)
     * adds a fresh full-clip segment to the active list.
     */
    private void setNewPdfImage(String pdfPath){
        newPdfImage = pdfPath;
        canvasDataList.clear();
        creatNewScale(false);
    }
}
