/*
 * Drives an Android MediaPlayer that draws into a TextureView the view creates itself. Calls made
 * before preparation are queued: seekTo keeps the target, start sets a flag, and the prepared
 * callback replays both after notifying the listener. The surface and the player may arrive in
 * either order, and whichever comes second attaches them. Rotation and the colour filter are
 * stored and reapplied to each new TextureView.
 */
package com.belmerex.api.player.widget.media;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.belmerex.api.MyLog;
import com.belmerex.media.player.IMediaPlayer;

import java.io.IOException;

/**
 * Plays a local video file on a TextureView, for the editor. The picture can be turned in
 * quarter turns (setRotate 1..4) and shown through an ffmpeg style "eq=brightness=..:contrast=..:
 * saturation=.." setting (setSettingFilter), as the exported video will look.
 */
public class LocalBelmerexVideoView extends RelativeLayout implements TextureView.SurfaceTextureListener {
    private static final String TAG = LocalBelmerexVideoView.class.getSimpleName();

    private TextureView mTextureView;
    private MediaPlayer mMediaPlayer;
    private LocalMediaPlayer mLocalMediaPlayer;
    private Surface mSurface;
    private String mPath;
    private boolean mPrepared = false;
    /**
     * A value of -1 means no seek is pending. Any value of 0 or more is applied once the player is
     * prepared.
     */
    private int mSeekWhenPrepared = -1;
    private boolean mStartWhenPrepared = false;
    /**
     * The default -1 is outside 1..4, so the picture stays unrotated until setRotate is called.
     */
    private int mRotate = -1;
    private int mFilterModel = -1;
    private String mSettingFilter = "";
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;

    public LocalBelmerexVideoView(Context context) {
        super(context);
    }

    public LocalBelmerexVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts a new picture surface into the view; the next setVideoPath plays on it.
     */
    public void initVideoView(Context context) {
        removeAllViews();
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(mTextureView, lp);
        // The stored rotation and filter belonged to the removed TextureView, so they are applied
        // again to the new one.
        applyRotate();
        applyFilter();
    }

    public void setRotate(int rotate) {
        mRotate = rotate;
        applyRotate();
    }

    /**
     * The index of the chosen colour model of the filter list; -1 for none.
     */
    public void setFilterModel(int filterModel) {
        mFilterModel = filterModel;
    }

    public void setSettingFilter(String settingFilter) {
        mSettingFilter = settingFilter;
        applyFilter();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setVideoPath(String path) {
        mPath = path;
        openVideo();
    }

    public IMediaPlayer getmMediaPlayer() {
        return mLocalMediaPlayer;
    }

    public void start() {
        if (mPrepared) {
            // Before preparation only the flag is set, and the prepared callback starts playback.
            mMediaPlayer.start();
        } else {
            mStartWhenPrepared = true;
        }
    }

    public void pause() {
        // Clearing the flag cancels a start that is still waiting for preparation.
        mStartWhenPrepared = false;
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        if (mPrepared) {
            mMediaPlayer.seekTo(msec);
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public int getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        // Returns -1 before preparation, so an unknown length can be told apart from a zero one.
        return mPrepared ? mMediaPlayer.getDuration() : -1;
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mLocalMediaPlayer = null;
        }
        // The flags reset even when no player exists. mSurface is kept for the next player.
        mPrepared = false;
        mStartWhenPrepared = false;
        mSeekWhenPrepared = -1;
    }

    private void openVideo() {
        if (TextUtils.isEmpty(mPath)) {
            return;
        }
        stopPlayback();
        mMediaPlayer = new MediaPlayer();
        mLocalMediaPlayer = new LocalMediaPlayer(mMediaPlayer);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The listener runs before the queued seek and start, so it sees a player that has
                // not yet moved or started.
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mLocalMediaPlayer);
                }
                if (mSeekWhenPrepared >= 0) {
                    mp.seekTo(mSeekWhenPrepared);
                    mSeekWhenPrepared = -1;
                }
                if (mStartWhenPrepared) {
                    mp.start();
                }
            }
        });
        try {
            mMediaPlayer.setDataSource(mPath);
            // With no surface yet, the player prepares without one, and onSurfaceTextureAvailable
            // attaches it later.
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            // Failures are only logged. mPrepared stays false, so start and seekTo keep queuing.
            MyLog.e(TAG, "openVideo: " + e);
        }
    }

    private void applyRotate() {
        if (mTextureView != null) {
            // 1 gives 90 degrees, 2 gives 180, 3 gives 270 and 4 wraps to 0. Any other value also
            // gives 0.
            mTextureView.setRotation(mRotate >= 1 && mRotate <= 4 ? 90 * mRotate % 360 : 0);
        }
    }

    /**
     * Turns the eq setting into a colour matrix on the picture: brightness is added (-1..1 of full
     * scale), contrast scales around the middle grey, saturation as ColorMatrix.setSaturation.
     */
    private void applyFilter() {
        if (mTextureView == null) {
            return;
        }
        // Without an eq= setting, the layer and its filter are removed and the picture shows
        // unchanged.
        if (TextUtils.isEmpty(mSettingFilter) || !mSettingFilter.startsWith("eq=")) {
            mTextureView.setLayerType(LAYER_TYPE_NONE, null);
            return;
        }
        float brightness = 0, contrast = 1, saturation = 1;
        // A part is skipped if it is not key=value, has an unknown key or has an unparsable
        // number. The defaults of 0, 1 and 1 then leave the picture unchanged.
        for (String part : mSettingFilter.substring(3).split(":")) {
            String[] kv = part.split("=");
            if (kv.length != 2) {
                continue;
            }
            try {
                float v = Float.parseFloat(kv[1]);
                if ("brightness".equals(kv[0])) brightness = v;
                else if ("contrast".equals(kv[0])) contrast = v;
                else if ("saturation".equals(kv[0])) saturation = v;
            } catch (NumberFormatException ignored) {
            }
        }
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        // Contrast scales each channel around 128, so 128 stays 128, and brightness adds on top in
        // 0..255 units. For example, brightness 0.1 and contrast 1.2 give an offset of 25.5 - 25.6
        // = -0.1.
        float offset = brightness * 255 + 128 * (1 - contrast);
        ColorMatrix eq = new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0});
        // postConcat applies eq after the saturation matrix, so saturation changes first and
        // contrast and brightness follow.
        matrix.postConcat(eq);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // A hardware layer draws the view through this paint, so the colour filter reaches every
        // video frame.
        mTextureView.setLayerType(LAYER_TYPE_HARDWARE, paint);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        mSurface = null;
        // Returning true lets the TextureView release the SurfaceTexture; the player is detached
        // from it first.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Exposes the MediaPlayer as an IMediaPlayer to the prepared listener and to getmMediaPlayer.
     */
    private static class LocalMediaPlayer implements IMediaPlayer {
        private final MediaPlayer mPlayer;

        LocalMediaPlayer(MediaPlayer player) {
            mPlayer = player;
        }

        /**
         * For example, 50 becomes 0.5, and anything above 100 is capped at 1.0.
         */
        @Override
        public void setVolume(float leftVolume, float rightVolume) {
            // the editor passes 0..100
            mPlayer.setVolume(Math.min(1f, leftVolume / 100f), Math.min(1f, rightVolume / 100f));
        }
    }
}
