/*
 * Starts a camera live stream that encodes video and audio with hardware codecs and stamps a small
 * image watermark on the output. newIntent packs the course section under the extra_data key.
 * onCreate builds the MediaStreamingManager from the views and streaming settings inherited from
 * BaseLivePushActivity. It then registers this activity for the manager's state, session, surface
 * and status callbacks.
 */
package ucux.live.activity.livepush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.WatermarkSetting;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.bean.temp.CourseSectionPublish;

public class HWCodecCameraStreamingActivity extends BaseLivePushActivity {
    private final static String TAG = "HWCodecCameraStreaming";

    @SuppressWarnings("unused")
    public static Intent newIntent(Context context, CourseSectionPublish courseSection) {
        Intent intent = new Intent(context, HWCodecCameraStreamingActivity.class);
        intent.putExtra("extra_data", courseSection);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The view fields and streaming settings used below must already be set when the
            // parent onCreate returns.
            super.onCreate(savedInstanceState);

            grpAspect.setShowMode(AspectFrameLayout.SHOW_MODE.REAL);
            cameraSurfaceView.setCameraPreviewFrameListenerListener(this);
            WatermarkSetting watermarkSetting = new WatermarkSetting(this);
            watermarkSetting.setResourceId(R.drawable.app_cource_water_mark)
                    .setInJustDecodeBoundsEnabled(false)
                    .setSize(WatermarkSetting.WATERMARK_SIZE.SMALL)
                    .setAlpha(180)
                    .setCustomPosition(0.5f, 0.01f);
            mMediaStreamingManager = new MediaStreamingManager(this, grpAspect, cameraSurfaceView, AVCodecType.HW_VIDEO_WITH_HW_AUDIO_CODEC);  // hw codec
            mMediaStreamingManager.mute(mIsNeedMuteFlag);
            // prepare receives the watermark built above together with the inherited camera,
            // microphone and profile settings.
            mMediaStreamingManager.prepare(mCameraStreamingSetting, mMicrophoneStreamingSetting, watermarkSetting, mProfile);
            mMediaStreamingManager.setStreamingStateListener(this);
            mMediaStreamingManager.setSurfaceTextureCallback(this);
            mMediaStreamingManager.setStreamingSessionListener(this);
            mMediaStreamingManager.setStreamStatusCallback(this);
            setFocusAreaIndicator();
        } catch (Exception e) {
            // Any failure while setting up the stream is reported through onActivityLoadError
            // instead of crashing the activity.
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

}
