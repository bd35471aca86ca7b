/*
 * Static entry points for live streaming and playback. It sets up the streaming SDK, picks a
 * camera, and passes device and codec queries on to Pusher and PlayerManager singletons. It also
 * builds player options from the codec and stream-type constants defined here.
 */
package ucux.live.manager;

import android.content.Context;

import com.pili.pldroid.player.AVOptions;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingEnv;

import ucux.live.share.base.Pusher;
import ucux.share.base.PlayerManager;

/**
 * 网校管理器
 */
public class LiveManager {

    public static void init(Context context) {
        // The SDK is given the application context so it does not keep a reference to a
        // short-lived activity.
        StreamingEnv.init(context.getApplicationContext());
    }

    public static CameraStreamingSetting.CAMERA_FACING_ID chooseCameraFacingId() {
        // Prefers the front camera and falls back to the back camera only when no front camera is
        // reported.
        return CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)
                ? CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
                : CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
    }

    public static final String testUrl1 = "rtmp://live.hkstv.hk.lxdns.com/live/hks";
    public static final String testUrl2 = "rtmp://live.ucuxin.com/ucuxin/12345";

    /**
     * These values are written directly into the player's "mediacodec" option, so 0 and 1 must
     * stay as they are.
     */
    public static final int MEDIA_CODEC_SOFT = 0;
    public static final int MEDIA_CODEC_HD = 1;

    /**
     * These values are written into the player's "live-streaming" option, where 1 turns on the
     * live buffering behaviour.
     */
    public static final int LIVE_STREAMING_TYPE_PLAY_BACK = 0;
    public static final int LIVE_STREAMING_TYPE_LIVE = 1;

    public final static String EXTRA_MEDIA_CODEC = "mediaCodec";

    /**
     * Milliseconds, so the player waits 10 seconds to prepare.
     */
    public static final int AV_PREPARE_TIMEOUT = 10000;

    public static boolean isDeviceEnableLivePush() {
        return Pusher.INSTANCE.isDeviceEnableLivePush();
    }

    public static int getDefaultCodeEc(){
        return PlayerManager.INSTANCE.getDefaultCodeEc();
    }

    /**
     * Example: createAVOptions(LIVE_STREAMING_TYPE_LIVE, MEDIA_CODEC_HD, true) yields
     * timeout=10000, live-streaming=1 and mediacodec=1.
     */
    public static AVOptions createAVOptions(int liveStreamingType, int codec, boolean realTime) {
        AVOptions mAVOptions = new AVOptions();
        // the unit of timeout is ms
        mAVOptions.setInteger("timeout", AV_PREPARE_TIMEOUT);
        // Some optimization with buffering mechanism when be set to 1
        mAVOptions.setInteger("live-streaming", liveStreamingType);
        // 1 -> hw codec enable, 0 -> disable [recommended]
        mAVOptions.setInteger("mediacodec", codec);
        return mAVOptions;
    }
}
