/*
 * Builds default settings objects for a live push stream: watermark, streaming profile,
 * audio/video bitrate profiles, camera settings and microphone settings. The object holds no
 * state, and each function builds a new settings object on every call. Quality levels map to
 * bitrate presets through createAVProfileByAVType. Every preset goes through one private builder,
 * which turns kbps values into the bit rates the library takes.
 */
package ucux.live.share.base

import android.content.Context

import com.qiniu.pili.droid.streaming.CameraStreamingSetting
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting
import com.qiniu.pili.droid.streaming.StreamingProfile
import com.qiniu.pili.droid.streaming.WatermarkSetting

import ucux.live.R
import ucux.share.base.setAVType

object PlayerHelper {
    fun createDefaultWatermarkSetting(context: Context): WatermarkSetting {
        val waterMark = WatermarkSetting(context)

        val setting = waterMark.setLocation(WatermarkSetting.WATERMARK_LOCATION.NORTH_EAST)
                .setResourceId(R.drawable.area_live_water_mark)
                .setSize(WatermarkSetting.WATERMARK_SIZE.SMALL)
                .setInJustDecodeBoundsEnabled(false)
        setting.setAlpha(180)

        return waterMark
    }

    /**
     * url defaults to null and avType to HD. A null or empty url skips setPublishUrl, so the
     * profile has no publish URL from here.
     */
    fun createDefaultStreamingProfile(url: String? = null, avType: BaseLivePushView.AVType = BaseLivePushView.AVType.HD): StreamingProfile {
        val profile = StreamingProfile()
        if (url != null && !url.isEmpty())
            profile.setPublishUrl(url)

        profile.setAVType(avType)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                .setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Auto)
                .setStreamStatusConfig(StreamingProfile.StreamStatusConfig(3))
                .setSendingBufferProfile(StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000))

        return profile
    }

    fun createAVProfileByAVType(avType: BaseLivePushView.AVType): StreamingProfile.AVProfile {
        // The when has no else branch, so adding a value to AVType stops this from compiling until
        // a branch is added.
        return when (avType) {
            BaseLivePushView.AVType.HD -> createHDAVProfile()
            BaseLivePushView.AVType.FHD -> createFHDAVProfile()
            BaseLivePushView.AVType.SD -> createSDAVProfile()
        }
    }

    /**
     * The speed and super HD presets are not reached from createAVProfileByAVType. Only a direct
     * call uses them.
     */
    fun createSpeedAVProfile(): StreamingProfile.AVProfile = createAVProfile(vkbps = 250)

    fun createSDAVProfile(): StreamingProfile.AVProfile = createAVProfile(vkbps = 500)

    fun createHDAVProfile(): StreamingProfile.AVProfile = createAVProfile()

    fun createFHDAVProfile(): StreamingProfile.AVProfile = createAVProfile(vkbps = 1200, akbps = 128)

    fun createSuperHDAVProfile(): StreamingProfile.AVProfile = createAVProfile(vkbps = 2000, akbps = 128)

    /**
     * The defaults give the HD preset: 800 kbps video, 64 kbps audio, 25 fps, 44100 Hz and
     * maxKeyFrame 48.
     */
    private fun createAVProfile(vkbps: Int = 800, akbps: Int = 64, fps: Int = 25, aHz: Int = 44100, maxKeyFrame: Int = 48): StreamingProfile.AVProfile {
        // kbps is multiplied by 1024. For example, 64 becomes 65536, and FHD's 1200 video kbps
        // becomes 1228800.
        val aProfile = StreamingProfile.AudioProfile(aHz, akbps * 1024)
        val vProfile = StreamingProfile.VideoProfile(fps, vkbps * 1024, maxKeyFrame, StreamingProfile.H264Profile.MAIN)
        return StreamingProfile.AVProfile(vProfile, aProfile)
    }

    fun createDefaultCameraStreamingSetting(cameraId: CameraStreamingSetting.CAMERA_FACING_ID): CameraStreamingSetting {
        val csSetting = CameraStreamingSetting()

        // Uses the given camera facing with a small 16:9 preview, built-in face beauty on and no
        // video filter. Touch focus resets after 3000 ms.
        csSetting.setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setCameraFacingId(cameraId)
                .setBuiltInFaceBeautyEnabled(true)
                .setResetTouchFocusDelayInMs(3000)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.SMALL)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setFaceBeautySetting(CameraStreamingSetting.FaceBeautySetting(1.0f, 1.0f, 0.8f))
                .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE)
        return csSetting
    }

    fun createDefaultMicrophoneStreamingSetting(): MicrophoneStreamingSetting {
        val setting = MicrophoneStreamingSetting()
        setting.isBluetoothSCOEnabled = false
        return setting
    }
}
