// Stands in for Qiniu PLDroidMediaStreaming's manager (camera, encoders and an RTMP push). There
// is no camera, encoder or server here: the manager reports to its state listener what it is
// asked to do (resume: PREPARING then READY; startStreaming: STREAMING; stopStreaming: SHUTDOWN).
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

/**
 * Session state lives in two flags. prepare sets prepared, which both resume and startStreaming
 * require. The streaming flag stops repeated start or stop calls from reporting twice. pause and
 * destroy both end streaming, and destroy also drops the state listener.
 */
public class MediaStreamingManager {
    private StreamingStateChangedListener stateListener;
    private StreamingProfile profile;
    private boolean prepared;
    private boolean streaming;
    private ViewGroup focusLayout;
    private View focusIndicator;

    public MediaStreamingManager(Context context, AspectFrameLayout layout, GLSurfaceView preview, AVCodecType codecType) {
    }

    public boolean prepare(CameraStreamingSetting camera, MicrophoneStreamingSetting microphone,
                           WatermarkSetting watermark, StreamingProfile profile) {
        this.profile = profile;
        prepared = true;
        return true;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) { stateListener = listener; }
    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) { }
    public void setStreamingSessionListener(StreamingSessionListener listener) { }
    public void setStreamStatusCallback(StreamStatusCallback callback) { }
    public void setAudioSourceCallback(AudioSourceCallback callback) { }
    public void setNativeLoggingEnabled(boolean enabled) { }
    public void setFocusAreaIndicator(ViewGroup layout, View indicator) { focusLayout = layout; focusIndicator = indicator; }
    public void setStreamingProfile(StreamingProfile profile) { this.profile = profile; }
    public void updateEncodingType(AVCodecType type) { }
    public void notifyActivityOrientationChanged() { }
    public void mute(boolean mute) { }
    public void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) { }

    // Moves the focus indicator to the tapped point of its layout (no camera focuses).
    public void doSingleTapUp(int x, int y) {
        if (focusLayout != null && focusIndicator != null) {
            focusIndicator.setTranslationX(x - focusLayout.getWidth() / 2f);
            focusIndicator.setTranslationY(y - focusLayout.getHeight() / 2f);
            focusIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Zoom and the torch report unsupported or failed on every device here, unlike the SDK, which
     * answers from the opened camera's parameters.
     */
    public boolean isZoomSupported() { return false; }
    public int getMaxZoom() { return 0; }
    public void setZoomValue(int zoom) { }
    public boolean turnLightOn() { return false; }
    public boolean turnLightOff() { return false; }

    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID facing) {
        report(StreamingState.CAMERA_SWITCHED, facing.ordinal());
        return true;
    }

    public boolean resume() {
        if (!prepared) {
            return false;
        }
        report(StreamingState.PREPARING, null);
        report(StreamingState.READY, null);
        return true;
    }

    public void pause() {
        stopStreaming();
    }

    public void destroy() {
        stopStreaming();
        stateListener = null;
    }

    public boolean startStreaming() {
        if (!prepared || profile == null || profile.getPublishUrl() == null) {
            return false;
        }
        if (!streaming) {
            streaming = true;
            report(StreamingState.STREAMING, null);
        }
        return true;
    }

    public boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        report(StreamingState.SHUTDOWN, null);
        return true;
    }

    private void report(StreamingState state, Object extra) {
        if (stateListener != null) {
            stateListener.onStateChanged(state, extra);
        }
    }
}
