/*
 * Adds full-width header rows to a GridView by wrapping the real adapter. Each header takes a
 * whole row of cells. The row's first cell holds the header inside a FullWidthLayout that spans
 * the grid, and the other cells hold invisible placeholders. Positions past the header cells are
 * shifted and passed to the wrapped adapter, and observers are registered on it directly, so its
 * data changes reach the grid.
 */
package ms.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header views above its items, each as wide as the grid. Item positions and ids
 * given to listeners count the header cells; the ids are those of the wrapped adapter (its data
 * index), and header cells have id -1.
 */
public class HeaderGridView extends GridView {

    /**
     * Header order is row order: index 0 is the top row.
     */
    private final List<View> mHeaders = new ArrayList<>();
    /**
     * The unwrapped adapter, kept so it can be wrapped again when a header is added.
     */
    private ListAdapter mAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Adds a header; call before setAdapter. */
    public void addHeaderView(View view) {
        mHeaders.add(view);
        // Wrapping again makes a header added after setAdapter take effect.
        if (mAdapter != null) setAdapter(mAdapter);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        // With no headers or a null adapter the grid gets the adapter unwrapped.
        super.setAdapter(mHeaders.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
    }

    private int columns() {
        int n = getNumColumns();
        // A count of zero or less is treated as one column, so header cell counts and the modulo
        // in getView stay defined.
        return n > 0 ? n : 1;
    }

    /** Lays its header out across the grid's whole width, whatever the cell's width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's inner width rather than the cell width the grid passes in.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            // Before the grid has been measured its width is 0, so the given spec width is used
            // instead.
            if (width <= 0) width = MeasureSpec.getSize(widthMeasureSpec);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // Moves the child left by the cell's own left edge, so it starts at the grid's left
            // padding: a cell at left 200 in a grid with padding 10 gets offset -190.
            int offset = HeaderGridView.this.getPaddingLeft() - left;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.layout(offset, 0, offset + child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter mInner;

        HeaderAdapter(ListAdapter inner) {
            mInner = inner;
        }

        private int headerCells() {
            // Example: 2 headers in 3 columns give 6 header cells, so position 6 maps to item 0 of
            // the wrapped adapter.
            return mHeaders.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            int p = position - headerCells();
            return p >= 0 ? mInner.getItem(p) : null;
        }

        @Override
        public long getItemId(int position) {
            int p = position - headerCells();
            return p >= 0 ? mInner.getItemId(p) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return mInner.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because header and placeholder cells are not clickable.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int p = position - headerCells();
            return p >= 0 && mInner.isEnabled(p);
        }

        @Override
        public int getViewTypeCount() {
            return mInner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int p = position - headerCells();
            // IGNORE keeps header cells out of the grid's view recycler, so a header frame is not
            // handed back as a convertView for an item.
            return p >= 0 ? mInner.getItemViewType(p) : ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int p = position - headerCells();
            if (p >= 0) return mInner.getView(p, convertView, parent);
            // The first cell of a header row carries the header; e.g. with 3 columns, positions 0
            // and 3 show headers 0 and 1.
            if (position % columns() == 0) {
                View header = mHeaders.get(position / columns());
                // Returns the existing frame when the header is already wrapped, since a view can
                // have only one parent.
                if (header.getParent() instanceof FullWidthLayout) return (View) header.getParent();
                // A header held by some other parent is detached before it is wrapped.
                if (header.getParent() instanceof ViewGroup) ((ViewGroup) header.getParent()).removeView(header);
                FullWidthLayout frame = new FullWidthLayout(parent.getContext());
                frame.addView(header);
                return frame;
            }
            View placeholder = new View(parent.getContext());
            // Placeholders fill the rest of the header row, keeping the row's cell count right
            // while staying unseen.
            placeholder.setVisibility(INVISIBLE);
            return placeholder;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the wrapped adapter, so its notifyDataSetChanged updates the grid.
            mInner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mInner.unregisterDataSetObserver(observer);
        }
    }
}
