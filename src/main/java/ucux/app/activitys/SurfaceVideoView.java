/*
 * Drives one MediaPlayer at a time through the MediaPlayerControl interface, so a MediaController
 * can control it. openVideo builds a new player, hooks up its listeners, sets the surface and the
 * path, and prepares asynchronously. Both surfaceCreated and setVideoPath call openVideo, and it
 * returns early until both the path and the surface are present. A start requested before
 * preparation is remembered in mStartWhenPrepared and carried out in onPrepared. Listeners and
 * volume are kept in fields, so each new player gets them again.
 */
package ucux.app.activitys;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

/**
 * Plays one local video file on its surface with a MediaPlayer. The player is opened when both the
 * path and the surface are there, and released with the surface; reOpen opens it again.
 */
public class SurfaceVideoView extends SurfaceView implements SurfaceHolder.Callback,
        MediaController.MediaPlayerControl {

    public interface OnPlayStateListener {
        void onStateChanged(boolean isPlaying);
    }

    private MediaPlayer mPlayer;
    private SurfaceHolder mHolder;
    private String mPath;
    /**
     * True only between onPrepared and release. It guards every call that needs a prepared player.
     */
    private boolean mPrepared;
    private boolean mStartWhenPrepared;
    /**
     * A negative value means no volume was set, so the player keeps its own default.
     */
    private float mVolume = -1f;
    private MediaController mController;

    private OnPlayStateListener mOnPlayStateListener;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    public SurfaceVideoView(Context context) {
        this(context, null);
    }

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** The music stream volume as a fraction of its maximum (0..1). */
    public static float getSystemVolumn(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: stream volume 5 of a maximum of 15 gives about 0.33. A maximum of 0 gives 0
        // instead of dividing by zero.
        return max <= 0 ? 0f : am.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max;
    }

    public void setVideoPath(String path) {
        mPath = path;
        openVideo();
    }

    public void reOpen() {
        mStartWhenPrepared = true;
        openVideo();
    }

    private void openVideo() {
        if (mPath == null || mHolder == null) return;
        // Any earlier player is released first, so at most one player exists.
        release();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mVolume >= 0) mp.setVolume(mVolume, mVolume);
                if (mController != null) mController.setEnabled(true);
                if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(mp);
                // Plays now if start or reOpen was called before preparation finished.
                if (mStartWhenPrepared) start();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reports "not playing" to the play-state listener before passing the completion
                // on.
                notifyState(false);
                if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(mp);
            }
        });
        // These three listeners go straight to the player. The prepared and completion listeners
        // are called from the wrappers above, so their setters need not touch a live player.
        mPlayer.setOnErrorListener(mOnErrorListener);
        mPlayer.setOnInfoListener(mOnInfoListener);
        mPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        try {
            mPlayer.setDisplay(mHolder);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(mPath);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (mOnErrorListener != null)
                mOnErrorListener.onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void start() {
        if (mPlayer != null && mPrepared) {
            mPlayer.start();
            mStartWhenPrepared = false;
            notifyState(true);
        } else {
            // The player is not ready yet, so the request is remembered and carried out from
            // onPrepared.
            mStartWhenPrepared = true;
        }
    }

    @Override
    public void pause() {
        // Cleared first, so a pause before preparation cancels a pending start.
        mStartWhenPrepared = false;
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            notifyState(false);
        }
    }

    public void release() {
        // Resets the prepared state and tells the play-state listener that playback stopped. It
        // does nothing when there is no player.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            mPrepared = false;
            notifyState(false);
        }
    }

    public boolean isRelease() {
        return mPlayer == null;
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    public void setVolume(float volume) {
        mVolume = volume;
        if (mPlayer != null) mPlayer.setVolume(volume, volume);
    }

    public void setMediaController(MediaController controller) {
        mController = controller;
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
        // Enabled only once the player is prepared; otherwise onPrepared enables it later.
        controller.setEnabled(mPrepared);
    }

    private void notifyState(boolean playing) {
        if (mOnPlayStateListener != null) mOnPlayStateListener.onStateChanged(playing);
    }

    public void setOnPlayStateListener(OnPlayStateListener l) { mOnPlayStateListener = l; }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) { mOnPreparedListener = l; }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
        if (mPlayer != null) mPlayer.setOnErrorListener(l);
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
        if (mPlayer != null) mPlayer.setOnInfoListener(l);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) { mOnCompletionListener = l; }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l) {
        mOnVideoSizeChangedListener = l;
        if (mPlayer != null) mPlayer.setOnVideoSizeChangedListener(l);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        // surfaceDestroyed releases the player, so a surface that comes back rebuilds it here. The
        // new player plays on its own only if a start is still pending.
        if (mPlayer == null) openVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        release();
    }

    /**
     * mPrepared implies a live player, because release clears both together. Before preparation,
     * duration and position read as 0.
     */
    @Override
    public int getDuration() { return mPrepared ? mPlayer.getDuration() : 0; }

    @Override
    public int getCurrentPosition() { return mPrepared ? mPlayer.getCurrentPosition() : 0; }

    @Override
    public void seekTo(int pos) { if (mPrepared) mPlayer.seekTo(pos); }

    /**
     * No buffering progress is reported.
     */
    @Override
    public int getBufferPercentage() { return 0; }

    @Override
    public boolean canPause() { return true; }

    @Override
    public boolean canSeekBackward() { return true; }

    @Override
    public boolean canSeekForward() { return true; }

    @Override
    public int getAudioSessionId() { return mPlayer != null ? mPlayer.getAudioSessionId() : 0; }
}
