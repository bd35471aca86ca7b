package self.lucio.component.ui.sticklistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * ListView whose rows are grouped in sections, each starting with the adapter's header view; the
 * header of the section at the top stays pinned over the list while it scrolls.
 * <p>
 * Positions passed to listeners and setSelection are those of the wrapped ListView, so header
 * views added with addHeaderView count first.
 */
public class StickyListHeadersListView extends FrameLayout {

    private final ListView mList;
    private final FrameLayout mStickyContainer;
    private StickyListHeadersAdapter mAdapter;
    private View mStickyHeader;
    private long mStickyHeaderId = Long.MIN_VALUE;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new ListView(context);
        mList.setDividerHeight(0);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mStickyContainer = new FrameLayout(context);
        addView(mStickyContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateStickyHeader(firstVisibleItem);
            }
        });
    }

    public ListView getWrappedList() {
        return mList;
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        mAdapter = adapter;
        mStickyHeaderId = Long.MIN_VALUE;
        mStickyHeader = null;
        mStickyContainer.removeAllViews();
        mList.setAdapter(adapter == null ? null : new SectionAdapter(adapter));
    }

    public StickyListHeadersAdapter getAdapter() {
        return mAdapter;
    }

    public void addHeaderView(View v) {
        mList.addHeaderView(v);
    }

    public void addFooterView(View v) {
        mList.addFooterView(v);
    }

    public int getHeaderViewsCount() {
        return mList.getHeaderViewsCount();
    }

    /** The listener gets the adapter's own item view (its tag holds the row's holder), not the section row. */
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener == null ? null : (AdapterView.OnItemClickListener)
                (parent, view, position, id) -> listener.onItemClick(parent, itemOf(view), position, id));
    }

    private static View itemOf(View view) {
        return view instanceof SectionRow && ((SectionRow) view).item != null ? ((SectionRow) view).item : view;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return mList.getOnItemClickListener();
    }

    public void setOnItemLongClickListener(final AdapterView.OnItemLongClickListener listener) {
        mList.setOnItemLongClickListener(listener == null ? null : (AdapterView.OnItemLongClickListener)
                (parent, view, position, id) -> listener.onItemLongClick(parent, itemOf(view), position, id));
    }

    public AdapterView.OnItemLongClickListener getOnItemLongClickListener() {
        return mList.getOnItemLongClickListener();
    }

    public int getLastVisiblePosition() {
        return mList.getLastVisiblePosition();
    }

    public void setSelection(int position) {
        mList.setSelection(position);
    }

    public void setEmptyView(View emptyView) {
        mList.setEmptyView(emptyView);
    }

    private void updateStickyHeader(int firstVisibleItem) {
        int position = firstVisibleItem - mList.getHeaderViewsCount();
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            mStickyContainer.setVisibility(GONE);
            return;
        }
        long headerId = mAdapter.getHeaderId(position);
        if (headerId != mStickyHeaderId || mStickyHeader == null) {
            View header = mAdapter.getHeaderView(position, mStickyHeader, mStickyContainer);
            if (header != mStickyHeader) {
                mStickyContainer.removeAllViews();
                mStickyContainer.addView(header);
                mStickyHeader = header;
            }
            mStickyHeaderId = headerId;
        }
        mStickyContainer.setVisibility(VISIBLE);
    }

    /**
     * Puts each row in a holder that shows the section header above the first row of a section.
     */
    private class SectionAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter mDelegate;

        SectionAdapter(StickyListHeadersAdapter delegate) {
            mDelegate = delegate;
            mDelegate.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    mStickyHeaderId = Long.MIN_VALUE;
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mDelegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mDelegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mDelegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mDelegate.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mDelegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mDelegate.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mDelegate.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mDelegate.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SectionRow row = convertView instanceof SectionRow ? (SectionRow) convertView : new SectionRow(getContext());
            View item = mDelegate.getView(position, row.item, row);
            row.setItem(item);
            boolean first = position == 0 || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1);
            if (first) {
                row.setHeader(mDelegate.getHeaderView(position, row.header, row));
            } else if (row.header != null) {
                row.header.setVisibility(GONE);
            }
            return row;
        }
    }

    private static class SectionRow extends LinearLayout {
        View header;
        View item;

        SectionRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void setHeader(View h) {
            if (h != header) {
                if (header != null) removeView(header);
                addView(h, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                header = h;
            }
            header.setVisibility(VISIBLE);
        }

        void setItem(View i) {
            if (i != item) {
                if (item != null) removeView(item);
                addView(i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                item = i;
            }
        }
    }
}
