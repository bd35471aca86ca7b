/*
 * Sets up the PPT drawing screen by putting a VideoPlayerFragment into frame_video and an
 * EditorPPTFragment, which is handed that player, into frame_edit of the shared editor layout. The
 * editor's OnFinished callback makes it load its own data through setData. The save button hands
 * off to its saveDB, and back only finishes.
 */
package com.belmerex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.belmerex.demo.sewisesdk.R;
import com.belmerex.fragment.EditorPPTFragment;
import com.belmerex.fragment.OnFinished;
import com.belmerex.fragment.VideoPlayerFragment;

/**
 * Draws on the PPT pages of the element while its video plays above; save keeps the page and the
 * drawings on the element.
 */
public class EditorPPTActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept as a field because the save click reaches it after onCreate has returned.
     */
    private EditorPPTFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belmerex_activity_editor);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_save).setOnClickListener(this);

        VideoPlayerFragment mVideoPlayerFragment = new VideoPlayerFragment();
        mFragment = new EditorPPTFragment();
        mFragment.setVideoPlayerFragment(mVideoPlayerFragment);
        // setData is not called in onCreate; it runs when the editor signals OnFinished.
        mFragment.setOnFinished(new OnFinished() {
            @Override
            public void onFinished() {
                mFragment.setData();
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_video, mVideoPlayerFragment);
        transaction.add(R.id.frame_edit, mFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.tv_save) {
            mFragment.saveDB();
        }
    }
}
