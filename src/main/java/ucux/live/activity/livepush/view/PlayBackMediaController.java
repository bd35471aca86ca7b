/*
 * Builds the playback control bar on top of the MediaController base by inserting a current-time
 * label, a SeekBar and a total-time label into the inherited bar, plus optional rewind and
 * fast-forward buttons. While the bar is showing, a runnable reposted on the base handler every
 * 500 ms copies the player's position and duration into the bar and labels, except during a drag.
 * A user drag maps the bar's 0 to 1000 range onto a seek position. Subclasses can stop any drag
 * stage through the three onIntercept hooks.
 */
package ucux.live.activity.livepush.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * 回放（点播）的控制条：暂停/继续、进度条、当前时间和总时长、全屏按钮
 */
public class PlayBackMediaController extends MediaController {

    /**
     * 进度条的最大值
     */
    protected static final int PROGRESS_MAX = 1000;
    /**
     * Milliseconds that the rewind and fast-forward buttons subtract from or add to the current
     * position.
     */
    private static final int SEEK_STEP = 15000;
    private static final int REFRESH_INTERVAL = 500;

    protected final SeekBar mProgress;
    protected final TextView mCurrentTime;
    protected final TextView mEndTime;
    /**
     * True between the start and stop of a user drag, so the refresh loop leaves the thumb under
     * the finger.
     */
    private boolean mDragging;

    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // While dragging, the loop keeps running but skips the update, so refreshing resumes
            // as soon as the drag ends.
            if (isShowing() && !mDragging) {
                setProgress();
            }
            // When the bar is hidden the runnable is not reposted, which ends the loop until
            // onShowing starts it again.
            if (isShowing()) {
                mHandler.postDelayed(this, REFRESH_INTERVAL);
            }
        }
    };

    /**
     * @param useFastForward     是否显示快退/快进按钮
     * @param disableProgressBar 进度条是否不可拖动
     */
    public PlayBackMediaController(Context context, boolean useFastForward, boolean disableProgressBar) {
        super(context);
        mCurrentTime = createTimeText(context);
        // Index 1 needs the base bar to hold at least one child already, otherwise addView throws
        // an IndexOutOfBoundsException.
        mBar.addView(mCurrentTime, 1);

        mProgress = new SeekBar(context);
        mProgress.setMax(PROGRESS_MAX);
        mProgress.setEnabled(!disableProgressBar);
        mProgress.setOnSeekBarChangeListener(mSeekListener);
        mBar.addView(mProgress, 2, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mEndTime = createTimeText(context);
        mBar.addView(mEndTime, 3);

        // The inserts shift earlier children: from [A, current, progress, end], adding rewind at 0
        // gives [rewind, A, current, progress, end], and fast-forward at 2 lands right after A.
        if (useFastForward) {
            mBar.addView(createSeekButton(context, android.R.drawable.ic_media_rew, -SEEK_STEP), 0);
            mBar.addView(createSeekButton(context, android.R.drawable.ic_media_ff, SEEK_STEP), 2);
        }
    }

    private static TextView createTimeText(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(12);
        tv.setText(formatTime(0));
        return tv;
    }

    private ImageButton createSeekButton(Context context, int resId, final int step) {
        ImageButton button = new ImageButton(context);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setImageResource(resId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) {
                    return;
                }
                // The target is clamped at 0 and, once a duration is known, at the end: position
                // 5000 with step -15000 gives 0, and 590000 plus 15000 with duration 600000 gives
                // 600000.
                long pos = Math.max(0, mPlayer.getCurrentPosition() + step);
                long duration = mPlayer.getDuration();
                mPlayer.seekTo(duration > 0 ? Math.min(pos, duration) : pos);
                setProgress();
                show(DEFAULT_TIMEOUT);
            }
        });
        return button;
    }

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            if (onInterceptStartTrackingTouch(bar)) {
                return;
            }
            mDragging = true;
            show(0);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Only user drags seek; setProgress moves the bar with fromUser false, so a refresh
            // never starts a seek.
            if (onInterceptProgressChanged(bar, progress, fromUser) || !fromUser || mPlayer == null) {
                return;
            }
            // The arithmetic is done in long: duration 600000 at progress 250 gives 150000, shown
            // as 02:30.
            long newPosition = mPlayer.getDuration() * progress / PROGRESS_MAX;
            mPlayer.seekTo(newPosition);
            mCurrentTime.setText(formatTime(newPosition));
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // The flag is cleared before the hook runs, so a subclass that intercepts cannot leave
            // the refresh frozen.
            mDragging = false;
            if (onInterceptStopTrackingTouch(bar)) {
                return;
            }
            setProgress();
            show(DEFAULT_TIMEOUT);
        }
    };

    /**
     * 返回true时不再处理开始拖动
     */
    protected boolean onInterceptStartTrackingTouch(SeekBar bar) {
        return false;
    }

    /**
     * 返回true时进度的改变不跳转播放位置
     */
    protected boolean onInterceptProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        return false;
    }

    /**
     * 返回true时不再处理结束拖动
     */
    protected boolean onInterceptStopTrackingTouch(SeekBar bar) {
        return false;
    }

    @Override
    protected void onShowing() {
        setProgress();
        // Any pending run is removed first so that repeated shows keep a single refresh loop.
        mHandler.removeCallbacks(mRefreshRunnable);
        mHandler.postDelayed(mRefreshRunnable, REFRESH_INTERVAL);
    }

    /**
     * 按播放器的位置和时长刷新进度条与时间
     */
    protected long setProgress() {
        if (mPlayer == null) {
            return 0;
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        // With an unknown duration (0 or less) the bar keeps its place but the labels still
        // update. Position 150000 of 600000 sets the bar to 1000 * 150000 / 600000 = 250.
        if (duration > 0) {
            mProgress.setProgress((int) (PROGRESS_MAX * position / duration));
        }
        mEndTime.setText(formatTime(duration));
        mCurrentTime.setText(formatTime(position));
        updatePausePlay();
        return position;
    }

    /**
     * 毫秒转为 mm:ss，超过一小时为 h:mm:ss
     */
    public static String formatTime(long ms) {
        // Negative input is shown as zero. For example, 3725000 ms gives 1:02:05 and 125000 ms
        // gives 02:05. Locale.US keeps the digits ASCII.
        long totalSeconds = Math.max(0, ms) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
