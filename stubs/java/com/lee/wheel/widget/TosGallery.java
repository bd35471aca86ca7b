// Stand-in for the wheel widget module com.lee.wheel, which no registry serves. A strip of the
// adapter's item views, one item centred and selected; dragging scrolls it and letting go settles
// on the nearest item, which becomes the selection. Horizontal here, vertical in WheelView.
package com.lee.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SpinnerAdapter;

/**
 * Position is one scroll offset measured in item sizes, where an item size is the first child's
 * measured width, or its height when vertical. Layout places child i at the centre, minus half a
 * size, plus i sizes, minus the offset. A drag clamps the offset to the range 0 to (count − 1) ×
 * size. On release, offset ÷ size is rounded to pick the item: with 100-pixel items, an offset of
 * 130 selects item 1 and settles the offset at 100.
 */
public class TosGallery extends TosAdapterView<SpinnerAdapter> {

    public static class LayoutParams extends android.view.ViewGroup.LayoutParams {
        public LayoutParams(int w, int h) {
            super(w, h);
        }
    }

    private SpinnerAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }
    };
    protected boolean mVertical;
    /** Distance scrolled from the first item being centred. */
    private int mScroll;
    private int mPendingSelection = -1;
    private float mDownPos;
    private int mDownScroll;
    private boolean mDragging;
    private final int mTouchSlop;

    public TosGallery(Context context) {
        this(context, null);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mScroll = 0;
        fillViews();
        selectionChanged(count() > 0 ? 0 : -1, true);
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private void fillViews() {
        int n = count();
        for (int i = 0; i < n; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View v = mAdapter.getView(i, old, this);
            if (v != old) {
                if (old != null) removeViewAt(i);
                android.view.ViewGroup.LayoutParams lp = v.getLayoutParams();
                addView(v, i, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        while (getChildCount() > n) {
            removeViewAt(getChildCount() - 1);
        }
        mScroll = Math.min(mScroll, Math.max(0, (n - 1) * itemSize()));
        requestLayout();
    }

    private int itemSize() {
        if (getChildCount() == 0) return 0;
        View c = getChildAt(0);
        return mVertical ? c.getMeasuredHeight() : c.getMeasuredWidth();
    }

    @Override
    public void setSelection(int position) {
        if (position < 0 || position >= count()) {
            return;
        }
        if (itemSize() == 0) {
            mPendingSelection = position; // not measured yet: placed at the next layout
        } else {
            mScroll = position * itemSize();
            requestLayout();
        }
        selectionChanged(position, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int w = 0, h = 0;
        if (getChildCount() > 0) {
            w = getChildAt(0).getMeasuredWidth();
            h = getChildAt(0).getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = itemSize();
        if (mPendingSelection >= 0 && size > 0) {
            mScroll = mPendingSelection * size;
            mPendingSelection = -1;
        }
        int center = mVertical ? (b - t) / 2 : (r - l) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            int start = center - size / 2 + i * size - mScroll;
            if (mVertical) {
                int left = ((r - l) - c.getMeasuredWidth()) / 2;
                c.layout(left, start, left + c.getMeasuredWidth(), start + c.getMeasuredHeight());
            } else {
                int top = ((b - t) - c.getMeasuredHeight()) / 2;
                c.layout(start, top, start + c.getMeasuredWidth(), top + c.getMeasuredHeight());
            }
        }
    }

    private float pos(MotionEvent ev) {
        return mVertical ? ev.getY() : ev.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownPos = pos(ev);
            mDownScroll = mScroll;
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(pos(ev) - mDownPos) > mTouchSlop) {
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int size = itemSize();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownPos = pos(ev);
                mDownScroll = mScroll;
                return true;
            case MotionEvent.ACTION_MOVE:
                mScroll = Math.max(0, Math.min((count() - 1) * size, mDownScroll - (int) (pos(ev) - mDownPos)));
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (size > 0 && count() > 0) {
                    int selected = Math.round(mScroll / (float) size);
                    mScroll = selected * size;
                    requestLayout();
                    selectionChanged(selected, false);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
