/*
 * A row that slides left to reveal a menu: child 0 fills the row's width, child 1 sits just past
 * its right edge, and the row's own scrollX, held between 0 and the menu's measured width, moves
 * both into view. Both touch paths record where the finger went down and start a drag once
 * horizontal travel passes the touch slop and beats vertical travel. During a drag the finger sets
 * scrollX directly. On release a Scroller settles the row open or closed, and computeScroll steps
 * it frame by frame. isClosed, openWithAnim and closeWithAnim read or drive that same scroll.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 列表项左滑显示菜单：第一个子View为内容，第二个子View为右侧菜单（如“删除”）
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * Runs the settle animations; computeScroll reads its position on each frame.
     */
    private final Scroller mScroller;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * The scrollX at touch-down, so a drag that begins on an open row continues from where the row
     * is instead of jumping back to 0.
     */
    private int mDownScrollX;
    /**
     * Set once a horizontal drag is recognised, by either onInterceptTouchEvent or onTouchEvent;
     * cleared on down and on release.
     */
    private boolean mDragging;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int getMenuWidth() {
        // Comes from the measured width, so it is 0 with a single child or before measuring, and
        // drags then stay clamped at 0.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        if (getChildCount() > 1) {
            // The menu's width is unspecified so it takes the width it wants, and its height is
            // forced to the content's height; content 80 px tall gives an 80 px menu.
            getChildAt(1).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (getChildCount() > 0) {
            getChildAt(0).layout(0, 0, width, height);
        }
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            // Laid out at x = width, off the right edge; a scrollX equal to the menu width shows
            // all of it.
            menu.layout(width, 0, width + menu.getMeasuredWidth(), height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is also recorded here because a child that consumes the down
                // keeps it from reaching this view's onTouchEvent.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownScrollX = getScrollX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHorizontalDrag(ev)) {
                    mDragging = true;
                    // Returning true takes the rest of the gesture from the child; later moves
                    // arrive in onTouchEvent with mDragging already set.
                    return true;
                }
                break;
        }
        return false;
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // With a slop of 8, dx 12 and dy 5 starts a drag, but dx 12 and dy 15 does not, which
        // leaves vertical movement to an enclosing list.
        return dx > mTouchSlop && dx > dy;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownScrollX = getScrollX();
                mDragging = false;
                // Stops a running settle so the finger takes over from the row's last position.
                if (!mScroller.isFinished()) mScroller.abortAnimation();
                super.onTouchEvent(ev);
                // Returning true keeps the gesture even when no child handled the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && isHorizontalDrag(ev)) {
                    mDragging = true;
                    setPressed(false);
                    // Once the row is dragging, the parent may no longer intercept, so vertical
                    // scrolling cannot take the gesture midway.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    // Start scroll plus leftward finger travel, clamped on the next line. With a
                    // menu 200 wide, a start of 0 and the finger moving from 300 to 180, x is 120;
                    // moving to 50 gives 250, clamped to 200; moving right gives a negative value,
                    // clamped to 0.
                    int x = mDownScrollX + (int) (mDownX - ev.getX());
                    scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // The row opens past half the menu width. With a menu of 200, a scrollX of 101
                    // opens it and 100 closes it.
                    if (getScrollX() > getMenuWidth() / 2) openWithAnim();
                    else closeWithAnim();
                    // A copy marked as cancel goes to the default handling, so a drag does not end
                    // as a click or leave the row pressed.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public boolean isClosed() {
        // A row that is still animating closed does not count as closed yet.
        return getScrollX() == 0 && mScroller.isFinished();
    }

    public void openWithAnim() {
        // startScroll only sets up the animation; invalidate leads to computeScroll, which applies
        // each step.
        mScroller.startScroll(getScrollX(), 0, getMenuWidth() - getScrollX(), 0);
        invalidate();
    }

    public void closeWithAnim() {
        mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Returns true while the animation runs; each step scrolls and posts another redraw until
        // the animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
