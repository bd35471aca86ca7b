// Stands in for the KSY live streamer (camera, filters, encoders and an RTMP push). There is no
// camera, encoder or server here: it keeps the settings it is given and reports what it is asked
// to do (starting the camera preview reports info 1000, ready to stream).
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.TextureView;

import com.ksyun.media.streamer.framework.SrcPin;

public class KSYStreamer {
    private static final int INFO_READY = 1000;

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    public interface OnLogEventListener {
    }

    /** The GL context the filters draw in. */
    public static class GLRender {
    }

    public static class ImgTexFilterMgt {
        public void setFilter(GLRender render, int filterType) {
        }
    }

    public static class ImgTexMixer {
        public void setMirror(int index, boolean mirror) {
        }
    }

    public static class Encoder {
        public final SrcPin<Object> mSrcPin = new SrcPin<>();
    }

    public static class VideoEncoderMgt {
        private final Encoder encoder = new Encoder();

        public Encoder getEncoder() {
            return encoder;
        }
    }

    private final GLRender glRender = new GLRender();
    private final ImgTexFilterMgt filterMgt = new ImgTexFilterMgt();
    private final ImgTexMixer previewMixer = new ImgTexMixer();
    private final VideoEncoderMgt videoEncoderMgt = new VideoEncoderMgt();
    private OnInfoListener infoListener;
    private String url;
    private int rotateDegrees;
    private int audioSampleRate;
    private int previewWidth, previewHeight;
    private boolean streaming;

    public KSYStreamer(Context context) {
    }

    public void setUrl(String url) { this.url = url; }
    public void setDisplayPreview(TextureView view) { }
    public void setOffscreenPreview(int width, int height) { previewWidth = width; previewHeight = height; }
    public int getPreviewWidth() { return previewWidth; }
    public int getPreviewHeight() { return previewHeight; }
    public void setPreviewFps(float fps) { }
    public void setTargetFps(float fps) { }
    public void setIFrameInterval(float seconds) { }
    public void setPreviewResolution(int resolution) { }
    public void setTargetResolution(int width, int height) { }
    public void setVideoKBitrate(int kbps) { }
    public void setVideoKBitrate(int initKbps, int maxKbps, int minKbps) { }
    public void setAudioSampleRate(int rate) { audioSampleRate = rate; }
    public int getAudioSampleRate() { return audioSampleRate; }
    public void setAudioKBitrate(int kbps) { }
    public void setAudioChannels(int channels) { }
    public void setAudioEncodeProfile(int profile) { }
    public void setVideoEncodeProfile(int profile) { }
    public void setEncodeMethod(int method) { }
    public void setRotateDegrees(int degrees) { rotateDegrees = degrees; }
    public int getRotateDegrees() { return rotateDegrees; }
    public void setCameraFacing(int facing) { }
    public void setEnableRepeatLastFrame(boolean enable) { }
    public void setOnInfoListener(OnInfoListener listener) { infoListener = listener; }
    public void setOnErrorListener(OnErrorListener listener) { }
    public void setOnLogEventListener(OnLogEventListener listener) { }
    public void setOnAudioRawDataListener(OnAudioRawDataListener listener) { }
    public void setOnPreviewFrameListener(OnPreviewFrameListener listener) { }
    public GLRender getGLRender() { return glRender; }
    public ImgTexFilterMgt getImgTexFilterMgt() { return filterMgt; }
    public ImgTexMixer getImgTexPreviewMixer() { return previewMixer; }
    public VideoEncoderMgt getVideoEncoderMgt() { return videoEncoderMgt; }
    public void switchCamera() { }
    public void startImageCapture(Bitmap bitmap) { }
    public void stopImageCapture() { }
    public void onResume() { }
    public void onPause() { }

    public void startCameraPreview() {
        if (infoListener != null) {
            infoListener.onInfo(INFO_READY, 0, 0);
        }
    }

    public void stopCameraPreview() {
    }

    public boolean startStream() {
        streaming = url != null && !url.isEmpty();
        return streaming;
    }

    public void stopStream() {
        streaming = false;
    }

    public boolean isRecording() {
        return streaming;
    }

    public void startRecord(String path) {
    }

    public void stopRecord() {
    }

    public void release() {
        streaming = false;
        infoListener = null;
    }
}
