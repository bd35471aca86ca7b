// Stands in for the PLDroid player's video view. There is no decoder or stream here: the view
// keeps the path and state it is given and reports them back, and tells the info listener that
// rendering started when it is started on a path. Its length is read from the media's MP4 header
// (a file or an http address; a stream without one has none), its position moves with the clock
// while it plays (up to that length), and it shows a dark surface, as before a first frame. A finger
// put down on it shows or hides its media controller while it has a path, as the SDK's view does.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PlayerState;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {
    public static final int ASPECT_RATIO_FIT_PARENT = 1;

    private final TextureView textureView;
    private PLOnInfoListener infoListener;
    private IMediaController controller;
    private View bufferingIndicator;
    private String path;
    private long position;
    /** The clock (uptime) when the position was last set while playing. */
    private long playingSince;
    private volatile long duration;
    private PlayerState state = PlayerState.IDLE;

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.BLACK);
    }

    /** No frame is decoded: the texture is left undrawn, so the dark background shows where the picture would be. */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return child != textureView && super.drawChild(canvas, child, drawingTime);
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public void setAVOptions(AVOptions options) {
    }

    public void setDisplayAspectRatio(int ratio) {
    }

    public int getDisplayOrientation() {
        return 0;
    }

    public void setBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && path != null && controller != null) {
            if (controller.isShowing()) {
                controller.hide();
            } else {
                controller.show();
            }
        }
        return super.onTouchEvent(event);
    }

    public void setMediaController(IMediaController controller) {
        this.controller = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
        }
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
    }

    public void setVolume(float left, float right) {
    }

    public void setVideoPath(final String path) {
        this.path = path;
        position = 0;
        duration = 0;
        state = PlayerState.PREPARING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = path.startsWith("http") ? opened(path) : new FileInputStream(path)) {
                    long length = mp4Duration(new DataInputStream(in));
                    if (path.equals(PLVideoTextureView.this.path)) duration = length;
                } catch (IOException e) {
                    // no media there (or a stream): no length
                }
            }
        }, "PLVideoTextureView-length").start();
    }

    private static InputStream opened(String url) throws IOException {
        URLConnection c = new URL(url).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        return c.getInputStream();
    }

    /** The length in ms of the movie header (moov/mvhd) of an MP4 stream, or 0 where there is none. */
    static long mp4Duration(DataInputStream in) throws IOException {
        while (true) {
            long size = in.readInt() & 0xffffffffL;
            String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "US-ASCII");
            if (type.equals("moov")) continue;
            if (type.equals("mvhd")) {
                boolean wide = in.readInt() >>> 24 == 1;
                in.skipBytes(wide ? 16 : 8);
                long scale = in.readInt() & 0xffffffffL;
                long units = wide ? in.readLong() : in.readInt() & 0xffffffffL;
                return scale == 0 ? 0 : units * 1000 / scale;
            }
            if (size < 8) return 0;
            in.skipBytes((int) (size - 8));
        }
    }

    public PlayerState getPlayerState() {
        return state;
    }

    @Override
    public void start() {
        if (path == null || state == PlayerState.PLAYING) {
            return;
        }
        state = PlayerState.PLAYING;
        playingSince = SystemClock.uptimeMillis();
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(GONE);
        }
        if (infoListener != null) {
            infoListener.onInfo(PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    @Override
    public void pause() {
        if (state == PlayerState.PLAYING) {
            position = getCurrentPosition();
            state = PlayerState.PAUSED;
        }
    }

    public void stopPlayback() {
        position = getCurrentPosition();
        state = PlayerState.IDLE;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        if (state != PlayerState.PLAYING) {
            return position;
        }
        long at = position + SystemClock.uptimeMillis() - playingSince;
        return duration > 0 ? Math.min(at, duration) : at;
    }

    @Override
    public void seekTo(long position) {
        this.position = position;
        playingSince = SystemClock.uptimeMillis();
    }

    @Override
    public boolean isPlaying() {
        return state == PlayerState.PLAYING;
    }

    @Override
    public boolean canPause() {
        return true;
    }
}
