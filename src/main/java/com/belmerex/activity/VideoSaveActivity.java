/*
 * Drives the second editing step. One VideoPlayerFragment stays in frame_video while five page
 * fragments take turns in frame_edit, and onCreate wires them to each other and to this activity.
 * changeFragment pushes the page being left onto mHistory, and showFragment swaps pages by hide
 * and show, so back pops that stack before leaving. State is shared through statics of
 * JuniorEditorActivity and ReplaceVoiceActivity: the edited element, its edit flags, and the
 * refresh flag read on resume. Save is ignored while no element is held.
 */
package com.belmerex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.belmerex.api.model.VideoUtil;
import com.belmerex.demo.sewisesdk.R;
import com.belmerex.fragment.CutVideoFragment;
import com.belmerex.fragment.EditorInfoFragment;
import com.belmerex.fragment.EditorTextFragment;
import com.belmerex.fragment.OnFinished;
import com.belmerex.fragment.SpeechRecognitionFragment;
import com.belmerex.fragment.VideoPlayerFragment;
import com.belmerex.fragment.VideoSortFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Second step of editing a knowledge element: the player on top and, below it, one of the
 * pages 0 sort, 1 element info, 2 subtitle text, 3 speech recognition, 4 cut. The "data" extra
 * is the cut list handed over by the cut step. Back returns to the page shown before; save keeps
 * the edited element (its clips, cover and subtitles) and the editor behind reloads it.
 */
