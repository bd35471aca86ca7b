package com.belmerex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.belmerex.demo.sewisesdk.R;
import com.belmerex.dialog.BelmerexLoadingHelper;
import com.belmerex.fragment.OnFinished;
import com.belmerex.fragment.ReplaceVoiceFragment;
import com.belmerex.fragment.VideoPlayerRecordFragment;

/**
 * Records a new voice over parts of the element's video: the recording player on top, the voice
 * editor below; save puts the recorded voice into the element's video behind a progress dialog,
 * which the voice editor closes when it is done. isRefresh is set once a
 * replaced voice has been saved, so that the screens behind reload the element.
 */
public class ReplaceVoiceActivity extends BaseActivity implements View.OnClickListener {
    public static boolean isRefresh = false;
    private ReplaceVoiceFragment mReplaceVoiceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belmerex_activity_editor);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_save).setOnClickListener(this);

        VideoPlayerRecordFragment mVideoPlayerFragment = new VideoPlayerRecordFragment();
        mReplaceVoiceFragment = new ReplaceVoiceFragment();
        mReplaceVoiceFragment.setVideoPlayerFragment(mVideoPlayerFragment);
        mReplaceVoiceFragment.setOnFinished(new OnFinished() {
            @Override
            public void onFinished() {
                mReplaceVoiceFragment.setData();
            }
        });
        mReplaceVoiceFragment.setSaveDataLoading(new ReplaceVoiceFragment.SaveDataLoading() {
            @Override
            public void finish() {
                BelmerexLoadingHelper.dismissProgress();
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_video, mVideoPlayerFragment);
        transaction.add(R.id.frame_edit, mReplaceVoiceFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.tv_save) {
            BelmerexLoadingHelper.showProgress(R.string.belmerex_loading_addr, false, this);
            mReplaceVoiceFragment.saveData();
        }
    }
}
