/*
 * Provides the info tab of the video save screen, with three tabs: a horizontal list for picking
 * the thumbnail image, the attached question, and a row of advanced editing buttons. On creation,
 * a pool thread builds the list from the knowledge element held in
 * JuniorEditorActivity.mKnowledgeElementsDB, and the result is handed to the main thread through
 * mHandler. Picking a list item, or taking a photo or choosing one from the album and then
 * cropping it, ends in VideoSaveActivity.setThumbnail. The photo flow is a chain of activity
 * results: album returns 2 and camera returns 4, both lead to the crop, and the crop returns 3.
 * The setters must be called before the user interacts, because click handlers use those
 * references directly.
 */
package com.belmerex.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmerex.activity.AddVideoActivity;
import com.belmerex.activity.JuniorEditorActivity;
import com.belmerex.activity.PermissionsActivity;
import com.belmerex.activity.ReplaceVoiceActivity;
import com.belmerex.activity.SelectFilterVideoActivity;
import com.belmerex.activity.SettingFilterVideoActivity;
import com.belmerex.activity.VideoSaveActivity;
import com.belmerex.adapter.EditImageAdapter;
import com.belmerex.api.MyLog;
import com.belmerex.api.BelmerexEngineImpl;
import com.belmerex.api.db.ControlDb;
import com.belmerex.api.db.QuestionDb;
import com.belmerex.api.player.tools.ToastHelper;
import com.belmerex.api.thread.BelmerexThreadPoolManager;
import com.belmerex.api.tools.BitmapTools;
import com.belmerex.api.tools.DeviceTools;
import com.belmerex.api.tools.DownloadDPFTools;
import com.belmerex.api.tools.FileTools;
import com.belmerex.api.tools.TimeTools;
import com.belmerex.api.tools.UserInfoKeeper;
import com.belmerex.api.util.PPTEditorUtil;
import com.belmerex.api.util.UserInfo;
import com.belmerex.api.widget.FileStorage;
import com.belmerex.api.widget.PermissionsChecker;
import com.belmerex.demo.sewisesdk.R;
import com.belmerex.dialog.BelmerexLoadingHelper;
import com.belmerex.dialog.TakePhotoPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class EditorInfoFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = EditorInfoFragment.class.getSimpleName();
    private VideoPlayerFragment mVideoPlayerFragment;
    private LinearLayout question_layout;
    private RelativeLayout has_question_layout;
    private HorizontalScrollView seniorEditor_layout;
    private TextView tv_question;
    private TextView tv_question_title;
    private TextView tv_text;
    private TextView tv_sort;
    private TextView tv_voice;
    private RadioGroup infoRadio;
    /**
     * Permissions checked before the camera or album is opened on API 23 and later; the same array
     * is also handed to PermissionsActivity.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Despite the name, request code 3 is the one cropPhoto starts with, so the crop result, not
     * the raw camera result, arrives under this code.
     */
    private static final int CAMERA_REQUEST_CODE = 3;
    private static final int ALBUM_REQUEST_CODE = 1;
    private String imagePath;
    private TakePhotoPopupWindow popWindow;
    /**
     * URI of the image to crop: set from the album result in case 2, or to the camera output file
     * in openCamera. cropPhoto reads it as its input.
     */
    private Uri imageUri;
    /**
     * File URI of cropFile, which the crop activity writes into. The camera branch of the result
     * handler decodes the cropped image from here.
     */
    private Uri outputUri;
    private File cropFile;
    private RecyclerView rv_img;
    private EditImageAdapter mAdapter;
    private static final String[] ABC = {"A", "B", "C", "D", "E", "F", "G"};
    /**
     * Backing list for the adapter. Indices 0 and 1 are the fixed "take photo" and "no thumbnail"
     * entries, and page images start at index 2.
     */
    private List<PPTEditorUtil> mPPTDatas = new ArrayList<>();
    /**
     * Chooses how the crop result is decoded, and which action is retried after the permission
     * screen. It is set after the action is launched, but results only arrive later, so the value
     * is in place by then.
     */
    private boolean isClickCamera;
    private VideoSaveActivity mVideoSaveActivity;
    private VideoSortFragment mVideoSortFragment;
    private CutVideoFragment mCutVideoFragment;
    private Resources mResources;
    /**
     * Created on the thread that constructs the fragment. endListData posts to it, so the list is
     * built on that thread's looper and not on the pool thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Path currently passed to setThumbnail. It is empty when the user picked the "no thumbnail"
     * entry.
     */
    private String newPdfImage = "";
    private String takePhotoPath = "";
    /**
     * Polled by setListData's wait loop. The download success callback sets it to true.
     */
    private boolean isOk = false;
    /**
     * Icon edge length in dp, multiplied by the display density to get pixels.
     */
    private static final int BUTTON_SIZE = 30;

    public EditorInfoFragment() {

    }

    /**
     * The reference setters below must be called before the view is used: mVideoSaveActivity is
     * dereferenced without a null check in clicks and list item selection, while the sort and cut
     * fragments are checked.
     */
    public void setVideoPlayerFragment(VideoPlayerFragment mVideoPlayerFragment) {
        this.mVideoPlayerFragment = mVideoPlayerFragment;
    }
    public void setVideoSaveActivity(VideoSaveActivity mVideoSaveActivity) {
        this.mVideoSaveActivity = mVideoSaveActivity;
    }
    public void setVideoSortFragment(VideoSortFragment mVideoSortFragment) {
        this.mVideoSortFragment = mVideoSortFragment;
    }
    public void setCutVideoFragment(CutVideoFragment mCutVideoFragment) {
        this.mCutVideoFragment = mCutVideoFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before the icon setup below, because tv_text, tv_sort and tv_voice are
        // only assigned there.
        mResources = getActivity().getResources();
        View view = inflater.inflate(R.layout.fragment_edit_info, container, false);
        initView(view);

        RadioButton radioImg = (RadioButton) view.findViewById(R.id.radioImg);
        Drawable radioImgDrawable = mResources.getDrawable(R.drawable.belmerex_select_edit_image);
        // setCompoundDrawables draws nothing unless bounds are set. Each size is dp times density,
        // so 30 dp at density 2.0 gives a 60 px box, and 28 dp gives 56 px.
        radioImgDrawable.setBounds(0, 0, (int) (BUTTON_SIZE * mResources.getDisplayMetrics().density), (int)(28 * mResources.getDisplayMetrics().density));
        radioImg.setCompoundDrawables(null, radioImgDrawable, null, null);

        RadioButton radioQuestion = (RadioButton) view.findViewById(R.id.radioQuestion);
        Drawable select_edit_question = mResources.getDrawable(R.drawable.belmerex_select_edit_question);
        select_edit_question.setBounds(0, 0, (int) (BUTTON_SIZE * mResources.getDisplayMetrics().density), (int)(BUTTON_SIZE * mResources.getDisplayMetrics().density));
        radioQuestion.setCompoundDrawables(null, select_edit_question, null, null);

        RadioButton radioSenior = (RadioButton) view.findViewById(R.id.radioSenior);
        Drawable select_edit_senior_editor = mResources.getDrawable(R.drawable.belmerex_select_edit_senior_editor);
        select_edit_senior_editor.setBounds(0, 0, (int) (BUTTON_SIZE * mResources.getDisplayMetrics().density), (int)(27 * mResources.getDisplayMetrics().density));
        radioSenior.setCompoundDrawables(null, select_edit_senior_editor, null, null);

        Button tv_video_clip = (Button) view.findViewById(R.id.tv_video_clip);
        Drawable icon_video_clip = mResources.getDrawable(R.drawable.belmerex_icon_video_clip);
        icon_video_clip.setBounds(0, 0, (int) (BUTTON_SIZE * mResources.getDisplayMetrics().density), (int) (BUTTON_SIZE * mResources.getDisplayMetrics().density));
        tv_video_clip.setCompoundDrawables(null, icon_video_clip, null, null);
        tv_video_clip.setOnClickListener(this);

        Drawable icon_text = mResources.getDrawable(R.drawable.belmerex_icon_text);
        icon_text.setBounds(0, 0, (int) (BUTTON_SIZE * mResources.getDisplayMetrics().density), (int) (BUTTON_SIZE * mResources.getDisplayMetrics().density));
        tv_text.setCompoundDrawables(null, icon_text, null, null);

        Drawable icon_voice = mResources.getDrawable(R.drawable.belmerex_icon_voice);
        // The voice icon is narrower than the others: 20 dp wide by 30 dp high.
        icon_voice.setBounds(0, 0, (int) (20 * mResources.getDisplayMetrics().density), (int) (BUTTON_SIZE * mResources.getDisplayMetrics().density));
        tv_voice.setCompoundDrawables(null, icon_voice, null, null);

        Button tv_add_video = (Button) view.findViewById(R.id.tv_add_video);
        Drawable icon_add_video = mResources.getDrawable(R.drawable.belmerex_icon_add_video);
        icon_add_video.setBounds(0, 0, (int) (BUTTON_SIZE * mResources.getDisplayMetrics().density), (int) (BUTTON_SIZE * mResources.getDisplayMetrics().density));
        tv_add_video.setCompoundDrawables(null, icon_add_video, null, null);

        Button tv_filter = (Button) view.findViewById(R.id.tv_filter);
        Drawable icon_filter = mResources.getDrawable(R.drawable.belmerex_icon_filter);
        icon_filter.setBounds(0, 0, (int) (BUTTON_SIZE * mResources.getDisplayMetrics().density), (int) (BUTTON_SIZE * mResources.getDisplayMetrics().density));
        tv_filter.setCompoundDrawables(null, icon_filter, null, null);
        tv_filter.setOnClickListener(this);

        Button tv_modulation = (Button) view.findViewById(R.id.tv_modulation);
        Drawable icon_modulation = mResources.getDrawable(R.drawable.belmerex_icon_modulation);
        icon_modulation.setBounds(0, 0, (int) (BUTTON_SIZE * mResources.getDisplayMetrics().density), (int) (BUTTON_SIZE * mResources.getDisplayMetrics().density));
        tv_modulation.setCompoundDrawables(null, icon_modulation, null, null);
        tv_modulation.setOnClickListener(this);

        Drawable icon_sort = mResources.getDrawable(R.drawable.belmerex_icon_sort);
        icon_sort.setBounds(0, 0, (int) (BUTTON_SIZE * mResources.getDisplayMetrics().density), (int) (BUTTON_SIZE * mResources.getDisplayMetrics().density));
        tv_sort.setCompoundDrawables(null, icon_sort, null, null);

        return view;
    }

    /**
     * Refreshes the question panel on returning to this fragment, for example after the question
     * bank activity, but only when the question tab is checked. Unlike the tab listener, it leaves
     * rv_img's visibility as it is.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (JuniorEditorActivity.mKnowledgeElementsDB != null && infoRadio.getCheckedRadioButtonId() == R.id.radioQuestion) {
            // An empty question means none is attached yet, so the "add question" layout is shown
            // instead of the question title.
            if (TextUtils.isEmpty(JuniorEditorActivity.mKnowledgeElementsDB.getQuestion())) {
                has_question_layout.setVisibility(View.GONE);
                seniorEditor_layout.setVisibility(View.GONE);
                question_layout.setVisibility(View.VISIBLE);
            } else {
                has_question_layout.setVisibility(View.VISIBLE);
                seniorEditor_layout.setVisibility(View.GONE);
                question_layout.setVisibility(View.GONE);
                showQuestion(JuniorEditorActivity.mKnowledgeElementsDB.getQuestion());
            }
        }
    }

    /**
     * Binds the views and the tab switching, then starts the background list load, which shows a
     * non-cancelable progress dialog that endListData dismisses.
     */
    private void initView(View view) {
        mPermissionsChecker = new PermissionsChecker(getActivity());
        question_layout = (LinearLayout) view.findViewById(R.id.question_layout);
        seniorEditor_layout = (HorizontalScrollView) view.findViewById(R.id.seniorEditor_layout);
        has_question_layout = (RelativeLayout) view.findViewById(R.id.has_question_layout);
        tv_question = (TextView) view.findViewById(R.id.tv_question);
        tv_question_title = (TextView) view.findViewById(R.id.tv_question_title);
        rv_img = (RecyclerView) view.findViewById(R.id.rv_img);
        tv_text = (TextView) view.findViewById(R.id.tv_text);
        tv_sort = (TextView) view.findViewById(R.id.tv_sort);
        tv_voice = (TextView) view.findViewById(R.id.tv_voice);
        tv_text.setOnClickListener(this);
        tv_sort.setOnClickListener(this);
        tv_voice.setOnClickListener(this);

        view.findViewById(R.id.btn_question_bank).setOnClickListener(this);
        view.findViewById(R.id.layout_question_bank).setOnClickListener(this);

        view.findViewById(R.id.tv_add_video).setOnClickListener(this);

        infoRadio = (RadioGroup) view.findViewById(R.id.infoRadio);
        infoRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each tab makes exactly one panel visible. On the question tab with no knowledge
                // element loaded, nothing changes, so the previous tab's panel stays on screen.
                int checkId = radioGroup.getCheckedRadioButtonId();
                if (checkId == R.id.radioImg) {
                    has_question_layout.setVisibility(View.GONE);
                    seniorEditor_layout.setVisibility(View.GONE);
                    question_layout.setVisibility(View.GONE);
                    rv_img.setVisibility(View.VISIBLE);
                } else if (checkId == R.id.radioQuestion) {
                    MyLog.i(TAG, "点击问答");
                    if (JuniorEditorActivity.mKnowledgeElementsDB != null) {
                        if (TextUtils.isEmpty(JuniorEditorActivity.mKnowledgeElementsDB.getQuestion())) {
                            has_question_layout.setVisibility(View.GONE);
                            seniorEditor_layout.setVisibility(View.GONE);
                            question_layout.setVisibility(View.VISIBLE);
                            rv_img.setVisibility(View.GONE);
                        } else {
                            has_question_layout.setVisibility(View.VISIBLE);
                            seniorEditor_layout.setVisibility(View.GONE);
                            question_layout.setVisibility(View.GONE);
                            rv_img.setVisibility(View.GONE);
                            showQuestion(JuniorEditorActivity.mKnowledgeElementsDB.getQuestion());
                        }
                    }
                } else if (checkId == R.id.radioSenior) {
                    MyLog.i(TAG,"点高级编辑");
                    has_question_layout.setVisibility(View.GONE);
                    seniorEditor_layout.setVisibility(View.VISIBLE);
                    question_layout.setVisibility(View.GONE);
                    rv_img.setVisibility(View.GONE);
                }
            }
        });

        // Without a loaded knowledge element no list is built, the adapter is never set, and no
        // progress dialog is shown.
        if (JuniorEditorActivity.mKnowledgeElementsDB != null) {
            mPPTDatas.clear();
            MyLog.i(TAG, "---------path:" + JuniorEditorActivity.mKnowledgeElementsDB.getPdfPath());
            BelmerexLoadingHelper.showProgress(R.string.belmerex_loading_addr, false, getActivity());
            BelmerexThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    setListData();
                }
            });
        }
    }

    /**
     * Runs on a pool thread. It adds the two fixed entries first, so positions 0 and 1 are present
     * even when no pages are found, then appends one entry per page image. Every exit path ends in
     * endListData so the dialog is dismissed.
     */
    private void setListData() {
        final PPTEditorUtil util0 = new PPTEditorUtil();
        PPTEditorUtil util1 = new PPTEditorUtil();
        mPPTDatas.add(util0);
        mPPTDatas.add(util1);

        if (TextUtils.isEmpty(JuniorEditorActivity.mKnowledgeElementsDB.getPdfPath())) {
            endListData();
        } else {
            File pdfFile = new File(JuniorEditorActivity.mKnowledgeElementsDB.getPdfPath());
            File[] files = null;
            String filePathCache = null;
            UserInfo mUserInfo = UserInfoKeeper.readUserInfo(getActivity());
            // When the PDF file is on disk, its pages come from DownloadDPFTools' cache directory.
            // Otherwise, the directory of the element's resource file is listed instead.
            if (pdfFile.exists()) {//判断pdf是否存在
                isOk = false;
                DownloadDPFTools downloadDPFTools = new DownloadDPFTools(getActivity(), mUserInfo, pdfFile.getPath(), mHandler);
                downloadDPFTools.setOnSuccess(new DownloadDPFTools.OnSuccess() {
                    @Override
                    public void Success(boolean isSuccess) {
                        MyLog.i(TAG, "Success-----:" + isSuccess);
                        isOk = true;
                    }

                    @Override
                    public void Progress(float progress) {

                    }
                });
                downloadDPFTools.Start();
                // Blocks this pool thread in 50 ms steps until the Success callback sets isOk.
                // This is only done off the main thread, so the UI keeps running while it waits.
                while (!isOk) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Read only after the wait ends, once the tool has finished and the cache path is
                // available.
                filePathCache = downloadDPFTools.getPdfPathCache();
                MyLog.i(TAG, "filePathCache-----:" + filePathCache);
                File fileCache = new File(filePathCache);
                if (!fileCache.exists()) {//缓存不存在就返回
                    endListData();
                    return;
                }
                files = fileCache.listFiles();
            } else {//判断pdf解压后的图片是否存在
                String path = JuniorEditorActivity.mKnowledgeElementsDB.getResource();
                // Only a resource inside the app's storage path is used. Its parent directory is
                // taken, so ".../app/x/img.jpg" gives ".../app/x", and that directory's files
                // become the pages.
                if (path.contains(FileTools.getAppStoragePath(getActivity()))) {
                    path = path.substring(0, path.lastIndexOf("/"));
                    File file = new File(path);
                    files = file.listFiles();
                    filePathCache = file.getPath();
                }
            }
            if (files != null) {
                // Entries are named by index, not by the listed file names. With 3 files the paths
                // are cache/0, cache/1 and cache/2, and the labels are "1/3", "2/3" and "3/3".
                for (int i = 0; i < files.length; i++) {
                    PPTEditorUtil util = new PPTEditorUtil();
                    util.setPath(filePathCache + "/" + i);
                    util.setName(i + 1 + "/" + files.length);
                    mPPTDatas.add(util);
                }
            }
            endListData();
        }
    }

    /**
     * Posts to mHandler, because setListData calls this from the pool thread, while the dialog,
     * the RecyclerView and the adapter must be touched on the UI thread.
     */
    private void endListData() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BelmerexLoadingHelper.dismissProgress();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rv_img.setLayoutManager(linearLayoutManager);
                mAdapter = new EditImageAdapter(getActivity(), mPPTDatas);
                rv_img.setAdapter(mAdapter);
                mAdapter.setOnItemClickLitener(new EditImageAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position, int oldPosition) {
                        // Position 0 opens the photo source popup, position 1 clears the thumbnail
                        // with an empty path, and any later position uses that page's path as the
                        // thumbnail.
                        if (position == 0) {
                            takePhoto(getActivity());
                        } else if (position == 1) {
                            newPdfImage = "";
                            mVideoSaveActivity.setThumbnail(newPdfImage);
                        } else {
                            newPdfImage = mPPTDatas.get(position).getPath();
                            mVideoSaveActivity.setThumbnail(newPdfImage);
                        }
                        // Moves the single check mark. An oldPosition of -1 means nothing was
                        // checked before. For example, going from 2 to 4 unchecks entry 2, checks
                        // entry 4, and redraws the whole list.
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
     * Shows a centered popup. Type 0 picks from the album and any other type opens the camera. On
     * API 23 and later, missing permissions send the user to PermissionsActivity first, and
     * isClickCamera records which action to retry when it returns.
     */
    private void takePhoto(Activity activity) {
        popWindow = new TakePhotoPopupWindow(activity);
        popWindow.setOnClik(new TakePhotoPopupWindow.OnClik() {
            @Override
            public void onClik(int type) {
                if (type == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                            startPermissionsActivity();
                        } else {
                            selectFromAlbum();
                        }
                    } else {
                        selectFromAlbum();
                    }
                    isClickCamera = false;
                }else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                            startPermissionsActivity();
                        }else {
                            openCamera();
                        }
                    }else {
                        openCamera();
                    }
                    isClickCamera = true;
                }
            }
        });

        popWindow.showPopupCenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled here. Results from activities started through
        // getActivity() go to the activity, not to this method.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Album pick result: stores the chosen image URI as the crop input and starts the
                // crop.
                case 2:
                    if (data != null) {
                        imageUri = data.getData();
                        imagePath = FileTools.getFileByUri(getActivity(), imageUri);
                        cropPhoto();
                    } else {
                        return;
                    }
                    break;
                // Crop result, for both sources. The cropped JPEG is decoded and re-saved under a
                // time-based name in the app's image folder, and that path becomes the thumbnail.
                // Failures are only logged, and the thumbnail is left as it was.
                case CAMERA_REQUEST_CODE:
                    MyLog.i(TAG, "imgPath:ininininininii");
                    if (data != null) {
                        newPdfImage = FileTools.getAppStoragePath(getActivity()) + "/image/" + TimeTools.getSystemTime() + ".jpg";
                        try {
                            Bitmap bitmap;
                            // Both branches read the same crop output file, once through the
                            // content resolver from outputUri and once directly from cropFile.
                            if(isClickCamera){
                                bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(outputUri));
                            }else {
                                bitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
                            }

                            BitmapTools.saveImage(newPdfImage, bitmap, 100);
                            MyLog.i(TAG, "newPdfImage:" + newPdfImage);
                            mVideoSaveActivity.setThumbnail(newPdfImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyLog.i("MainFragmentActivity", "Exception:" + e.toString());
                        }
                    } else {
                        return;
                    }
                    break;
                // Camera result: the photo was written to imageUri by openCamera, so it can be
                // cropped directly.
                case 4:
                    cropPhoto();
                    break;
                // Return from the permission screen: retries the action chosen in the popup, as
                // recorded in isClickCamera.
                case 5:
                    if(resultCode!=1){
                        if (isClickCamera) {
                            openCamera();
                        } else {
                            selectFromAlbum();
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Routes the tool buttons. The changeFragment calls use indices that VideoSaveActivity maps to
     * its panels.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_video_clip) {
            mVideoSaveActivity.changeFragment(4);
            if (mCutVideoFragment != null) {
                // Registers a callback so the cut fragment loads its data once it reports that it
                // has finished.
                mCutVideoFragment.setOnFinished(new OnFinished() {
                    @Override
                    public void onFinished() {
                        mCutVideoFragment.setData();
                    }
                });
            }
        } else if (viewId == R.id.tv_sort) {
            mVideoSaveActivity.changeFragment(0);
            if (mVideoSortFragment != null) {
                mVideoSortFragment.setButtonText("确定");
                // This reads the data of the current knowledge element, and is skipped when no
                // knowledge element is loaded.
                if (JuniorEditorActivity.mKnowledgeElementsDB != null) {
                    mVideoSortFragment.setData(JuniorEditorActivity.mKnowledgeElementsDB.getData());
                }
            }
        } else if (viewId == R.id.tv_text) {
            mVideoSaveActivity.changeFragment(3);
        } else if (viewId == R.id.tv_voice) {
            Intent voiceIntent = new Intent(getActivity(), ReplaceVoiceActivity.class);
            getActivity().startActivity(voiceIntent);

        } else if (viewId == R.id.btn_question_bank) {
            // Opens the external question bank through an implicit intent built from the action
            // and optional data URI stored on JuniorEditorActivity. Without an action it shows a
            // "missing parameter" toast. The button and the layout below behave the same way.
            if (!TextUtils.isEmpty(JuniorEditorActivity.startQuestionAction)) {
                Intent intent = new Intent(JuniorEditorActivity.startQuestionAction);
                if (!TextUtils.isEmpty(JuniorEditorActivity.startQuestionData)) {
                    intent.setData(Uri.parse(JuniorEditorActivity.startQuestionData));
                }
                startActivityForResult(intent, 259);
            } else {
                ToastHelper.showToast(getActivity(), "缺少参数");
            }

        } else if (viewId == R.id.layout_question_bank) {
            if (!TextUtils.isEmpty(JuniorEditorActivity.startQuestionAction)) {
                Intent intent = new Intent(JuniorEditorActivity.startQuestionAction);
                if (!TextUtils.isEmpty(JuniorEditorActivity.startQuestionData)) {
                    intent.setData(Uri.parse(JuniorEditorActivity.startQuestionData));
                }
                startActivityForResult(intent, 259);
            } else {
                ToastHelper.showToast(getActivity(), "缺少参数");
            }

        } else if (viewId == R.id.tv_add_video) {
            // The add video, filter and modulation screens are started from the activity with
            // request code 0, so their results go to the activity.
            Intent addVideo = new Intent(getActivity(), AddVideoActivity.class);
            getActivity().startActivityForResult(addVideo, 0);
        } else if (viewId == R.id.tv_filter) {
            Intent selectFilter = new Intent(getActivity(), SelectFilterVideoActivity.class);
            getActivity().startActivityForResult(selectFilter, 0);
        } else if (viewId == R.id.tv_modulation) {
            Intent settingFilter = new Intent(getActivity(), SettingFilterVideoActivity.class);
            getActivity().startActivityForResult(settingFilter, 0);
        }
    }

    /**
     * Looks up the question record by the id stored on the knowledge element and shows its text as
     * the title. If the record is missing or the database throws, the previous title stays.
     */
    private void showQuestion(String topic_id) {
        MyLog.i(TAG, "-------------------------------showQuestion");
        QuestionDb questionDb = null;
        try {
            questionDb = ControlDb.getInstance().getQuestionDb(topic_id);
            if (questionDb != null) {
                String title = questionDb.getQuestion();
                tv_question_title.setText(title);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 24 and later, a file URI inside an intent raises FileUriExposedException, so a
     * FileProvider content URI is used instead. Its authority is the process name plus
     * ".fileprovider", and read permission is granted to the receiver. The camera writes the full
     * photo into imageUri and returns under code 4.
     */
    private void openCamera() {
        FileStorage storestorage = new FileStorage();
        File file = storestorage.createIconFile();

        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(BelmerexEngineImpl.mContext, DeviceTools.getAppProcessName(getActivity()) + ".fileprovider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }

        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 4);
    }

    /**
     * Opens the system picker for external images. The result comes back under code 2, with the
     * chosen URI in the intent's data.
     */
    private void selectFromAlbum() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(i, 2);
    }

    /**
     * Asks the system crop activity to cut imageUri to a 16:9 aspect ratio and write a JPEG into a
     * new crop file instead of returning the bitmap in the result. The result comes back under
     * code 3.
     */
    private void cropPhoto() {

        FileStorage storestorage = new FileStorage();
        cropFile = storestorage.createCropFile();
        outputUri = Uri.fromFile(cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");//剪裁
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        /**
         * 尺寸
         */

        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 3);

    }

    /**
     * Started on the activity with code 5, together with the same permission list the checker
     * tests.
     */
    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(getActivity(), 5, PERMISSIONS);
    }
}
