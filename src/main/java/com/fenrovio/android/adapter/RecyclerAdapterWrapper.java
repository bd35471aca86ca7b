/*
 * Places header views before a wrapped adapter's items, and an empty view in place of the items
 * when one is set and the wrapped adapter has none. Header and empty view types sit near
 * Integer.MIN_VALUE / 2, far below the wrapped adapter's own types. Positions passed down are
 * shifted by the header count. Any change reported by the wrapped adapter is turned into a full
 * notifyDataSetChanged.
 */
package com.fenrovio.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a RecyclerView adapter with header views before its items and an empty view shown in
 * their place while it has none. Positions of the wrapped adapter are the wrapper's positions
 * less the headers (getFixedChildAdapterPosition).
 */
public class RecyclerAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A header's type is this base plus its index, so header 2 is MIN_VALUE / 2 + 2. TYPE_EMPTY is
     * one below the base and never equals a header type.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE / 2;
    private static final int TYPE_EMPTY = Integer.MIN_VALUE / 2 - 1;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mAdapter;
    private final List<View> mHeaders = new ArrayList<>();
    private View mEmptyView;

    /**
     * Holder for headers and the empty view; onBindViewHolder recognises it and binds nothing.
     */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    @SuppressWarnings("rawtypes")
    public RecyclerAdapterWrapper(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        // Every range event becomes a full refresh, so wrapped positions never need shifting by
        // the header count.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerAdapterWrapper addHeaderView(View view) {
        // A null view or one already added is ignored, so each header appears once.
        if (view != null && !mHeaders.contains(view)) {
            mHeaders.add(view);
            notifyDataSetChanged();
        }
        return this;
    }

    public RecyclerAdapterWrapper setEmptyView(View view) {
        mEmptyView = view;
        notifyDataSetChanged();
        return this;
    }

    public int getHeadersCount() {
        return mHeaders.size();
    }

    /** The wrapped adapter's position for the wrapper's [position]; negative for a header. */
    public int getFixedChildAdapterPosition(int position) {
        // With two headers, wrapper position 5 maps to child position 3, while positions 0 and 1
        // give -2 and -1.
        return position - mHeaders.size();
    }

    private boolean showEmpty() {
        // The empty view shows only when it is set and the wrapped adapter has no items.
        return mEmptyView != null && mAdapter.getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        // Two headers over an empty child give 3 rows with an empty view and 2 without one.
        return mHeaders.size() + (showEmpty() ? 1 : mAdapter.getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        // Types are checked in row order: headers first, then the empty view, then the wrapped
        // adapter's own types.
        if (position < mHeaders.size()) return TYPE_HEADER_BASE + position;
        if (showEmpty()) return TYPE_EMPTY;
        return mAdapter.getItemViewType(getFixedChildAdapterPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) return new FixedViewHolder(detach(mEmptyView));
        // Subtracting the base recovers a header's index. Any type outside 0 to headers - 1 goes
        // to the wrapped adapter.
        int header = viewType - TYPE_HEADER_BASE;
        if (header >= 0 && header < mHeaders.size()) return new FixedViewHolder(detach(mHeaders.get(header)));
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    private static View detach(View view) {
        // A view can have only one parent, so a header or empty view still attached elsewhere is
        // removed from that parent first.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers and the empty view are fixed; only the wrapped adapter's holders are bound, with
        // the shifted position.
        if (holder instanceof FixedViewHolder) return;
        mAdapter.onBindViewHolder(holder, getFixedChildAdapterPosition(position));
    }
}
