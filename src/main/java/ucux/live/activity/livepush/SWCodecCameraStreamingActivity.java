/*
 * Streams the camera with software video and audio encoding, adding a watermark in the top-right
 * corner. Setup depends on members of BaseLivePushActivity being ready after super.onCreate:
 * grpAspect, cameraSurfaceView, the camera and microphone settings, mProfile, mIsNeedMuteFlag and
 * setFocusAreaIndicator. The activity passes itself as the preview-frame, state, surface, session,
 * status and audio listener, so those callbacks come from the base class. The manager is created,
 * muted if the flag is set, and prepared before the listeners are attached.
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

// using software codec
public class SWCodecCameraStreamingActivity extends BaseLivePushActivity {
    private static final String TAG = "SWCodecCameraStreaming";

    /**
     * Unlike the player screen, this intent carries no codec extra; the codec is fixed in
     * onCreate.
     */
    public static Intent newIntent(Context context, CourseSectionPublish bean) {
        Intent intent = new Intent(context, SWCodecCameraStreamingActivity.class);
        intent.putExtra("extra_data", bean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The base onCreate must run first since every view and setting used below is
            // inherited from it.
            super.onCreate(savedInstanceState);
            // set the mode of preview
            grpAspect.setShowMode(AspectFrameLayout.SHOW_MODE.REAL);
            // you can listen the preview data
            cameraSurfaceView.setCameraPreviewFrameListenerListener(this);
            // you can set the watermark
            WatermarkSetting watermarksetting = new WatermarkSetting(this);
            // Watermark from the app drawable, small size, alpha 180, placed at NORTH_EAST.
            watermarksetting.setLocation(WatermarkSetting.WATERMARK_LOCATION.NORTH_EAST);
            watermarksetting.setResourceId(R.drawable.app_cource_water_mark)
                    .setSize(WatermarkSetting.WATERMARK_SIZE.SMALL)
                    .setInJustDecodeBoundsEnabled(false)
                    .setAlpha(180);
            // set the current using software codec
            mMediaStreamingManager = new MediaStreamingManager(this, grpAspect, cameraSurfaceView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
            // The mute state comes from the inherited flag and is applied before prepare.
            mMediaStreamingManager.mute(mIsNeedMuteFlag);
            // prepare combines the camera, microphone, watermark and profile settings for this
            // manager.
            mMediaStreamingManager.prepare(mCameraStreamingSetting, mMicrophoneStreamingSetting, watermarksetting, mProfile);
            // set listeners
            mMediaStreamingManager.setStreamingStateListener(this);
            mMediaStreamingManager.setSurfaceTextureCallback(this);
            mMediaStreamingManager.setStreamingSessionListener(this);
            mMediaStreamingManager.setStreamStatusCallback(this);
            mMediaStreamingManager.setAudioSourceCallback(this);
            // Inherited helper, called last once the manager exists.
            setFocusAreaIndicator();
        } catch (Exception ex) {
            // Any setup failure goes to AppUtil.onActivityLoadError instead of crashing.
            ex.printStackTrace();
            AppUtil.onActivityLoadError(this, ex);
        }
    }
}
