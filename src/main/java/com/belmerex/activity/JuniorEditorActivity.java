/*
 * Edits one knowledge element, loaded from the database by the numeric "id" intent extra. It
 * switches between a video-edit pane and an attribute pane, and it opens a separate PPT editor.
 * onCreate finishes early when the id is not numeric or no record is found. Otherwise it builds
 * the fragments, then checks on a pool thread that free external storage exceeds 200 MB plus the
 * total size of the direction's videos; if not, a dialog closes the screen. The record, isEdit,
 * needRefresh, mActivity and the question extras are public static, so code outside the class can
 * reach them. onResume reloads the record when needRefresh is set, and onDestroy resets
 * VideoEditFragment's static filter and rotate fields.
 */
package com.belmerex.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.belmerex.api.MyLog;
import com.belmerex.api.db.ControlDb;
import com.belmerex.api.db.KnowledgeDB;
import com.belmerex.api.db.KnowledgeElementsDB;
import com.belmerex.api.thread.BelmerexThreadPoolManager;
import com.belmerex.api.tools.FileTools;
import com.belmerex.api.tools.NumberTools;
import com.belmerex.demo.sewisesdk.R;
import com.belmerex.dialog.BelmerexDialogUtils;
import com.belmerex.dialog.BelmerexLoadingHelper;
import com.belmerex.fragment.KlgElementAttFragment;
import com.belmerex.fragment.OnFinished;
import com.belmerex.fragment.VideoEditFragment;
import com.belmerex.fragment.VideoPlayerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.xutils.ex.DbException;

/**
 * 导播编辑学
 *
 */
