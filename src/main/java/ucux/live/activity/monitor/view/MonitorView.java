/*
 * Wraps a PLVideoTextureView in a frame layout with a buffering indicator and a state overlay, and
 * plays a live or recorded stream from a URL. startPlay stores the path and options, pauses the
 * player, sets the path, seeks for recorded streams and starts. The host must forward onPause,
 * onResume and onDestroy from its own lifecycle. Player errors are retried on the stored path a
 * limited number of times, then reported with a message to the error listener or shown with a
 * retry button. Completion goes to the completion listener, or to a toast when none is set.
 */
package ucux.live.activity.monitor.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fenrovio.util.Util_stringKt;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PlayerState;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.biz.LiveBiz;
import ucux.live.manager.LiveManager;
import ucux.live.manager.PlayerRotateInfoListener;
import ucux.share.base.MediaStateView;

public class MonitorView extends FrameLayout {
    PLVideoTextureView mPlayView;
    View mBufferingView;
    MediaStateView mStateView;
    String mPlayPath;
    AVOptions mAvOptions;
    OnCompletionListener mCompletionListener;
    OnErrorListener mErrorListener;

    public MonitorView(Context context) {
        super(context);
        init(context);
    }

    public MonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MonitorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated without attaching so the returned view is the layout root itself, which is then
        // added as the only child.
        View contentView = LayoutInflater.from(context).inflate(R.layout.activity_live_push_play, this, false);
        addView(contentView);

        //播放页
        mPlayView = (PLVideoTextureView) contentView.findViewById(R.id.pl_video_view);
        mBufferingView = contentView.findViewById(R.id.grp_loading);
        mStateView = (MediaStateView) contentView.findViewById(R.id.v_state);
        mStateView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        // The overlay stays hidden until a retry shows loading text or a final error shows the
        // retry message.
        mStateView.hide();
        initForBase();
    }

    private void initForBase() {
        //init play view
        mPlayView.setBufferingIndicator(mBufferingView);
        mPlayView.setOnErrorListener(mOnErrorListener);
        mPlayView.setOnCompletionListener(mOnCompletionListener);
        mPlayView.setDisplayAspectRatio(1);
        // Hides the overlay once playback really starts, clearing the loading text set by retry.
        mPlayView.setOnInfoListener(new PlayerRotateInfoListener(mPlayView) {
            @Override
            public void onPlayerStart() {
                try {
                    mStateView.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public PLVideoTextureView getPlayView() {
        return mPlayView;
    }

    public void setMediaController(IMediaController controller) {
        mPlayView.setMediaController(controller);
    }

    public void onPause() {
        if (mPlayView != null && mPlayView.canPause()) {
            mPlayView.pause();
        }
    }

    public void onResume() {
        // Resumes only when startPlay has set a path and the player is PAUSED, so a view that
        // never played is left alone.
        if (mPlayView != null && !Util_stringKt.isNullOrEmpty(mPlayPath)) {
            PlayerState state = mPlayView.getPlayerState();
            if (state == PlayerState.PAUSED)
                mPlayView.start();
        }
    }

    public void onDestroy() {
        mPlayView.stopPlayback();
        // Cancels any pending retry so it cannot restart playback after the player is stopped.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void startPlay(String url, boolean isLive, long seek) {
        // Options are built on the first call and reused; later calls only switch the
        // live-streaming flag.
        if (mAvOptions == null) {
            mAvOptions = LiveManager.createAVOptions(isLive ? 1 : 0, 0, true);
        } else {
            mAvOptions.setInteger("live-streaming", isLive ? 1 : 0);
        }
        mStateView.hide();
        mPlayPath = url;
        mPlayView.setAVOptions(mAvOptions);

        //停止上次播放
        mPlayView.pause();
        //启动新的直播
        mPlayView.setVideoPath(mPlayPath);
        // Seeking applies only to recorded streams; a live stream starts at its current point.
        if (!isLive) {
            mPlayView.seekTo(seek);
        }
        mPlayView.start();
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    public void setOnMonitorPlayErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    /**
     * Counts errors since the last report; it is reset only when an error is reported.
     */
    private int mErrorRetryCnt = 0;
    private Handler mHandler = new Handler();
    private PLOnErrorListener mOnErrorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            final int MAX_RETRY_CNT = 2;
            // With a limit of 2, the first error retries after 0 * 100 = 0 ms and the second after
            // 1 * 100 = 100 ms. A third error resets the count and reports. Removing the runnable
            // first keeps at most one retry pending.
            if (mErrorRetryCnt < MAX_RETRY_CNT) {
                mHandler.removeCallbacks(mRetryRunnable);
                int mDelayTime = 100;
                mHandler.postDelayed(mRetryRunnable, mErrorRetryCnt * mDelayTime);
                ++mErrorRetryCnt;
            } else {
                mErrorRetryCnt = 0;
                String msg = LiveBiz.INSTANCE.getMonitorPlayErrorMsg(errorCode);
                if (mErrorListener != null) {
                    mErrorListener.onMonitorPlayError(errorCode, msg);
                } else {
                    mStateView.showRetryContent(msg);
                }
            }
            // Every error is treated as handled here, whether it was retried or reported.
            return true;
        }
    };

    private Runnable mRetryRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                retry();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shared by the overlay's retry button and the delayed retry runnable; it replays the stored
     * path with the options already set on the player.
     */
    private void retry() {
        mStateView.showLoadingContent("连接中...");
        //启动新的直播
        mPlayView.setVideoPath(mPlayPath);
        mPlayView.start();
    }

    private PLOnCompletionListener mOnCompletionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            // A set listener replaces the default toast rather than adding to it.
            if (mCompletionListener != null) {
                mCompletionListener.onMonitorPlayCompletion();
            } else {
                AppUtil.showToast(getContext(), "播放结束。");
            }
        }
    };

    /**
     * Called when playback reaches its end.
     */
    public interface OnCompletionListener {
        void onMonitorPlayCompletion();
    }

    /**
     * Receives the error code and the message built for it once retries are used up.
     */
    public interface OnErrorListener {
        void onMonitorPlayError(int errorCode, String msg);
    }


}
