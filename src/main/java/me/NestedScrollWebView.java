/*
 * A WebView that reports its vertical drags to a nested-scrolling parent through
 * NestedScrollingChildHelper, so the parent can take part of each drag before the page scrolls and
 * the leftover after it. onTouchEvent works on a copy of each event shifted by mNestedOffsetY, the
 * distance the parent has moved this view in the window during the current gesture, so the WebView
 * sees steady coordinates while the view itself moves. The NestedScrollingChild methods all pass
 * straight to the helper.
 */
package me;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that takes part in nested scrolling, so a collapsing parent (e.g. an app bar) scrolls
 * together with the page.
 */
public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    private final NestedScrollingChildHelper mChildHelper;
    /**
     * Out-arrays the helper fills on dispatch and reused across events: index 1 holds this view's
     * y shift in the window and the y distance the parent consumed.
     */
    private final int[] mScrollOffset = new int[2];
    private final int[] mScrollConsumed = new int[2];
    /**
     * The y of the previous event, corrected for the parent's shift so the next delta measures
     * only the finger's motion.
     */
    private int mLastY;
    private int mNestedOffsetY;

    public NestedScrollWebView(Context context) {
        this(context, null);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        MotionEvent event = MotionEvent.obtain(ev);
        int action = ev.getActionMasked();
        // A new gesture starts from no offset, and the copy is shifted before the switch so every
        // action of the gesture uses the corrected frame.
        if (action == MotionEvent.ACTION_DOWN) mNestedOffsetY = 0;
        event.offsetLocation(0, mNestedOffsetY);
        int y = (int) ev.getY();
        boolean result;
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // Positive when the finger moves up: last y 300 and now 280 gives deltaY 20, a
                // request to raise scrollY by 20, and a parent that pre-consumes 12 leaves 8 for
                // the page.
                int deltaY = mLastY - y;
                if (dispatchNestedPreScroll(0, deltaY, mScrollConsumed, mScrollOffset)) {
                    deltaY -= mScrollConsumed[1];
                    event.offsetLocation(0, mScrollOffset[1]);
                    mNestedOffsetY += mScrollOffset[1];
                }
                // The view itself moved under the finger by the parent's shift, so that shift is
                // removed from the stored y.
                mLastY = y - mScrollOffset[1];
                int oldY = getScrollY();
                result = super.onTouchEvent(event);
                // The distance the WebView's own scroll moved for this event; the rest of deltaY
                // is then offered to the parent as unconsumed.
                int consumedY = getScrollY() - oldY;
                if (dispatchNestedScroll(0, consumedY, 0, deltaY - consumedY, mScrollOffset)) {
                    mLastY -= mScrollOffset[1];
                    mNestedOffsetY += mScrollOffset[1];
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                // Declares a vertical nested scroll so a parent can accept it before any move
                // arrives.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                result = super.onTouchEvent(event);
                break;
            default:
                // Every action other than DOWN and MOVE, UP and CANCEL included, ends the nested
                // scroll.
                stopNestedScroll();
                result = super.onTouchEvent(event);
                break;
        }
        // Returns the copy made by obtain to the pool, and ev itself is left unshifted for the
        // caller.
        event.recycle();
        return result;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // The super constructor runs before mChildHelper is assigned, so a call made during it
        // finds null and is ignored, and the constructor enables nested scrolling once the helper
        // exists.
        if (mChildHelper != null) mChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mChildHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
