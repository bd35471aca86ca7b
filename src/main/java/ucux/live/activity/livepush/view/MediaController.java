/*
 * Builds a player control bar in code: a translucent bottom row with a pause/resume button and an
 * optional screen button. show() makes it visible, and a delayed Runnable on the main-thread
 * handler hides it. The player calls setMediaPlayer and setAnchorView through IMediaController.
 * show and hide keep mShowing in step with visibility and notify the listeners only on a real
 * change. Subclasses can refresh extra state in onShowing and veto pause or resume through the two
 * intercept hooks.
 */
package ucux.live.activity.livepush.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pili.pldroid.player.IMediaController;

import ucux.live.R;

/**
 * 直播播放的控制条：暂停/继续和全屏按钮，显示在播放器底部，一段时间后自动隐藏
 */
public class MediaController extends FrameLayout implements IMediaController {

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    /**
     * 默认显示3秒后隐藏
     */
    protected static final int DEFAULT_TIMEOUT = 3000;

    protected MediaPlayerControl mPlayer;
    protected final LinearLayout mBar;
    protected final ImageButton mPauseButton;
    protected final ImageButton mScreenButton;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Tracks visibility, so listeners fire once per change rather than on every show call.
     */
    private boolean mShowing;
    private OnShownListener mShownListener;
    private OnHiddenListener mHiddenListener;

    /**
     * Posted by show with a timeout and removed by show, hide and detach, so at most one hide is
     * pending.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public MediaController(Context context) {
        super(context);
        mBar = new LinearLayout(context);
        mBar.setOrientation(LinearLayout.HORIZONTAL);
        mBar.setGravity(Gravity.CENTER_VERTICAL);
        // Alpha 0x99 of 0xFF, about 60 percent opaque black.
        mBar.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mPauseButton = new ImageButton(context);
        mPauseButton.setId(R.id.live_mc_pause);
        mPauseButton.setBackgroundColor(Color.TRANSPARENT);
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click also restarts the 3 second timer, so the bar stays up while it is in
                // use.
                doPauseResume();
                show(DEFAULT_TIMEOUT);
            }
        });
        mBar.addView(mPauseButton);

        mScreenButton = new ImageButton(context);
        mScreenButton.setBackgroundColor(Color.TRANSPARENT);
        // Hidden until setScreenButtonImageResource gives it an image.
        mScreenButton.setVisibility(GONE);
        mBar.addView(mScreenButton);
        setVisibility(GONE);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
    }

    /**
     * 控制条放在播放器的底部
     */
    @Override
    public void setAnchorView(View anchor) {
        // A view can have only one parent, so it is removed from the old one first. An anchor that
        // is not a ViewGroup leaves it detached.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (anchor instanceof ViewGroup) {
            ((ViewGroup) anchor).addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void setScreenButtonImageResource(int resId) {
        mScreenButton.setImageResource(resId);
        mScreenButton.setVisibility(VISIBLE);
    }

    public void setOnScreenButtonClickListener(OnClickListener listener) {
        mScreenButton.setOnClickListener(listener);
    }

    public void setOnShownListener(OnShownListener listener) {
        mShownListener = listener;
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        mHiddenListener = listener;
    }

    @Override
    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * @param timeout 多少毫秒后隐藏，0为一直显示
     */
    public void show(int timeout) {
        // Only the change from hidden to shown sets visibility and calls the listener. Repeat
        // calls just refresh and reschedule.
        if (!mShowing) {
            mShowing = true;
            setVisibility(VISIBLE);
            if (mShownListener != null) {
                mShownListener.onShown();
            }
        }
        updatePausePlay();
        onShowing();
        // Replaces any pending hide. For example, show(3000) at 0 and again at 2000 hides at 5000.
        // A timeout of 0 keeps the bar up until hide.
        mHandler.removeCallbacks(mHideRunnable);
        if (timeout > 0) {
            mHandler.postDelayed(mHideRunnable, timeout);
        }
    }

    @Override
    public void hide() {
        // Cancels the pending hide first, so a manual hide is not followed by a second one.
        mHandler.removeCallbacks(mHideRunnable);
        if (mShowing) {
            mShowing = false;
            setVisibility(GONE);
            if (mHiddenListener != null) {
                mHiddenListener.onHidden();
            }
        }
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    /**
     * 显示或刷新时调用，子类在此更新进度
     */
    protected void onShowing() {
    }

    /**
     * 返回true时不暂停
     */
    protected boolean onInterceptPauseClick() {
        return false;
    }

    /**
     * 返回true时不继续播放
     */
    protected boolean onInterceptResumeClick() {
        return false;
    }

    protected void doPauseResume() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            // Pauses only when the player can pause and no subclass intercepts. A stopped player
            // is started unless that is intercepted.
            if (mPlayer.canPause() && !onInterceptPauseClick()) {
                mPlayer.pause();
            }
        } else if (!onInterceptResumeClick()) {
            mPlayer.start();
        }
        updatePausePlay();
    }

    protected void updatePausePlay() {
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        // Shows the pause icon while playing and the play icon otherwise, including when no player
        // is set.
        mPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every pending callback, so the hide Runnable cannot run after the view leaves the
        // window.
        mHandler.removeCallbacksAndMessages(null);
    }
}
