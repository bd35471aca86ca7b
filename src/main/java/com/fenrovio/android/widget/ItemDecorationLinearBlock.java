/*
 * Lays out and paints a vertical list grouped into blocks by asking a BlockAttrChecker about each
 * adapter position. getItemOffsets reserves space above a block's top row for a group gap plus an
 * edge line. Below a bottom row it reserves an edge line, plus a group gap after the last item
 * when enabled. Other rows the checker marks get a divider instead. onDraw works out the same
 * sizes from the same checker answers and paints them across the list's padded width, so the two
 * methods must stay in step.
 */
package com.fenrovio.android.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Dividers of a vertical list made of blocks (groups of rows): an edge line above the first and
 * below the last row of a block, a divider between rows of a block (inset by left/right margins
 * painted in the margin colour), and a gap of groupDividerSize between blocks.
 */
public class ItemDecorationLinearBlock extends RecyclerView.ItemDecoration {

    /** Tells the decoration where the blocks of the list start and end. */
    public interface BlockAttrChecker {
        /**
         * Each method is asked per adapter position, once in getItemOffsets and again in onDraw,
         * and both passes rely on getting the same answers.
         */
        boolean isLastItem(int positon);

        boolean isTopEdge(int positon);

        boolean isBottomEdge(int positon);

        boolean isBlockDivider(int positon);
    }

    /**
     * Holds the Builder itself, so setter calls made on it after build also change this
     * decoration.
     */
    private final Builder b;
    private final Paint mPaint = new Paint();

    private ItemDecorationLinearBlock(Builder builder) {
        b = builder;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int p = parent.getChildAdapterPosition(view);
        if (p == RecyclerView.NO_POSITION) return;
        int top = 0, bottom = 0;
        if (b.checker.isTopEdge(p)) {
            // The group gap goes above every block top except position 0, where
            // showFirstGroupDivider decides. With group 10 and edge 1, the top inset is 11.
            if (p != 0 || b.showFirstGroupDivider) top += b.groupDividerSize;
            top += b.blockEdgeSize;
        }
        if (b.checker.isBottomEdge(p)) {
            bottom += b.blockEdgeSize;
            if (b.checker.isLastItem(p) && b.showLastGroupDivider) bottom += b.groupDividerSize;
        } else if (b.checker.isBlockDivider(p)) {
            bottom += b.blockDividerSize;
        }
        outRect.set(0, top, 0, bottom);
    }

    private void rect(Canvas c, int l, int t, int r, int bt, int color) {
        // Empty or inverted rectangles are skipped, so zero sizes, or margins wider than the list,
        // paint nothing.
        if (bt <= t || r <= l) return;
        mPaint.setColor(color);
        c.drawRect(l, t, r, bt, mPaint);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int p = parent.getChildAdapterPosition(child);
            if (p == RecyclerView.NO_POSITION) continue;
            int top = child.getTop();
            int bottom = child.getBottom();
            if (b.checker.isTopEdge(p)) {
                // The group gap sits above the edge line. For a child top of 100, edge 1 and group
                // 10, the gap fills 89 to 99 and the edge line fills 99 to 100.
                int groupTop = top - b.blockEdgeSize - ((p != 0 || b.showFirstGroupDivider) ? b.groupDividerSize : 0);
                rect(c, left, groupTop, right, top - b.blockEdgeSize, b.groupDividerColor);
                rect(c, left, top - b.blockEdgeSize, right, top, b.blockEdgeColor);
            }
            if (b.checker.isBottomEdge(p)) {
                rect(c, left, bottom, right, bottom + b.blockEdgeSize, b.blockEdgeColor);
                if (b.checker.isLastItem(p) && b.showLastGroupDivider) {
                    rect(c, left, bottom + b.blockEdgeSize, right, bottom + b.blockEdgeSize + b.groupDividerSize, b.groupDividerColor);
                }
            } else if (b.checker.isBlockDivider(p)) {
                int lineBottom = bottom + b.blockDividerSize;
                // The two margin pieces are painted in their own colour, and the divider colour
                // fills only the span between them.
                rect(c, left, bottom, left + b.blockDividerLeftMargin, lineBottom, b.blockDividerMarginColor);
                rect(c, right - b.blockDividerRightMargin, bottom, right, lineBottom, b.blockDividerMarginColor);
                rect(c, left + b.blockDividerLeftMargin, bottom, right - b.blockDividerRightMargin, lineBottom, b.blockDividerColor);
            }
        }
    }

    public static class Builder {
        private final BlockAttrChecker checker;
        private int blockEdgeColor;
        /**
         * Edge and divider lines default to 1px, while group gaps default to 0, so no gap is
         * reserved until a size is set.
         */
        private int blockEdgeSize = 1;
        private int blockDividerColor;
        private int blockDividerSize = 1;
        private int blockDividerLeftMargin;
        private int blockDividerRightMargin;
        private int blockDividerMarginColor;
        private int groupDividerColor;
        private int groupDividerSize;
        /**
         * By default the list starts with a group gap and does not end with one.
         */
        private boolean showFirstGroupDivider = true;
        private boolean showLastGroupDivider = false;

        public Builder(BlockAttrChecker checker) {
            this.checker = checker;
        }

        public Builder setBlockEdgeColor(int color) { blockEdgeColor = color; return this; }

        public Builder setBlockEdgeSize(int size) { blockEdgeSize = size; return this; }

        public Builder setBlockDividerColor(int color) { blockDividerColor = color; return this; }

        public Builder setBlockDividerSize(int size) { blockDividerSize = size; return this; }

        public Builder setBlockDividerLeftMargin(int margin) { blockDividerLeftMargin = margin; return this; }

        public Builder setBlockDividerRightMargin(int margin) { blockDividerRightMargin = margin; return this; }

        public Builder setBlockDividerMarginColor(int color) { blockDividerMarginColor = color; return this; }

        public Builder setGroupDividerColor(int color) { groupDividerColor = color; return this; }

        public Builder setGroupDividerSize(int size) { groupDividerSize = size; return this; }

        public Builder isShowFirstGroupDivider(boolean show) { showFirstGroupDivider = show; return this; }

        public Builder isShowLastGroupDivider(boolean show) { showLastGroupDivider = show; return this; }

        public ItemDecorationLinearBlock build() {
            return new ItemDecorationLinearBlock(this);
        }
    }
}