public class JuniorEditorActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = JuniorEditorActivity.class.getSimpleName();
    private Resources mResources;
    private RadioButton rBtn_video_edit, rBtn_PPT, rBtn_attribute;
    private FragmentManager fragmentManager;
    private VideoEditFragment mVideoFragment;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private Fragment mCurFagment;
    public static KnowledgeElementsDB mKnowledgeElementsDB;
    private VideoPlayerFragment mVideoPlayerFragment;
    /**
     * Records whether the player was running when the user switched to the attribute pane, so
     * switching back resumes playback only in that case.
     */
    private boolean isVideoPlaying = false;//判断是否在播放
    /**
     * When true, both the back button and the system back ask for confirmation before closing.
     */
    public static boolean isEdit = false;//是否编辑过
    public static String startQuestionAction;
    public static String startQuestionData;
    private KlgElementAttFragment mElementAttFragment;
    /**
     * Read and cleared in onResume, so each true value triggers exactly one reload.
     */
    public static boolean needRefresh = false;
    public static JuniorEditorActivity mActivity;
    /**
     * onResume uses this to restore the radio state. A PPT click never changes it, so after
     * returning from the PPT editor the previous tab is checked again.
     */
    private int checakIndex = 0;//0视频编辑 1属性

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junior_editor);

        mActivity = this;
        String id = getIntent().getStringExtra("id");
        startQuestionAction = getIntent().getStringExtra("startQuestionAction");
        startQuestionData = getIntent().getStringExtra("startQuestionData");
        // Without a numeric id the screen finishes and initView never runs.
        if (!NumberTools.isNum(id)) {
            finish();
        } else {
            long kId = Long.valueOf(id);
            try {
                mKnowledgeElementsDB = ControlDb.getInstance().getKnowledgeElementsDB(kId);
            } catch (DbException e) {
                e.printStackTrace();
            }
            MyLog.i(TAG, "-------------------------------");
            if (mKnowledgeElementsDB == null) {
                finish();
            } else {
                mResources = getResources();

                MyLog.i(TAG, "mKnowledgeElementsDB:" + mKnowledgeElementsDB.getDirect_id());

                initView();

                BelmerexThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the main thread because getVideoSize walks database rows and
                        // reads file lengths. showTextExit posts its dialog back to the main
                        // thread.
                        long availabel = FileTools.GetAvailabelMemory(JuniorEditorActivity.this, Environment.getExternalStorageDirectory());
                        MyLog.i(TAG, "availabel:" + availabel);
                        long length = getVideoSize();
                        // 200*1024*1024 = 209,715,200 still fits in an int before it is widened to
                        // long. With 150 MB of videos, more than 350 MB must be free.
                        if (availabel < 200 * 1024 * 1024 + length) {
                            showTextExit("内存空间剩余不足,无法保存课时");

                        }
                    }
                });
            }
        }
    }

    /**
     * Although it is declared after onCreate, the field is set when the instance is built, before
     * onCreate runs, so it is ready when the pool task posts to it.
     */
    private Handler mHanlder = new Handler();

    private void showTextExit(final String msg) {
        mHanlder.post(new Runnable() {
            @Override
            public void run() {
                // Any button in the dialog finishes the activity, so a storage shortfall always
                // closes the screen.
                BelmerexLoadingHelper.dismissProgress();
                BelmerexDialogUtils.showNotifyDialog(JuniorEditorActivity.this, mResources.getString(R.string.belmerex_dialog_warm_tips), msg, mResources.getString(R.string.belmerex_dialog_negative), new BelmerexDialogUtils.OnDialogClickListener() {
                    @Override
                    public void onClick(boolean okOrCancle) {
                        finish();
                    }
                });
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();


        // The PPT radio is always unchecked here, because choosing PPT opens another activity
        // instead of a pane.
        if (checakIndex == 0) {
            rBtn_video_edit.setChecked(true);
            rBtn_PPT.setChecked(false);
            rBtn_attribute.setChecked(false);
        } else if (checakIndex == 1) {
            rBtn_video_edit.setChecked(false);
            rBtn_PPT.setChecked(false);
            rBtn_attribute.setChecked(true);
        }
        if (needRefresh) {
            needRefresh = false;
            updata();
        }
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        rBtn_video_edit = (RadioButton) findViewById(R.id.rBtn_video_edit);
        rBtn_video_edit.setOnClickListener(this);
        rBtn_PPT = (RadioButton) findViewById(R.id.rBtn_PPT);
        rBtn_PPT.setOnClickListener(this);
        rBtn_attribute = (RadioButton) findViewById(R.id.rBtn_attribute);
        rBtn_attribute.setOnClickListener(this);

        fragmentManager = getSupportFragmentManager();


        mVideoFragment = new VideoEditFragment();
        mFragmentList.add(mVideoFragment);
        // The record is passed to the fragment inside its OnFinished callback rather than right
        // away. updata later pushes reloads directly.
        mVideoFragment.setOnFinished(new OnFinished() {
            @Override
            public void onFinished() {
                mVideoFragment.setVideoPath(mKnowledgeElementsDB);
            }
        });
        mVideoPlayerFragment = new VideoPlayerFragment();
        mVideoFragment.setVideoPlayerFragment(mVideoPlayerFragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The player and attribute fragments each get their own container. Those containers are
        // shown and hidden by visibility in onClick, not by changFragmentByIndex.
        transaction.add(R.id.frame_video, mVideoPlayerFragment);
        transaction.show(mVideoPlayerFragment);
        transaction.commitAllowingStateLoss();

        mElementAttFragment = new KlgElementAttFragment();
        mElementAttFragment.setOnFinished(new OnFinished() {
            @Override
            public void onFinished() {
                mElementAttFragment.setKlgElement(mKnowledgeElementsDB);
            }
        });
        FragmentTransaction mElementAttTransaction = fragmentManager.beginTransaction();
        mElementAttTransaction.add(R.id.frame_attribute, mElementAttFragment);
        mElementAttTransaction.show(mElementAttFragment);
        mElementAttTransaction.commitAllowingStateLoss();

        // mFragmentList holds only the video-edit fragment, so 0 is the only valid index.
        changFragmentByIndex(0);
    }

    private void updata() {
        //返回时刷新
        if (mKnowledgeElementsDB != null) {
            try {
                // Re-reads the record by id so edits made in other screens show up. If a
                // DbException occurs, the old object stays, and both fragments receive whatever is
                // held.
                mKnowledgeElementsDB = ControlDb.getInstance().getKnowledgeElementsDB(mKnowledgeElementsDB.getId());
            } catch (DbException e) {
                e.printStackTrace();
            }

            mVideoFragment.setVideoPath(mKnowledgeElementsDB);
            mElementAttFragment.setKlgElement(mKnowledgeElementsDB);
        }
    }

    /**
     * 通过索引更换Fragment
     *
     * @param index
     */
    private void changFragmentByIndex(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = getFragmentByIndex(index);
        if (mCurFagment != null) {
            // The outgoing fragment's onPause and an already-added incoming fragment's onResume
            // are called by hand. Reselecting the current fragment therefore calls both on the
            // same instance.
            mCurFagment.onPause();

        }
        if (!fragment.isAdded()) {
            transaction.add(R.id.frame_preliminary_edit, fragment);
        } else {

            fragment.onResume();
        }

        // Every listed fragment is hidden except the chosen one, which becomes mCurFagment.
        for (Fragment ft : mFragmentList) {
            if (fragment == ft) {
                transaction.show(ft);
                mCurFagment = fragment;
            } else {
                transaction.hide(ft);
            }
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, at
        // the cost of not restoring it.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 通过索引获取Fragment
     *
     * @param index
     * @return
     */
    private Fragment getFragmentByIndex(int index) {
        Fragment fragment = mFragmentList.get(index);

        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            if (isEdit) {
                // Only the positive button closes the screen; cancelling keeps the edits.
                BelmerexDialogUtils.showConfirmDialog(this, null, "确认放弃所有操作", "确定", "取消", new BelmerexDialogUtils.OnDialogClickListener() {
                    @Override
                    public void onClick(boolean okOrCancle) {
                        if (okOrCancle) {
                            finish();
                        }
                    }
                });
            } else {
                finish();
            }

        } else if (v.getId() == R.id.rBtn_video_edit) {
            findViewById(R.id.frame_attribute).setVisibility(View.GONE);
            findViewById(R.id.frame_video).setVisibility(View.VISIBLE);
            findViewById(R.id.frame_preliminary_edit).setVisibility(View.VISIBLE);

            if (mVideoPlayerFragment != null && isVideoPlaying) {
                // Playback resumes only if it was running when the user left for the attribute
                // pane.
                mVideoPlayerFragment.videoPlayer();
            }

            checakIndex = 0;
        } else if (v.getId() == R.id.rBtn_PPT) {//PPT编辑
            Intent mIntent = new Intent(this, EditorPPTActivity.class);
            mIntent.putExtra("id", mKnowledgeElementsDB.getId());
            startActivity(mIntent);
        } else if (v.getId() == R.id.rBtn_attribute) {
            findViewById(R.id.frame_attribute).setVisibility(View.VISIBLE);
            findViewById(R.id.frame_video).setVisibility(View.GONE);
            findViewById(R.id.frame_preliminary_edit).setVisibility(View.GONE);

            if (mVideoPlayerFragment != null) {
                // The playing state is saved before stopping, so returning to video edit can
                // restore it.
                isVideoPlaying = mVideoPlayerFragment.isPlaying();
                if (isVideoPlaying) mVideoPlayerFragment.videoStop();
            }

            checakIndex = 1;

        }
    }

    @Override
    public void onBackPressed() {
        if (isEdit) {
            // The same rule as the back button. super.onBackPressed is not called, so this fully
            // replaces the default back handling.
            BelmerexDialogUtils.showConfirmDialog(this, null, "确认放弃所有操作", "确定", "取消", new BelmerexDialogUtils.OnDialogClickListener() {
                @Override
                public void onClick(boolean okOrCancle) {
                    if (okOrCancle) {
                        finish();
                    }
                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These static values outlive the activity, so they are reset here for the next editor.
        VideoEditFragment.rotate = -1;
        VideoEditFragment.filterModel = -1;
        VideoEditFragment.settingFilter = "";
    }

    private long getVideoSize() {
        // Keyed by path, so a file used by several elements is counted once. Two elements sharing
        // a 50 MB file plus one 30 MB file give 80 MB.
        Map<String, Long> map = new Hashtable<>();
        long size = 0;
        // An empty direct id gives a size of 0, so only the 200 MB floor applies.
        if (!TextUtils.isEmpty(mKnowledgeElementsDB.getDirect_id())) {
            List<KnowledgeDB> mKnowledgeDBs = null;
            try {
                mKnowledgeDBs = ControlDb.getInstance().getKnowledgeDBList(mKnowledgeElementsDB.getDirect_id());
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (mKnowledgeDBs != null) {
                for (int i = 0; i < mKnowledgeDBs.size(); i++) {
                    KnowledgeDB mKnowledgeDB = mKnowledgeDBs.get(i);
                    List<KnowledgeElementsDB> mKnowledgeElementsDBs = null;
                    try {
                        mKnowledgeElementsDBs = ControlDb.getInstance().getKnowledgeElementsDBList(mKnowledgeDB.getKey());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    if (mKnowledgeElementsDBs != null) {
                        for (int j = 0; j < mKnowledgeElementsDBs.size(); j++) {
                            KnowledgeElementsDB knowledgeElementsDB = mKnowledgeElementsDBs.get(j);
                            String path = knowledgeElementsDB.getVideoPath();
                            File file = new File(path);
                            // File.length returns 0 for a missing file, so absent videos add
                            // nothing.
                            map.put(path, file.length());
                        }
                    }
                }

                for (String path : map.keySet()) {
                    long length = map.get(path);
                    MyLog.i(TAG, "文件大小" + " path:" + path + ",length:" + length);

                    size += length;
                }

                MyLog.i(TAG, "文件大小size:" + size);
            }
        }

        return size;
    }
}
