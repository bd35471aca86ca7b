/*
 * Wraps one KSYStreamer that previews the front camera into a TextureView and pushes it to a URL,
 * with presets for resolution and bitrate. createStreamer must run first, because it builds the
 * streamer and most other methods use it without a null check. Pushing starts only when isOk is
 * set, by setOk or by the info callback, and neither isClose nor isProhibit blocks it. Streamer
 * info and error callbacks pass through private listeners that update isOk or stop the stream, and
 * also forward each event to the caller's listeners.
 */
package com.belmerex.api.stream;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.TextureView;

import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.kit.OnAudioRawDataListener;
import com.ksyun.media.streamer.kit.OnPreviewFrameListener;
import com.ksyun.media.streamer.util.device.DeviceInfo;
import com.ksyun.media.streamer.util.device.DeviceInfoTools;
import com.belmerex.api.MyLog;

import java.util.UUID;

public class StreamerTools {
    private static final String TAG = StreamerTools.class.getSimpleName();

    private TextureView mTextureView;
    private KSYStreamer mStreamer;
    /**
     * Holds the "live/" plus UUID path made in createStreamer; getVideoUrl returns this path, not
     * the address given to the streamer by setVideoUrl or createStreamer.
     */
    private String videoUrl;
    /**
     * Becomes true on info code 1000 or through setOk; startStream refuses to push until it is
     * true.
     */
    private boolean isOk = false;
    private Context context;
    private boolean isClose = false;
    private boolean isProhibit = false;
    /**
     * Created with the constructing thread's Looper, so the delayed restart in setStreamer runs on
     * that thread; the class must be constructed on a thread that has a Looper.
     */
    private Handler mHandle = new Handler();
    private Handler mHandler = new Handler();
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private boolean isOnlyRecord = true;

    public int getkBitrate() {
        return kBitrate;
    }

    /**
     * Last video bitrate in kbps chosen by setResolution in push mode or audio-only; record-only
     * presets leave it unchanged, so it can stay 0.
     */
    private int kBitrate = 0;

    public boolean isOnlyRecord() {
        return isOnlyRecord;
    }

    public void setOnlyRecord(boolean onlyRecord) {
        isOnlyRecord = onlyRecord;
    }

    public void setProhibitStreamer(boolean isProhibit) {
        this.isProhibit = isProhibit;
    }

