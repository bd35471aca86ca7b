/*
 * Drives one AudioTrack through a state machine. prepare moves UNINIT to PREPARE, play moves to
 * PLAYING, pause moves to PAUSE, stop returns to PREPARE and release returns to UNINIT. Every
 * change is posted to the handler. A worker thread writes mData to the track in chunks from
 * mPlayOffset. That offset is shared with the caller's methods, so a resume after pause carries on
 * where writing stopped. setAudioParam and setDataSource must come before prepare.
 */
package com.belmerex.api.widget.audioPlay;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

/**
 * Plays raw PCM data with an AudioTrack on its own thread. The handler gets STATE_* messages;
 * OnPlayStatus.stop() is told when the data has been played to its end.
 */
public class AudioPlayer {
    /**
     * Message 'what' for state posts; arg1 carries the new STATE_* value.
     */
    public static final int STATE_MSG_ID = 0x0010;
    public static final int STATE_UNINIT = 0;
    public static final int STATE_PREPARE = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 3;

    public interface OnPlayStatus {
        void stop();
    }

    private final Handler mHandler;
    private AudioParam mAudioParam;
    private byte[] mData;
    private AudioTrack mAudioTrack;
    private boolean mBReady = false;
    private PlayAudioThread mPlayAudioThread;
    /**
     * Both the track's buffer size and the write chunk size in bytes; set by prepare.
     */
    private int mPrimePlaySize = 0;
    /**
     * Byte index of the next write. It survives pause and stop and is reset to 0 only by play from
     * PREPARE.
     */
    private int mPlayOffset = 0;
    private int mPlayState = STATE_UNINIT;
    private OnPlayStatus mOnPlayStatus;

    public AudioPlayer(Handler handler) {
        mHandler = handler;
    }

    public void setAudioParam(AudioParam audioParam) {
        mAudioParam = audioParam;
    }

    public void setDataSource(byte[] data) {
        mData = data;
    }

    public void setOnPlayStatus(OnPlayStatus onPlayStatus) {
        mOnPlayStatus = onPlayStatus;
    }

    /**
     * Opens the audio track; false when the parameters or the data are missing.
     */
    public boolean prepare() {
        // Returns false until both setAudioParam and setDataSource have been called.
        if (mData == null || mAudioParam == null) {
            return false;
        }
        // A second prepare keeps the existing track, so new parameters take effect only after
        // release.
        if (mBReady) {
            return true;
        }
        int minBufSize = AudioTrack.getMinBufferSize(mAudioParam.mFrequency, mAudioParam.mChannel, mAudioParam.mSampBit);
        // A minimum of 3528 bytes gives 7056. A minimum below 1024, such as a negative error code,
        // falls back to 1024, giving 2048.
        mPrimePlaySize = Math.max(minBufSize, 1024) * 2;
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mAudioParam.mFrequency, mAudioParam.mChannel,
                mAudioParam.mSampBit, mPrimePlaySize, AudioTrack.MODE_STREAM);
        mBReady = true;
        setPlayState(STATE_PREPARE);
        return true;
    }

    public boolean release() {
        // Stopping first joins the worker, so it no longer writes to the track when the track is
        // released.
        stop();
        if (mAudioTrack != null) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
        // After release, prepare is needed again before play works.
        mBReady = false;
        setPlayState(STATE_UNINIT);
        return true;
    }

    public boolean play() {
        if (!mBReady) {
            return false;
        }
        // While PLAYING, play changes nothing and still returns true.
        switch (mPlayState) {
            case STATE_PREPARE:
                // Starting from PREPARE rewinds to the start of the data; resuming from PAUSE
                // keeps the offset.
                mPlayOffset = 0;
                setPlayState(STATE_PLAYING);
                startThread();
                break;
            case STATE_PAUSE:
                setPlayState(STATE_PLAYING);
                startThread();
                break;
            default:
                break;
        }
        return true;
    }

    public boolean pause() {
        if (!mBReady) {
            return false;
        }
        // Outside PLAYING, pause does nothing but still returns true.
        if (mPlayState == STATE_PLAYING) {
            setPlayState(STATE_PAUSE);
            stopThread();
        }
        return true;
    }

    public boolean stop() {
        if (!mBReady) {
            return false;
        }
        // The state is set before the worker is stopped. Clearing its running flag keeps the
        // worker from reporting an end of data or posting PREPARE a second time.
        setPlayState(STATE_PREPARE);
        stopThread();
        return true;
    }

    /**
     * Synchronized because both the caller's thread and the worker set the state. Each call posts
     * a message, even when the state is unchanged.
     */
    private synchronized void setPlayState(int state) {
        mPlayState = state;
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(STATE_MSG_ID, state, 0));
        }
    }

    private void startThread() {
        // At most one worker at a time; a call while a worker exists starts nothing new.
        if (mPlayAudioThread == null) {
            mPlayAudioThread = new PlayAudioThread();
            mPlayAudioThread.start();
        }
    }

    private void stopThread() {
        PlayAudioThread thread = mPlayAudioThread;
        if (thread != null) {
            // The worker checks the flag between chunks, so it ends after its current write.
            thread.running = false;
            // The reference is cleared before the join, so a later startThread makes a fresh
            // worker.
            mPlayAudioThread = null;
            try {
                // Blocks the caller until the worker has finished its last chunk and stopped the
                // track.
                thread.join();
            } catch (InterruptedException e) {
                // If interrupted, the interrupt flag is restored and the method returns without
                // waiting further.
                Thread.currentThread().interrupt();
            }
        }
    }

    private class PlayAudioThread extends Thread {
        volatile boolean running = true;

        @Override
        public void run() {
            // Takes a local copy of the track; if the track was already released, the worker exits
            // at once.
            AudioTrack track = mAudioTrack;
            if (track == null) {
                return;
            }
            track.play();
            // Runs until all bytes are written or stopThread clears running.
            while (running && mPlayOffset < mData.length) {
                // With 10000 bytes and chunks of 7056, the writes are 7056 bytes and then 2944.
                int size = Math.min(mPrimePlaySize, mData.length - mPlayOffset);
                track.write(mData, mPlayOffset, size);
                mPlayOffset += size;
            }
            // The track is stopped on pause too; a resume calls track.play again in the new
            // worker.
            track.stop();
            // running is still true only when the data ran out by itself.
            if (running) {
                mPlayAudioThread = null;
                // Being back in PREPARE makes the next play start again from offset 0.
                setPlayState(STATE_PREPARE);
                if (mOnPlayStatus != null) {
                    // This call runs on the worker thread, not on the handler's thread.
                    mOnPlayStatus.stop();
                }
            }
        }
    }
}