public class VideoSaveActivity extends BaseActivity implements View.OnClickListener {
    private FragmentManager fragmentManager;
    private final List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Stack of page indices left by changeFragment, which onBackPressed pops. Repeats are kept, so
     * going 0 to 2 to 0 to 2 leaves [0, 2, 0].
     */
    private final List<Integer> mHistory = new ArrayList<>();
    private Fragment mCurFragment;
    /**
     * Stays -1 until the first showFragment, so the first page shown pushes nothing onto the
     * history.
     */
    private int mCurIndex = -1;
    /**
     * Null until setThumbnail runs; it is passed as is to the sort page on save.
     */
    private String mThumbnail;
    private VideoPlayerFragment mVideoPlayerFragment;
    private VideoSortFragment mVideoSortFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belmerex_activity_editor);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_save).setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();

        mVideoPlayerFragment = new VideoPlayerFragment();
        mVideoSortFragment = new VideoSortFragment();
        EditorInfoFragment mEditorInfoFragment = new EditorInfoFragment();
        EditorTextFragment mEditorTextFragment = new EditorTextFragment();
        SpeechRecognitionFragment mSpeechRecognitionFragment = new SpeechRecognitionFragment();
        CutVideoFragment mCutVideoFragment = new CutVideoFragment();

        mVideoSortFragment.setVideoPlayerFragment(mVideoPlayerFragment);
        mVideoPlayerFragment.setmVideoSortFragment(mVideoSortFragment);
        mVideoSortFragment.setVideoSaveActivity(this);
        mEditorInfoFragment.setVideoPlayerFragment(mVideoPlayerFragment);
        mEditorInfoFragment.setVideoSaveActivity(this);
        mEditorInfoFragment.setVideoSortFragment(mVideoSortFragment);
        mEditorInfoFragment.setCutVideoFragment(mCutVideoFragment);
        mEditorTextFragment.setVideoPlayerFragment(mVideoPlayerFragment);
        mEditorTextFragment.setVideoSaveActivity(this);
        mSpeechRecognitionFragment.setVideoPlayerFragment(mVideoPlayerFragment);
        mSpeechRecognitionFragment.setVideoSaveActivity(this);
        mSpeechRecognitionFragment.setEditorTextFragment(mEditorTextFragment);
        mVideoPlayerFragment.setEditorTextFragment(mEditorTextFragment);

        // The adding order fixes the page indices, so inserting a page shifts every later index
        // that callers pass.
        mFragmentList.add(mVideoSortFragment);
        mFragmentList.add(mEditorInfoFragment);
        mFragmentList.add(mEditorTextFragment);
        mFragmentList.add(mSpeechRecognitionFragment);
        mFragmentList.add(mCutVideoFragment);

        // Read once and captured as final, so the sort page gets the cut list whenever it calls
        // back OnFinished.
        final String data = getIntent().getStringExtra("data");
        mVideoSortFragment.setOnFinished(new OnFinished() {
            @Override
            public void onFinished() {
                mVideoSortFragment.setData(data);
            }
        });

        // The player goes in its own transaction; showFragment(0) then adds the sort page in a
        // second one.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.frame_video, mVideoPlayerFragment);
        transaction.commitAllowingStateLoss();
        showFragment(0);
    }

    /**
     * Shows page index, remembering the page shown so far for back.
     */
    public void changeFragment(int index) {
        changFragmentByIndex(index);
    }

    public void changFragmentByIndex(int index) {
        // Calls for the same page or for a negative or past-the-end index are ignored and push
        // nothing. From page 0, changeFragment(2) then changeFragment(4) leaves the history as [0,
        // 2].
        if (index == mCurIndex || index < 0 || index >= mFragmentList.size()) {
            return;
        }
        if (mCurIndex >= 0) {
            mHistory.add(mCurIndex);
        }
        showFragment(index);
    }

    /**
     * The cover chosen for the element ("" for none).
     */
    public void setThumbnail(String thumbnail) {
        mThumbnail = thumbnail;
        // Without a shared element, only the field is set and the element is not marked as edited.
        if (JuniorEditorActivity.mKnowledgeElementsDB != null) {
            JuniorEditorActivity.mKnowledgeElementsDB.setThumbnail(thumbnail);
            JuniorEditorActivity.isEdit = true;
        }
    }

    private void showFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = mFragmentList.get(index);
        // Pages are hidden, not removed, so the FragmentManager does not pause or resume them on a
        // switch. These direct calls signal the switch to the old page and the re-shown one, while
        // a page added for the first time gets its own lifecycle instead.
        if (mCurFragment != null) {
            mCurFragment.onPause();
        }
        if (!fragment.isAdded()) {
            transaction.add(R.id.frame_edit, fragment);
        } else {
            fragment.onResume();
        }
        // Every other added page is hidden, so at most one page is visible; pages never shown stay
        // unadded.
        for (Fragment ft : mFragmentList) {
            if (ft == fragment) {
                transaction.show(ft);
            } else if (ft.isAdded()) {
                transaction.hide(ft);
            }
        }
        transaction.commitAllowingStateLoss();
        mCurFragment = fragment;
        mCurIndex = index;
    }

    /**
     * The videos chosen under 添加视频 (AddVideoActivity, result 110, "list") are added whole after
     * the element's clips.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; the request code is not.
        if (resultCode == 110 && data != null) {
            mVideoPlayerFragment.addVideoCut((List<VideoUtil>) data.getSerializableExtra("list"), null);
        }
    }

    /**
     * Back from the voice screen with a replaced voice, the player takes the element's new video.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is cleared before reloading, so the new video loads once per voice save.
        // sTime times 1000 is cast to long, so 2.5 becomes 2500 and 1.0005 becomes 1000.
        if (ReplaceVoiceActivity.isRefresh && JuniorEditorActivity.mKnowledgeElementsDB != null) {
            ReplaceVoiceActivity.isRefresh = false;
            mVideoPlayerFragment.setVideoPath((long) (JuniorEditorActivity.mKnowledgeElementsDB.getsTime() * 1000), JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath());
        }
    }

    @Override
    public void onBackPressed() {
        // Back pops the last page without pushing the current one, so 0 to 2 to 4 goes back to 2,
        // then to 0, then leaves.
        if (!mHistory.isEmpty()) {
            showFragment(mHistory.remove(mHistory.size() - 1));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_save && JuniorEditorActivity.mKnowledgeElementsDB != null) {
            // The sort page gets mThumbnail, which is still null if setThumbnail never ran.
            mVideoSortFragment.saveData(mThumbnail);
            mVideoPlayerFragment.saveData();
            JuniorEditorActivity.isEdit = false;
            JuniorEditorActivity.needRefresh = true;
            finish();
        }
    }
}
