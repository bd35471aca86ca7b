// Stand-in for AndroidSwipeLayout 1.2 (com.daimajia.swipe), which no registry serves. A row whose
// last child (the surface) is dragged left to uncover its first child (the bottom view, e.g. a
// delete button) at the right edge; released past half the bottom view's width it opens, else it
// closes. PullOut slides the bottom view in beside the surface, LayDown leaves it under it.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        LayDown, PullOut
    }

    /**
     * The library's SwipeListener also declares onUpdate and onHandRelease; this stub has neither
     * and never reports drag progress or the release.
     */
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    /** Told after each layout pass of the row. */
    public interface OnLayout {
        void onLayout(SwipeLayout v);
    }

    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();
    private final List<OnLayout> mOnLayoutListeners = new ArrayList<>();
    private ShowMode mShowMode = ShowMode.PullOut;
    /** The surface's left offset: 0 closed, -bottom width open. */
    private int mOffset;
    private boolean mOpen;
    private boolean mDragging;
    private float mDownX, mDownY;
    private int mStartOffset;
    private final int mTouchSlop;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        mShowMode = mode;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener l) {
        mSwipeListeners.add(l);
    }

    public void addOnLayoutListener(OnLayout l) {
        mOnLayoutListeners.add(l);
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View bottom() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    /**
     * Only one bottom view, uncovered from the right edge, is handled in this stub, whereas the
     * library lets bottom views sit on its left, right, top and bottom drag edges.
     */
    private int dragRange() {
        View b = bottom();
        return b == null ? 0 : b.getMeasuredWidth();
    }

    public void open() {
        if (!mOpen) {
            for (SwipeListener l : new ArrayList<>(mSwipeListeners)) l.onStartOpen(this);
        }
        settle(true);
    }

    public void close() {
        if (mOpen || mOffset != 0) {
            for (SwipeListener l : new ArrayList<>(mSwipeListeners)) l.onStartClose(this);
        }
        settle(false);
    }

    /**
     * The surface jumps straight to its end offset in this stub, unlike the library, whose open()
     * and close() slide it there with an animation by default.
     */
    private void settle(boolean open) {
        boolean changed = open != mOpen;
        mOpen = open;
        mOffset = open ? -dragRange() : 0;
        requestLayout();
        if (changed) {
            for (SwipeListener l : new ArrayList<>(mSwipeListeners)) {
                if (open) l.onOpen(this);
                else l.onClose(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mOpen && !mDragging) {
            mOffset = -dragRange();
        }
        View s = surface(), b = bottom();
        if (s != null && b != null) {
            int width = right - left;
            s.offsetLeftAndRight(mOffset);
            int bw = b.getMeasuredWidth();
            int bLeft = mShowMode == ShowMode.PullOut ? width + mOffset : width - bw;
            b.layout(bLeft, b.getTop(), bLeft + bw, b.getBottom());
        }
        for (OnLayout l : new ArrayList<>(mOnLayoutListeners)) {
            l.onLayout(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartOffset = mOffset;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
                if (dragRange() > 0 && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    startDrag();
                    return true;
                }
                break;
        }
        return false;
    }

    private void startDrag() {
        mDragging = true;
        getParent().requestDisallowInterceptTouchEvent(true);
        if (!mOpen) {
            for (SwipeListener l : new ArrayList<>(mSwipeListeners)) l.onStartOpen(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartOffset = mOffset;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop && dragRange() > 0) {
                    startDrag();
                }
                if (mDragging) {
                    int offset = mStartOffset + (int) (ev.getX() - mDownX);
                    mOffset = Math.max(-dragRange(), Math.min(0, offset));
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // This stub decides only by whether the bottom view is more than half
                    // uncovered, ignoring fling speed, which the library's release handling also
                    // takes into account.
                    if (-mOffset > dragRange() / 2) open();
                    else close();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
