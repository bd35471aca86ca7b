/*
 * Lets the user pick one of three picture adjustments with a radio group and set its level with a
 * seek bar. When a drag ends, the level is scaled into brightness, saturation or contrast, and all
 * three are written as an eq filter string into VideoEditFragment's static settingFilter. The
 * injected player fragment is then reloaded at the start time of the element held by
 * JuniorEditorActivity. A one-shot callback fires after the first layout pass.
 */
package com.belmerex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.belmerex.activity.JuniorEditorActivity;
import com.belmerex.api.MyLog;
import com.belmerex.demo.sewisesdk.R;

public class SettingFilterFragment extends Fragment implements AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = SettingFilterFragment.class.getSimpleName();
    private Handler mHandler = new Handler();

    private SeekBar seekBarVideo;

    private VideoPlayerFragment mVideoPlayerFragment;

    /**
     * Selects which field onStopTrackingTouch writes: 0 brightness, 1 saturation, 2 contrast; a
     * checked id outside the three radio ids leaves it unchanged.
     */
    private int modelType = 0;//模式0为亮度

    /**
     * These three are only changed in onStopTrackingTouch and keep their last values across mode
     * switches for the life of this instance.
     */
    private float brightness = 0.0f;
    private float contrast = 1.0f;
    private float saturation = 1.0f;

    /**
     * One-shot: cleared after the first global layout runs it, so a callback set later than that
     * never fires.
     */
    private OnFinished onFinished;

    public void setVideoPlayerFragment(VideoPlayerFragment videoPlayerFragment) {
        this.mVideoPlayerFragment = videoPlayerFragment;
    }

    public void setOnFinished(OnFinished onFinished) {
        this.onFinished = onFinished;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_filter, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {
        seekBarVideo = (SeekBar) view.findViewById(R.id.seekBarVideo);

        seekBarVideo.setOnSeekBarChangeListener(this);

        RadioGroup mRadioGroup = (RadioGroup) view.findViewById(R.id.mRadioGroup);

        // Checked before the listener is attached, so this default does not reach
        // onCheckedChanged; modelType's initial 0 already matches it.
        mRadioGroup.check(R.id.radio_light_sun);//设置默认选项
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radio_light_sun) {
                    MyLog.i(TAG, "亮度");
                    modelType = 0;
                } else if (i == R.id.radio_warm_tones) {
                    MyLog.i(TAG, "暖色调");
                    modelType = 1;
                } else if (i == R.id.radio_contrast) {
                    MyLog.i(TAG, "对比度");
                    modelType = 2;
                }
            }
        });

        // The listener stays registered and runs on every layout pass, but nulling onFinished
        // limits the callback to one call.
        mRadioGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (onFinished != null) {
                    onFinished.onFinished();
                    onFinished = null;
                }
            }
        });
    }

    /**
     * Element times are in seconds and the player takes milliseconds, e.g. sTime 2.5 becomes 2500.
     * Requires JuniorEditorActivity.mKnowledgeElementsDB to be set.
     */
    public void setData() {
        if (mVideoPlayerFragment != null) {
            mVideoPlayerFragment.setVideoPath((long) (JuniorEditorActivity.mKnowledgeElementsDB.getsTime() * 1000.0), JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath());
            mVideoPlayerFragment.setStartTime((long) (JuniorEditorActivity.mKnowledgeElementsDB.getsTime() * 1000.0));
            mVideoPlayerFragment.setEndTime((long) (JuniorEditorActivity.mKnowledgeElementsDB.geteTime() * 1000.0));
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Worked example: progress 50 gives 0.5, so mode 0 sets brightness 0.5, mode 1 sets
        // saturation 1.5 and mode 2 sets contrast 1.0.
        float process = seekBar.getProgress() / 100.0f;
        switch (modelType) {
            case 0:
                brightness = process;
                break;
            case 1:
                saturation = process * 3;
                break;
            case 2:
                contrast = process * 2;
                break;
        }

        // All three fields go into the filter every time, so values set in earlier modes are kept.
        // Fields never touched keep their neutral defaults.
        String filter = "eq=brightness=" + brightness + ":contrast=" + contrast + ":saturation=" + saturation;

        // Static, so the string outlives this fragment and is the same value VideoEditFragment and
        // any other reader sees.
        VideoEditFragment.settingFilter = filter;

        // Only the path and start position are reloaded here; unlike setData, start and end times
        // are not reset.
        if (mVideoPlayerFragment != null) {
            mVideoPlayerFragment.setVideoPath((long) (JuniorEditorActivity.mKnowledgeElementsDB.getsTime() * 1000.0), JuniorEditorActivity.mKnowledgeElementsDB.getVideoPath());
        }
    }
}
