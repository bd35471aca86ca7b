/*
 * Builds a grid decoration from a Builder and works in two passes. getItemOffsets splits the gap
 * between columns and rows into per-cell insets. onDraw calls getItemOffsets again for each
 * visible child and paints those insets as rectangles. Column and row come from the adapter
 * position, spanCount cells to a row.
 */
package com.fenrovio.android.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps of spaceSize px between the cells of a grid of spanCount columns, painted with the
 * divider colour. The gaps at the left/right and top/bottom edges are left out unless included;
 * drawLREdge/drawTBEdge paint those edge gaps too.
 */
public class ItemDecorationGrid extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mSpace;
    private final boolean mIncludeLREdge;
    private final boolean mIncludeTBEdge;
    private final boolean mDrawLREdge;
    private final boolean mDrawTBEdge;
    private final Paint mPaint = new Paint();

    private ItemDecorationGrid(Builder b) {
        // A span count below 1 is raised to 1, which keeps the modulo and divisions from dividing
        // by zero.
        mSpanCount = Math.max(1, b.spanCount);
        mSpace = b.spaceSize;
        mIncludeLREdge = b.includeLREdge;
        mIncludeTBEdge = b.includeTBEdge;
        mDrawLREdge = b.drawLREdge;
        mDrawTBEdge = b.drawTBEdge;
        mPaint.setColor(b.dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        int column = position % mSpanCount;
        int count = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        // Rows is the item count divided by the span count, rounded up, so 7 items in 3 columns
        // give 3 rows.
        int rows = (count + mSpanCount - 1) / mSpanCount;
        int row = position / mSpanCount;
        if (mIncludeLREdge) {
            // With edges included, each cell's left plus right equals the space. With space 12 and
            // 3 columns, column 0 gets 12 and 4, column 1 gets 8 and 8, and column 2 gets 4 and
            // 12.
            outRect.left = mSpace - column * mSpace / mSpanCount;
            outRect.right = (column + 1) * mSpace / mSpanCount;
        } else {
            // Without edges, the outer sides get 0 and neighbours still sum to the space. With
            // space 12 and 3 columns, column 0 gets 0 and 8, column 1 gets 4 and 4, and column 2
            // gets 8 and 0.
            outRect.left = column * mSpace / mSpanCount;
            outRect.right = mSpace - (column + 1) * mSpace / mSpanCount;
        }
        outRect.top = row == 0 ? (mIncludeTBEdge ? mSpace : 0) : 0;
        // Every row but the last gets a bottom gap. The last row gets one, and the first row a top
        // gap, only when the top and bottom edges are included.
        outRect.bottom = row < rows - 1 || mIncludeTBEdge ? mSpace : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A divider colour of 0, the Builder's default, skips all painting and leaves the gaps
        // unpainted.
        if (mPaint.getColor() == 0) return;
        int count = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            Rect r = new Rect();
            getItemOffsets(r, child, parent, state);
            int column = position % mSpanCount;
            boolean firstCol = column == 0, lastCol = column == mSpanCount - 1;
            int l = child.getLeft(), t = child.getTop(), rt = child.getRight(), b = child.getBottom();
            // Side gaps of the first and last columns are painted only with drawLREdge. These
            // rectangles reach into the top and bottom insets so they cover the crossings.
            if (r.left > 0 && (!firstCol || mDrawLREdge)) c.drawRect(l - r.left, t - r.top, l, b + r.bottom, mPaint);
            if (r.right > 0 && (!lastCol || mDrawLREdge)) c.drawRect(rt, t - r.top, rt + r.right, b + r.bottom, mPaint);
            if (r.top > 0 && mDrawTBEdge) c.drawRect(l, t - r.top, rt, t, mPaint);
            // A cell is in the last row when its row's end reaches the item count: position 6 of 7
            // items in 3 columns gives (2+1)*3 = 9 >= 7.
            boolean lastRow = (position / mSpanCount + 1) * mSpanCount >= count;
            if (r.bottom > 0 && (!lastRow || mDrawTBEdge)) c.drawRect(l, b, rt, b + r.bottom, mPaint);
        }
    }

    public static class Builder {
        private int spanCount = 1;
        private int spaceSize;
        private int dividerColor;
        private boolean includeLREdge;
        private boolean includeTBEdge;
        private boolean drawLREdge;
        private boolean drawTBEdge;

        public Builder setSpanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        public Builder setSpaceSize(int spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setIncludeLREdge(boolean include) {
            this.includeLREdge = include;
            return this;
        }

        public Builder setIncludeTBEdge(boolean include) {
            this.includeTBEdge = include;
            return this;
        }

        public Builder setDrawLREdge(boolean draw) {
            this.drawLREdge = draw;
            return this;
        }

        public Builder setDrawTBEdge(boolean draw) {
            this.drawTBEdge = draw;
            return this;
        }

        public ItemDecorationGrid build() {
            return new ItemDecorationGrid(this);
        }
    }
}
