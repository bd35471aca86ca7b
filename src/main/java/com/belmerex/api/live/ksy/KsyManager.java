/*
 * Drives camera capture, preview, encoding, recording and captions through one KSYStreamer, behind
 * the LiveManage interface. The constructor builds and configures the streamer, then wraps it in a
 * KsyCaptionHelper. Its setup covers a push URL ending in a random UUID, audio/video settings from
 * the config model, an encode method chosen from the device report, listeners and a default
 * filter. Later calls for preview, recording, camera, rotation and filters all act on that shared
 * streamer. onPause and onResume move it between offscreen and on-screen preview, and leaveChannel
 * releases the streamer and then the caption helper.
 */
package com.belmerex.api.live.ksy;

import android.content.Context;
import android.view.TextureView;

import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.util.device.DeviceInfo;
import com.ksyun.media.streamer.util.device.DeviceInfoTools;
import com.belmerex.api.MyLog;
import com.belmerex.api.live.ILiveManageStatusListen;
import com.belmerex.api.live.LiveManage;
import com.belmerex.api.live.caption.CaptionManage;
import com.belmerex.api.live.caption.KsyCaptionHelper;
import com.belmerex.api.live.model.DBLiveAVConfigModel;
import com.belmerex.api.live.model.FUManagerModel;
import com.belmerex.demo.sewisesdk.R;

import java.util.UUID;

public class KsyManager extends LiveManage {
    private static final String TAG = KsyManager.class.getSimpleName();
    private Context context;
    /**
     * Read only in the constructor. When true, the encode method follows the device's H.264
     * report; otherwise method 2 is used.
     */
    private boolean isAutoHardware = true;//自动选择硬编或软编
    /**
     * Last config applied by setLiveAVConfing. setRotateDegrees applies it again, so it must stay
     * non-null.
     */
    private DBLiveAVConfigModel avConfigModel;
    private KSYStreamer mStreamer;
    private CaptionManage mCaptionManage;

    /**
     * Precondition: _avConfigModel is non-null, because setLiveAVConfing reads its width, height,
     * bitrate and FPS during construction.
     */
    public KsyManager(Context context, DBLiveAVConfigModel _avConfigModel){
        this.context  = context;
        this.avConfigModel = _avConfigModel;

        mStreamer = new KSYStreamer(context);
        // Each instance pushes to its own path, because a fresh random UUID is appended after
        // /live/.
        mStreamer.setUrl("rtmp://" + context.getString(R.string.cloud_base_url) + "/live/" + UUID.randomUUID());
        mStreamer.setPreviewFps(30);
        mStreamer.setIFrameInterval(1);
        mStreamer.setPreviewResolution(3);
        // Must run after mStreamer is assigned above; called earlier, its null guard would skip
        // every A/V setting.
        setLiveAVConfing(avConfigModel);

        //软硬编码
        if (isAutoHardware) {
            DeviceInfo mDeviceInfo = DeviceInfoTools.getInstance().getDeviceInfo();
            MyLog.i(TAG, "是否支持软硬编码：" + mDeviceInfo.printDeviceInfo());
            MyLog.i(TAG, "是否支持软硬编码encode_h264："+mDeviceInfo.encode_h264);
            // Example: a device reporting encode_h264 == 1 gets method 2; any other value,
            // including 0, gets method 3.
            if (mDeviceInfo.encode_h264 == 1) {
                mStreamer.setEncodeMethod(2);
            } else {
                mStreamer.setEncodeMethod(3);
            }
        } else {
            mStreamer.setEncodeMethod(2);
        }

        mStreamer.setRotateDegrees(0);

        mStreamer.setOnInfoListener(mOnInfoListener);
        mStreamer.setOnErrorListener(mOnErrorListener);

        mStreamer.setCameraFacing(1);
        mStreamer.setEnableRepeatLastFrame(false);

        // Filter id 18 is the one setRetouchLevel applies for level 3, so a new streamer starts at
        // that level.
        mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 18);

