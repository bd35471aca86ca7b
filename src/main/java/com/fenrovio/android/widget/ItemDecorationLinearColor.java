/*
 * Gives each item of a linear RecyclerView insets for its dividers and paints the dividers in
 * those insets. getItemOffsets and onDraw apply the same rules. A divider goes before position 0
 * only when the callback asks for a beginning one. A divider goes after every item except the
 * last, unless the callback asks for an ending one. Orientation comes from a LinearLayoutManager,
 * and any other layout manager is treated as vertical.
 */
package com.fenrovio.android.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Solid dividers of [size] px and [color] between the items of a linear list, in the list's
 * orientation. [margin] insets each divider line at both ends (the inset is not painted);
 * [includeEdge] also draws one before the first item and after the last.
 */
public class ItemDecorationLinearColor extends RecyclerView.ItemDecoration {

    private final int mSize;
    private final int mMargin;
    private final Paint mPaint = new Paint();
    /**
     * Decides the beginning, ending and last-position cases, and is asked again on every offset
     * and draw call.
     */
    private final ItemDecorationLinearCallback mCallback;

    public ItemDecorationLinearColor(int size, int color) {
        this(size, color, 0, false);
    }

    /**
     * This constructor wraps includeEdge in a callback whose isLastChildLayoutPosition stays
     * false, so the adapter's last position alone marks the end.
     */
    public ItemDecorationLinearColor(int size, int color, int margin, final boolean includeEdge) {
        this(size, color, margin, new ItemDecorationLinearCallback() {
            @Override
            public boolean drawBeginningDivider() {
                return includeEdge;
            }

            @Override
            public boolean drawEndingDivider() {
                return includeEdge;
            }
        });
    }

    public ItemDecorationLinearColor(int size, int color, int margin, ItemDecorationLinearCallback callback) {
        mSize = size;
        mMargin = margin;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mCallback = callback;
    }

    private boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return !(lm instanceof LinearLayoutManager) || ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.VERTICAL;
    }

    private boolean isLast(int position, RecyclerView parent) {
        // Either the callback or the adapter can mark a position as last. With 5 items position 4
        // is last, and with no adapter only the callback can say so.
        if (mCallback.isLastChildLayoutPosition(position)) return true;
        RecyclerView.Adapter adapter = parent.getAdapter();
        return adapter != null && position == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        int before = position == 0 && mCallback.drawBeginningDivider() ? mSize : 0;
        // With 3 items, size 2 and no edges, positions 0 and 1 get 2px after them, position 2 gets
        // none, and no item gets an inset before it.
        int after = !isLast(position, parent) || mCallback.drawEndingDivider() ? mSize : 0;
        if (isVertical(parent)) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean vertical = isVertical(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            boolean drawBefore = position == 0 && mCallback.drawBeginningDivider();
            boolean drawAfter = !isLast(position, parent) || mCallback.drawEndingDivider();
            if (vertical) {
                // The line spans the padded width minus mMargin at each end, and those end pieces
                // are left unpainted.
                int left = parent.getPaddingLeft() + mMargin;
                int right = parent.getWidth() - parent.getPaddingRight() - mMargin;
                if (drawBefore) {
                    // The divider before the first item ends where the child's top margin begins
                    // and reaches mSize above it.
                    int bottom = child.getTop() - lp.topMargin;
                    c.drawRect(left, bottom - mSize, right, bottom, mPaint);
                }
                if (drawAfter) {
                    int top = child.getBottom() + lp.bottomMargin;
                    c.drawRect(left, top, right, top + mSize, mPaint);
                }
            } else {
                int top = parent.getPaddingTop() + mMargin;
                int bottom = parent.getHeight() - parent.getPaddingBottom() - mMargin;
                if (drawBefore) {
                    int right = child.getLeft() - lp.leftMargin;
                    c.drawRect(right - mSize, top, right, bottom, mPaint);
                }
                if (drawAfter) {
                    int left = child.getRight() + lp.rightMargin;
                    c.drawRect(left, top, left + mSize, bottom, mPaint);
                }
            }
        }
    }
}
