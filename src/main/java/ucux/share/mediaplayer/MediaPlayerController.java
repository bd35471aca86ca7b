/*
 * Playback control bar that lets a page veto its pause, resume and seek bar actions. The base
 * class asks the protected onIntercept hooks, and each hook returns the answer of the listener set
 * for it, or false when none is set. With no listeners the bar therefore behaves as the base class
 * does. One listener covers pause and resume; another covers the three seek bar events.
 */
package ucux.share.mediaplayer;

import android.content.Context;
import android.widget.SeekBar;

import ucux.live.activity.livepush.view.PlayBackMediaController;

/**
 * 视频播放页的控制条：暂停/继续和拖动进度可以被拦截（视频动作、禁止快进）
 */
public class MediaPlayerController extends PlayBackMediaController {

    /**
     * Empty subinterfaces of the base class's listeners; they add no methods.
     */
    public interface OnShownListener extends PlayBackMediaController.OnShownListener {
    }

    public interface OnHiddenListener extends PlayBackMediaController.OnHiddenListener {
    }

    private OnPauseResumeInterceptListener mPauseResumeInterceptListener;
    private MediaProgressInterceptListener mProgressInterceptListener;

    public MediaPlayerController(Context context, boolean useFastForward, boolean disableProgressBar) {
        super(context, useFastForward, disableProgressBar);
    }

    public void setOnPauseResumeInterceptListener(OnPauseResumeInterceptListener listener) {
        mPauseResumeInterceptListener = listener;
    }

    public void setMediaProgressInterceptListener(MediaProgressInterceptListener listener) {
        mProgressInterceptListener = listener;
    }

    @Override
    protected boolean onInterceptPauseClick() {
        // With no listener the click is not intercepted. Pause and resume ask separate methods of
        // the same listener.
        return mPauseResumeInterceptListener != null && mPauseResumeInterceptListener.onInterceptPauseClick();
    }

    @Override
    protected boolean onInterceptResumeClick() {
        return mPauseResumeInterceptListener != null && mPauseResumeInterceptListener.onInterceptResumeClick();
    }

    @Override
    protected boolean onInterceptStartTrackingTouch(SeekBar bar) {
        return mProgressInterceptListener != null && mProgressInterceptListener.onStartTrackingTouch(bar);
    }

    /**
     * fromUser is passed through, so a listener can tell a drag from a progress update made in
     * code.
     */
    @Override
    protected boolean onInterceptProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        return mProgressInterceptListener != null && mProgressInterceptListener.onProgressChanged(bar, progress, fromUser);
    }

    @Override
    protected boolean onInterceptStopTrackingTouch(SeekBar bar) {
        return mProgressInterceptListener != null && mProgressInterceptListener.onStopTrackingTouch(bar);
    }
}
