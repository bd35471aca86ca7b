// Stands in for the KSY live streamer (camera, filters, encoders and an RTMP push). There is no
// camera, encoder or server here: it keeps the settings it is given and reports what it is asked
// to do (starting the camera preview reports info 1000, ready to stream; starting a recording has
// the video encoder hand a frame to the sinks connected to its output, and stopping it leaves the
// recorded file: an MP4 header of the recorded length, by the device clock, with its frame count and
// key-frame interval, and no picture data).
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.TextureView;

import com.ksyun.media.streamer.framework.SrcPin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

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
    private float targetFps = 15;
    private float iFrameInterval = 3;
    private String recordPath;
    private long recordStart;

    public KSYStreamer(Context context) {
    }

    public void setUrl(String url) { this.url = url; }
    /**
     * Each setter with an empty body drops its value here, while the library's streamer applies it
     * to the camera, preview or encoders.
     */
    public void setDisplayPreview(TextureView view) { }
    public void setOffscreenPreview(int width, int height) { previewWidth = width; previewHeight = height; }
    public int getPreviewWidth() { return previewWidth; }
    public int getPreviewHeight() { return previewHeight; }
    public void setPreviewFps(float fps) { }
    public void setTargetFps(float fps) { targetFps = fps; }
    public void setIFrameInterval(float seconds) { iFrameInterval = seconds; }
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

    /**
     * Reports info 1000 at once on the caller's thread; the library reports it later, once the
     * camera has opened.
     */
    public void startCameraPreview() {
        if (infoListener != null) {
            infoListener.onInfo(INFO_READY, 0, 0);
        }
    }

    public void stopCameraPreview() {
    }

    public boolean startStream() {
        // True only for a non-empty url; nothing connects, so unlike the library no data is ever
        // pushed to it.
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
        recordPath = path;
        recordStart = SystemClock.elapsedRealtime();
        // One plain Object is sent once per call, where the library keeps sending encoded frames
        // to the connected sinks.
        videoEncoderMgt.getEncoder().mSrcPin.onFrameAvailable(new Object());
    }

    public void stopRecord() {
        if (recordPath == null) return;
        // With the defaults, 15 fps and 3 s, gop is 45; a 2000 ms recording gives 30 frames of 66
        // ms each in stts. The library writes the encoded stream into the file instead.
        int gop = Math.max(1, Math.round(targetFps * iFrameInterval));
        long millis = SystemClock.elapsedRealtime() - recordStart;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(recordPath))) {
            out.write(mp4Header(millis, gop, Math.max(1, Math.round(millis * targetFps / 1000))));
        } catch (IOException e) {
            e.printStackTrace();
        }
        recordPath = null;
    }

    /**
     * ftyp, then moov: mvhd (milliseconds) and one video trak whose stts counts its frames and
     * whose stss lists key frames 1 and 1 + gop.
     */
    private static byte[] mp4Header(long millis, int gop, int frames) throws IOException {
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
        DataOutputStream m = new DataOutputStream(mvhd);
        m.writeInt(0);
        m.writeInt(0);
        m.writeInt(0);
        m.writeInt(1000);
        m.writeInt((int) millis);
        byte[] hdlr = box("hdlr", new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 'v', 'i', 'd', 'e'});
        ByteArrayOutputStream stss = new ByteArrayOutputStream();
        DataOutputStream k = new DataOutputStream(stss);
        k.writeInt(0);
        k.writeInt(2);
        k.writeInt(1);
        k.writeInt(1 + gop);
        ByteArrayOutputStream stts = new ByteArrayOutputStream();
        DataOutputStream t = new DataOutputStream(stts);
        t.writeInt(0);
        t.writeInt(1);
        t.writeInt(frames);
        t.writeInt((int) (millis / frames));
        byte[] stbl = box("stbl", concat(box("stts", stts.toByteArray()), box("stss", stss.toByteArray())));
        byte[] mdia = box("mdia", concat(hdlr, box("minf", stbl)));
        byte[] moov = box("moov", concat(box("mvhd", mvhd.toByteArray()), box("trak", mdia)));
        return concat(box("ftyp", new byte[]{'i', 's', 'o', 'm', 0, 0, 2, 0}), moov);
    }

    private static byte[] box(String type, byte[] content) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.writeInt(8 + content.length);
        out.writeBytes(type);
        out.write(content);
        return b.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    public void release() {
        streaming = false;
        infoListener = null;
    }
}
