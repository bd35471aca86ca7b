/*
 * Records the screen to an MP4 file on its own thread. run() builds an H.264 encoder whose input
 * surface backs a virtual display fed by the media projection, so screen frames reach the encoder
 * without passing through this code. The thread then drains encoded buffers into a MediaMuxer
 * until quit() sets the stop flag, and the finally block runs release() to tear down encoder,
 * display, projection and muxer before reporting the file. The muxer track is added only on the
 * encoder's format-change signal, which must arrive before any data buffer.
 */
package ucux.live.activity.monitor.record;

import android.annotation.TargetApi;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecordTask extends Thread {
    private static final String TAG = "ScreenRecorder";
    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    private static final int FRAME_RATE = 30; // 30 fps
    /**
     * At 30 fps this asks for a key frame about every 300 frames.
     */
    private static final int IFRAME_INTERVAL = 10; // 10 seconds between I-frames
    /**
     * Dequeue timeout in microseconds, so each poll waits at most 10 ms.
     */
    private static final int TIMEOUT_US = 10000;

    private String mStorePath;
    private int mWidth;
    private int mHeight;
    private int mBitRate;
    private int mDensityDpi;

    private MediaProjection mMediaProjection;
    private MediaCodec mVEncoder;
    private MediaMuxer mMuxer;

    /**
     * Set once the muxer has its track and has started; guards writes and decides whether
     * release() may stop the muxer.
     */
    private boolean mMuxerStarted = false;
    private int mVideoTrackIndex = -1;
    /**
     * Starts false, so isRecording() reports true from construction onward, even before start();
     * set by quit() from another thread and by release() when the thread ends for any reason.
     */
    private AtomicBoolean isStop = new AtomicBoolean(false);
    private VirtualDisplay mVirtualDisplay;
    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private Surface mSurface;
    private OnRecordCompleteListener mOnRecordCompleteListener;

    public ScreenRecordTask(AVOptions options, MediaProjection mediaProjection) {
        super(TAG);
        this.mWidth = options.getWidth();
        this.mHeight = options.getHeight();
        this.mBitRate = options.getVideoBitRate();
        this.mDensityDpi = options.getDensityDpi();
        this.mStorePath = options.getStorePath();
        this.mMediaProjection = mediaProjection;
    }

    public final void quit(){
        this.isStop.set(true);
    }

    public void setOnRecordCompleteListener(OnRecordCompleteListener listener) {
        this.mOnRecordCompleteListener = listener;
    }

    public boolean isRecording(){
        return !this.isStop.get();
    }

    @Override
    public void run() {
        try {
            try {
                prepareVideoEncoder();
                // Created after the encoder, so a failing codec leaves no muxer; either failure
                // still leaves run() through release().
                mMuxer = new MediaMuxer(mStorePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException ioe) {
                throw new RuntimeException(ioe);
            }
            // The virtual display renders the projected screen into the encoder's input surface,
            // so mSurface must already exist; width, height and dpi set the capture size, and no
            // callback or handler is passed.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay(TAG + "-display",
                    mWidth, mHeight, mDensityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    mSurface, null, null);
            Log.d(TAG, "created virtual display: " + mVirtualDisplay);
            recordVirtualDisplay();
        } finally {
            release();
        }
    }

    private void recordVirtualDisplay() {
        // Each pass handles one format change, waits after a timeout, or writes one buffer; other
        // negative indexes, such as a buffers-changed notice, fall through and the loop polls
        // again.
        while (!isStop.get()) {

            int index = mVEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
            Log.i(TAG, "dequeue output buffer index=" + index);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                resetOutputFormat();
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                Log.d(TAG, "retrieving buffers time out!");
                // Adds a 10 ms pause on top of the 10 ms dequeue wait, so an idle loop sees quit()
                // within about 20 ms; an interrupt is swallowed and polling continues.
                try {
                    // wait 10ms
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            } else if (index >= 0) {
                // A data buffer before the format change means no track exists to write to; the
                // exception ends run() and release() still runs.
                if (!mMuxerStarted) {
                    throw new IllegalStateException("MediaMuxer dose not call addTrack(format) ");
                }
                encodeToVideoTrack(index);
                // Returns the buffer to the codec without rendering so it can be reused; leaving
                // it out would eventually stall output.
                mVEncoder.releaseOutputBuffer(index, false);
            }
        }
    }

    private void encodeToVideoTrack(int index) {
        ByteBuffer encodedData = mVEncoder.getOutputBuffer(index);

        // Codec-config data is not written as a sample, since the format handed to addTrack
        // already carries it; zeroing size routes it to the drop branch.
        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
            mBufferInfo.size = 0;
        }

        if (mBufferInfo.size == 0) {
            Log.d(TAG, "info.size == 0, drop it.");
            encodedData = null;
        } else {
            Log.d(TAG, "got buffer, info: size=" + mBufferInfo.size
                    + ", presentationTimeUs=" + mBufferInfo.presentationTimeUs
                    + ", offset=" + mBufferInfo.offset);
        }
        if (encodedData != null) {
            // Narrows the buffer to the valid bytes, e.g. offset 0 and size 4096 give position 0
            // and limit 4096.
            encodedData.position(mBufferInfo.offset);
            encodedData.limit(mBufferInfo.offset + mBufferInfo.size);
            mMuxer.writeSampleData(mVideoTrackIndex, encodedData, mBufferInfo);
            Log.i(TAG, "sent " + mBufferInfo.size + " bytes to muxer...");
        }
    }

    /**
     * Runs on the encoder's format-change signal: adds the only track from the actual output
     * format and starts the muxer, which must happen before any writeSampleData call.
     */
    private void resetOutputFormat() {
        // should happen before receiving buffers, and should only happen once
        if (mMuxerStarted) {
            throw new IllegalStateException("output format already changed!");
        }
        MediaFormat newFormat = mVEncoder.getOutputFormat();

        Log.i(TAG, "output format changed.\n new format: " + newFormat.toString());

        mVideoTrackIndex = mMuxer.addTrack(newFormat);
        mMuxer.start();
        mMuxerStarted = true;
        Log.i(TAG, "started media muxer, videoIndex=" + mVideoTrackIndex);
    }

    private void prepareVideoEncoder() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
        int frameRate = FRAME_RATE;

        // Set some required properties. The media codec may fail if these aren't defined.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        Log.d(TAG, "created video format: " + format);

        // Create a MediaCodec encoder, and configure it with our format. Get a Surface
        // we can use for input.
        mVEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mVEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        // The input surface must be created after configure and before start, as MediaCodec
        // requires.
        mSurface = mVEncoder.createInputSurface();
        Log.d(TAG, "created input surface: " + mSurface);
        mVEncoder.start();
    }

    /**
     * Tears down in order: encoder, virtual display, projection, then muxer; the muxer is stopped
     * only if it was started, because stopping an unstarted MediaMuxer throws.
     */
    private void release() {
        if (mVEncoder != null) {
            mVEncoder.stop();
            mVEncoder.release();
            mVEncoder = null;
        }

        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
        }

        if (mMediaProjection != null) {
            mMediaProjection.stop();
        }

        if (mMuxer != null) {
            if (mMuxerStarted) {
                mMuxer.stop();
            }
            mMuxer.release();
            mMuxer = null;
        }

        // Marks the task stopped even when the loop ended by exception, so isRecording() turns
        // false and ScreenRecorder will ask for consent again.
        isStop.set(true);

        if (this.mOnRecordCompleteListener != null){
            // Runs on this recording thread; the info is null when no file with a readable
            // duration exists at the path, as after a stop before the first format change.
            this.mOnRecordCompleteListener.onRecordComplete(VideoInfoHelper.getFileInfo(this.mStorePath));
        }
    }

    /**
     * Callers that touch views must switch to the UI thread themselves, as ScreenRecorder does.
     */
    public interface OnRecordCompleteListener {
        void onRecordComplete(MediaInfo fileInfo);
    }
}