        // The caption helper is built on this streamer and is released right after it in
        // leaveChannel.
        mCaptionManage = new KsyCaptionHelper(context, mStreamer);
    }

    /**
     * Kept so onResume can reattach the on-screen preview after onPause moved rendering offscreen;
     * null until setPreviewView supplies a view.
     */
    private TextureView mTextureView;

    @Override
    public void joinChannel(String roomId, int role, int userId) {

    }

    @Override
    public void leaveChannel() {
        // Releases the streamer first, then the caption helper built on it; neither field is reset
        // here.
        mStreamer.release();
        mCaptionManage.release();
    }

    @Override
    public void setPreviewView(TextureView textureView) {
        mTextureView = textureView;
        // A null view is stored but not passed to the streamer, so the streamer keeps its previous
        // display target.
        if (mTextureView != null) {
            mStreamer.setDisplayPreview(mTextureView);
        }
    }

    @Override
    public void startPreviewView() {
        mStreamer.startCameraPreview();
    }

    @Override
    public void stopPreviewView() {
        mStreamer.stopCameraPreview();
    }

    @Override
    public void startPushStream(TextureView textureView) {

    }

    @Override
    public void stopPushStream() {

    }

    @Override
    public void startPullStream(TextureView textureView, int userId) {

    }

    @Override
    public void stopPullStream(int userid) {

    }

    @Override
    public FUManagerModel getFUManagerModel() {
        // Always returns null, so callers must handle a missing model.
        return null;
    }

    @Override
    public void setLiveManageStatusListen(ILiveManageStatusListen iLiveManageStatusListen) {

    }

    @Override
    public void requestJoinLive(int fromUserId, int toUserId, String nickName, String photo) {

    }

    @Override
    public void respondJoinLive(int fromUserId, int toUserId, int code) {

    }

    @Override
    public void endJoinLive(int fromUserId, int toUserId) {

    }

    @Override
    public void setLiveAVConfing(DBLiveAVConfigModel dbLiveAVConfigModel) {
        // Does nothing while mStreamer is null. Otherwise it applies the model's width, height,
        // video bitrate and FPS, and fixes audio at 44100 Hz, 48 kbit/s and one channel.
        if (mStreamer != null) {
            mStreamer.setPreviewResolution(3);
            // The model is stored only inside the guard, so a call made while the streamer is null
            // keeps the old avConfigModel.
            avConfigModel = dbLiveAVConfigModel;
            mStreamer.setTargetResolution(avConfigModel.getVideoResolutionWidth(), avConfigModel.getVideoResolutionHeight());
            mStreamer.setVideoKBitrate(avConfigModel.getVideoBitrate());
            mStreamer.setTargetFps(avConfigModel.getVideoFPS());
            mStreamer.setAudioSampleRate(44100);
            mStreamer.setAudioKBitrate(48);
            mStreamer.setAudioChannels(1);
            mStreamer.setAudioEncodeProfile(1);
            mStreamer.setVideoEncodeProfile(3);
        }
    }

    @Override
    public void setVideoProfile(int type, boolean isAuto) {

    }

    @Override
    public void startRecording(String path) {
        MyLog.i(TAG, "startRecording : " + path);
        mStreamer.startRecord(path);
    }

    @Override
    public void stopRecording() {
        MyLog.i(TAG, "stopRecording");
        mStreamer.stopRecord();
    }

    @Override
    public void setFrontCameraMirror(boolean isChecked) {
        MyLog.i(TAG, "setFrontCameraMirror " + isChecked);
        // Sets mirroring on preview mixer index 0 only.
        mStreamer.getImgTexPreviewMixer().setMirror(0, isChecked);
    }

    @Override
    public void setFrontCammera(boolean isFrontCamera) {
        MyLog.i(TAG, "setFrontCammera " + isFrontCamera);
        // switchCamera is called whatever the flag says, so each call flips the current camera.
        mStreamer.switchCamera();
    }

    @Override
    public void setRotateDegrees(int rotate) {
        MyLog.i(TAG, "setRotateDegrees " + rotate);
        mStreamer.setRotateDegrees(rotate);
        // Applies the stored config again after the rotation, so target resolution, bitrate and
        // FPS are set once more for the new angle.
        setLiveAVConfing(avConfigModel);
    }

    @Override
    public void onResume() {
        // Reattaches the saved view before resuming, undoing the offscreen preview set in onPause.
        if (mTextureView != null) {
            mStreamer.setDisplayPreview(mTextureView);
        }
        mStreamer.onResume();
    }

    @Override
    public void onPause() {
        mStreamer.onPause();
        // While paused, rendering continues offscreen at the current preview size; onResume
        // switches back.
        mStreamer.setOffscreenPreview(mStreamer.getPreviewWidth(),
                mStreamer.getPreviewHeight());
    }

    private KSYStreamer.OnInfoListener mOnInfoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            MyLog.i(TAG, "KSYStreamer onInfo i:" + what + ",i1:" + msg1 + ",i2:" + msg2);
            // Every info event is logged, but the switch has no cases, so no event triggers an
            // action.
            switch (what) {
                default:
                    break;
            }
        }
    };

    private KSYStreamer.OnErrorListener mOnErrorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {
            MyLog.e(TAG, "KSYStreamer 错误 i:" + what + ",i1:" + msg1 + ",i2:" + msg2);
            // 这两种错误时停止推流
            switch (what) {
                // Codes -1007 and -1006 stop the stream; any other error code is only logged.
                case -1007:
                    mStreamer.stopStream();
                    break;
                case -1006:
                    mStreamer.stopStream();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public CaptionManage getOnCaptionManage() {
        return mCaptionManage;
    }

    //美颜
    @Override
    public void setFaceBeautifyLevel(int level) {
        // Delegates to setRetouchLevel, so only levels 0 to 6 change anything.
        setRetouchLevel(level);
    }

    /**
     * 按等级切换滤镜
     */
    public void setRetouchLevel(int beautyLevel) {
        if (mStreamer != null) {
            // Maps level to filter id: 0→0, 1→19, 2→17, 3→18, 4→22, 5→21, 6→16. A level outside
            // 0–6 matches no case and leaves the current filter in place.
            switch (beautyLevel) {
                case 0:
                    mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 0);
                    break;
                case 1:
                    mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 19);
                    break;
                case 2:
                    mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 17);
                    break;
                case 3:
                    mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 18);
                    break;
                case 4:
                    mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 22);
                    break;
                case 5:
                    mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 21);
                    break;
                case 6:
                    mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 16);
                    break;
            }
        }
    }
}