    public void setmOnInfoListener(OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    public void setClose(boolean isClose) {
        this.isClose = isClose;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean key) {
        isOk = key;
    }

    public StreamerTools(Context cxt, TextureView textureView) {
        mTextureView = textureView;
        context = cxt;

    }

    /**
     * Throws NullPointerException if called before createStreamer.
     */
    public void setVideoUrl(String url) {
        mStreamer.setUrl(url);
    }

    /**
     * Reuses an existing streamer, so a second call reapplies settings and restarts preview on the
     * same instance; a null or empty url keeps any earlier URL.
     */
    public void createStreamer(int type, String url, boolean isOpenMethod) {
        if (mStreamer == null) {
            mStreamer = new KSYStreamer(context);
        }
        if (mTextureView != null) {
            mStreamer.setDisplayPreview(mTextureView);
        }
        //设置流的地址
        videoUrl = "live/" + UUID.randomUUID();
        if (!TextUtils.isEmpty(url)) {
            mStreamer.setUrl(url);
        }
        //设置帧率
        mStreamer.setPreviewFps(30f);
        //设置关键帧间隔，单位是秒
        mStreamer.setIFrameInterval(1f);
        //设置分辨率
        setResolution(type);
        //设置音频采样率
        mStreamer.setAudioSampleRate(44100);
        //设置音频码率。单位kbps
        mStreamer.setAudioKBitrate(48);
        //设置声道数，1代表单声道，2代表立体声
        mStreamer.setAudioChannels(1);
        //打开软硬编判断
        if (isOpenMethod) {
            DeviceInfo mDeviceInfo = DeviceInfoTools.getInstance().getDeviceInfo();
            MyLog.i(TAG, "是否支持软硬编码：" + mDeviceInfo.printDeviceInfo());
            MyLog.i(TAG, "是否支持软硬编码encode_h264：" + mDeviceInfo.encode_h264);
            // Encode method 2 is picked when the device reports encode_h264 equal to 1, method 3
            // otherwise; with isOpenMethod false the device is not queried and method 2 is always
            // used.
            if (mDeviceInfo.encode_h264 == 1) {
                mStreamer.setEncodeMethod(2);
            } else {
                mStreamer.setEncodeMethod(3);
            }
        } else {
            mStreamer.setEncodeMethod(2);
        }
        //设置视频旋转角度
        mStreamer.setRotateDegrees(0);
        //设置推流过程中的异常回调
        mStreamer.setOnInfoListener(mOnInfoListener);
        mStreamer.setOnErrorListener(mOnErrorListener);
        //设置前置摄像头
        mStreamer.setCameraFacing(1);
        //设置streamer开启后是否继续重复发送最后一帧画面
        mStreamer.setEnableRepeatLastFrame(false);
        // setResolution has already run above, so preview starts with the preset for type.
        mStreamer.startCameraPreview();
        // 添加滤镜
        mStreamer.getImgTexFilterMgt()
                .setFilter(mStreamer.getGLRender(), 16); // 美颜效果
        MyLog.i(TAG, "--------------------gggggggggggggggggggg:" + mStreamer.getAudioSampleRate());

    }

    /**
     * Shared by startStream and the delayed restart in setStreamer; isProhibit quietly blocks
     * pushing in both.
     */
    private void start() {
        if (mStreamer != null) {
            if (!isProhibit) {
                mStreamer.startStream();
            }
        }
    }

    public boolean setStreamer(int type) {
        if (mStreamer != null) {
            // Recording state is captured before stopStream so the restart one second later
            // resumes pushing only if it was active.
            final boolean key = mStreamer.isRecording();
            mStreamer.stopStream();
            mStreamer.stopCameraPreview();
            setResolution(type);
            mHandle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mStreamer.startCameraPreview();
                    // The delayed restart does not recheck isOk or isClose, only isProhibit
                    // through start.
                    if (key) {
                        start();
                    }
                }
            },1000);
                // Returns true as soon as the restart is scheduled, before preview has resumed.
                return true;
            }
            return false;

        }

    public boolean setRotate(int type, int rotate) {
        if (mStreamer == null) {
            return false;
        }
        MyLog.i(TAG, "转屏:"+type+","+rotate);
        // Rotation is applied, then the preset for type is reapplied; stream and preview are not
        // restarted here.
        mStreamer.setRotateDegrees(rotate);
        setResolution(type);
        return true;
    }

    public int getRotate() {
        // Uses mStreamer with no null check, so createStreamer must have run.
        return mStreamer.getRotateDegrees();
    }

    public boolean startStream() {
        if (mStreamer == null) {
            return false;
        }
        // Returns true even when isProhibit stops start from pushing: isOk true, isClose false and
        // isProhibit true gives true with no stream started.
        if (isOk && !isClose) {
            start();
            return true;
        }
        return false;
    }

    public boolean stopStream() {
        if (mStreamer == null) {
            return false;
        }
        mStreamer.stopStream();
        return true;
    }

    public KSYStreamer getmStreamer() {
        return mStreamer;
    }

    public void setOnAudioRawDataListener(OnAudioRawDataListener mOnAudioRawDataListener) {
        mStreamer.setOnAudioRawDataListener(mOnAudioRawDataListener);
    }

    public void setOnPreviewFrameListener(OnPreviewFrameListener mOnPreviewFrameListener) {
        mStreamer.setOnPreviewFrameListener(mOnPreviewFrameListener);
    }

    public void onResume() {
        if (mTextureView != null) {
            mStreamer.setDisplayPreview(mTextureView);
        }
        // The view is reattached first so preview draws into mTextureView again after onPause
        // moved it offscreen.
        mStreamer.onResume();
    }

    public void onPause() {
        mStreamer.onPause();
        // The offscreen preview keeps the current preview width and height.
        mStreamer.setOffscreenPreview(mStreamer.getPreviewWidth(), mStreamer.getPreviewHeight());
    }

    public void setFrontCameraMirror(boolean mirror) {
        if (mStreamer!=null){
            // Mirrors mixer index 0; does nothing if createStreamer has not run.
            mStreamer.getImgTexPreviewMixer().setMirror(0, mirror);
        }
    }
    /**
     * Preset ids taken by setResolution; getCurrentType reports the last one applied.
     */
    public static final int TYPE_HD = 0;
    public static final int TYPE_SD = 1;
    public static final int TYPE_FD = 2;
    public static final int TYPE_AUDIO_ONLY = 3;
    private int currentType = TYPE_HD;

    public int getCurrentType() {
        return currentType;
    }

    public void setResolution(int type) {
        // An unmatched type is still stored; no video setting changes, but the encode profiles
        // below are still set.
        currentType = type;
        switch (currentType) {
            case TYPE_HD:
                mStreamer.setPreviewResolution(3);
                // 640*2 by 360*2 gives a 1280x720 target; in record-only mode every preset except
                // audio-only uses 640*8 = 5120 kbps.
                mStreamer.setTargetResolution(640*2, 360*2);
                if (isOnlyRecord) {
                    mStreamer.setVideoKBitrate(640 * 8);
                } else {

                    // Three-value form with 2048, 2548 and 2048 kbps; kBitrate records 2048.
                    mStreamer.setVideoKBitrate(2048, 2548, 2048);
                    kBitrate = 2048;
                }
                mStreamer.setTargetFps(24);
                break;
            case TYPE_SD:
                mStreamer.setPreviewResolution(3);
                mStreamer.setTargetResolution(640, 360);
                if (isOnlyRecord) {
                    mStreamer.setVideoKBitrate(640 * 8);
                } else {

                    mStreamer.setVideoKBitrate(600);
                    kBitrate = 600;
                }
                mStreamer.setTargetFps(24);
                break;
            case TYPE_FD:
                //设置分辨率！
                mStreamer.setPreviewResolution(0);
                mStreamer.setTargetResolution(320, 180);
                if (isOnlyRecord) {
                    mStreamer.setVideoKBitrate(640 * 8);
                } else {
                    mStreamer.setVideoKBitrate(128);
                    kBitrate = 128;
                }
                mStreamer.setTargetFps(24);
                break;
            case TYPE_AUDIO_ONLY:
                mStreamer.setPreviewResolution(0);
                mStreamer.setTargetResolution(320, 180);
                // 128/4 = 32 kbps, applied whether or not isOnlyRecord is set.
                mStreamer.setVideoKBitrate(128/4);
                kBitrate=128/4;
                mStreamer.setTargetFps(24);
                break;
        }
        //设置编码方式
        mStreamer.setAudioEncodeProfile(1);
        mStreamer.setVideoEncodeProfile(3);

    }


    public interface OnInfoListener {
        void onInfo(int what, int i1, int i2);

    }

    private KSYStreamer.OnInfoListener mOnInfoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int i, int i1, int i2) {
            MyLog.i(TAG, "KSYStreamer onInfo i:" + i + ",i1:" + i1 + ",i2:" + i2);
            switch (i) {
                // 推流连接成功
                case 1000:
                    // isOk is set before forwarding, so the caller's listener already sees it true
                    // for this code.
                    isOk = true;
                    break;
            }
            if (onInfoListener != null) {
                onInfoListener.onInfo(i, i1, i2);
            }

        }
    };

    public interface OnErrorListener {
        void onError(int what, int i1, int i2);

    }

    private KSYStreamer.OnErrorListener mOnErrorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int i, int i1, int i2) {
            MyLog.e(TAG, "KSYStreamer 错误 i:" + i + ",i1:" + i1 + ",i2:" + i2);
            // The caller's listener runs before the stream is stopped for codes -1007 and -1006;
            // other codes are only logged and forwarded.
            if (onErrorListener != null) {
                onErrorListener.onError(i, i1, i2);
            }
            switch (i) {
                case -1007:
                    mStreamer.stopStream();
                    break;
                case -1006:
                    mStreamer.stopStream();
                    break;

            }
        }
    };

}
