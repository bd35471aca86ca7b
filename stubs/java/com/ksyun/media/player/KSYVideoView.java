// Stands in for the KSY media player's video view. There is no decoder here: the view keeps the
// source, position and state it is given, reports prepared after prepareAsync and rendering
// start after start, both on the main thread.
package com.ksyun.media.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

public class KSYVideoView extends FrameLayout implements IMediaPlayer {
    private OnPreparedListener preparedListener;
    private OnInfoListener infoListener;
    private Object source;
    private long position;
    private boolean playing;

    public KSYVideoView(Context context) {
        this(context, null);
    }

    public KSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataSource(String path) throws IOException {
        source = path;
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        source = uri;
    }

    public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }
    /**
     * Completion and error listeners are dropped here, so neither ever fires; the library's view
     * calls them when playback ends or fails.
     */
    public void setOnCompletionListener(OnCompletionListener l) { }
    public void setOnErrorListener(OnErrorListener l) { }
    public void setOnInfoListener(OnInfoListener l) { infoListener = l; }
    public void setVideoScalingMode(int mode) { }
    public void setLooping(boolean looping) { }
    public void setVolume(float left, float right) { }

    public void prepareAsync() {
        if (source == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (preparedListener != null) {
                    preparedListener.onPrepared(KSYVideoView.this);
                }
            }
        });
    }

    public void start() {
        if (source == null || playing) {
            return;
        }
        playing = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null) {
                    infoListener.onInfo(KSYVideoView.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            }
        });
    }

    public void pause() { playing = false; }
    public void stop() { playing = false; }
    public boolean isPlaying() { return playing; }
    /**
     * Always 0 here, where the library's view gives the length of the loaded media.
     */
    public long getDuration() { return 0; }
    public long getCurrentPosition() { return position; }
    /**
     * Only stores the value that getCurrentPosition returns; no seek happens.
     */
    public void seekTo(long position) { this.position = position; }

    public void reset() {
        playing = false;
        source = null;
        position = 0;
    }

    public void release() {
        reset();
        preparedListener = null;
        infoListener = null;
    }
}
