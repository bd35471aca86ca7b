/*
 * Puts a VideoPlayerFragment into frame_video and a SettingFilterFragment, which is given that
 * player, into frame_edit, adding both in one transaction. When the settings fragment calls back
 * OnFinished, it loads its own values through setData.
 */
package com.belmerex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.belmerex.demo.sewisesdk.R;
import com.belmerex.fragment.SettingFilterFragment;
import com.belmerex.fragment.OnFinished;
import com.belmerex.fragment.VideoPlayerFragment;

/**
 * Sets brightness, saturation and contrast of the element's video; the player above shows them.
 */
public class SettingFilterVideoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belmerex_activity_editor);
        findViewById(R.id.btn_back).setOnClickListener(this);

        VideoPlayerFragment mVideoPlayerFragment = new VideoPlayerFragment();
        // Declared final so the anonymous OnFinished can reach it.
        final SettingFilterFragment mFragment = new SettingFilterFragment();
        mFragment.setVideoPlayerFragment(mVideoPlayerFragment);
        mFragment.setOnFinished(new OnFinished() {
            @Override
            public void onFinished() {
                mFragment.setData();
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_video, mVideoPlayerFragment);
        transaction.add(R.id.frame_edit, mFragment);
        // commitAllowingStateLoss still commits if state has already been saved, at the cost that
        // these adds may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
