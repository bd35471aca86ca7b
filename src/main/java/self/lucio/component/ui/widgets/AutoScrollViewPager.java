/*
 * Turns pages with a Handler on the main looper. startAutoScroll posts mScrollTask, which turns
 * one page and posts itself again after mInterval for as long as mAutoScroll stays true.
 * stopAutoScroll clears the flag and drops any pending post. Touch handling stops the cycle when a
 * finger goes down and restarts it on release. Detaching from the window drops the pending post.
 */
package self.lucio.component.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that turns to the next page every interval while auto scroll is on, back to the first
 * after the last. A touch pauses it until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final long DEFAULT_INTERVAL = 3000;

    private long mInterval = DEFAULT_INTERVAL;
    private boolean mAutoScroll;
    private boolean mPausedByTouch;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            if (mAutoScroll) {
                mHandler.postDelayed(this, mInterval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void startAutoScroll() {
        startAutoScroll(mInterval);
    }

    /**
     * @param delayTimeInMills time before the first turn
     */
    public void startAutoScroll(int delayTimeInMills) {
        startAutoScroll((long) delayTimeInMills);
    }

    private void startAutoScroll(long delay) {
        mAutoScroll = true;
        // Dropping any pending task first leaves at most one in the queue, so repeated starts do
        // not speed up the turns.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, delay);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // An empty or single-page pager has nowhere to go. The task still posts itself again while
        // auto scroll is on.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // Past the last page it jumps to the first without animation. Example: with 3 pages on
        // page 2, next is 3, so page 0 is shown at once.
        if (next >= count) {
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Only a running cycle is paused, so touching a stopped pager never starts it. On release
        // the cycle resumes, waiting a full interval before the next turn.
        if (action == MotionEvent.ACTION_DOWN && mAutoScroll) {
            mPausedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mPausedByTouch) {
            mPausedByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
