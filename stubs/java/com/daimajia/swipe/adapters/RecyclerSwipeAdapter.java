// Stand-in for AndroidSwipeLayout 1.2 (com.daimajia.swipe), which no registry serves: a
// RecyclerView adapter whose rows hold a SwipeLayout; mItemManger keeps which rows are open.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;

import com.daimajia.swipe.util.Attributes;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected SwipeItemRecyclerManger mItemManger = new SwipeItemRecyclerManger(this);

    /** The id of the SwipeLayout inside the row at this position. */
    public abstract int getSwipeLayoutResourceId(int position);

    public void setMode(Attributes.Mode mode) {
        mItemManger.setMode(mode);
    }

    public boolean isOpen(int position) {
        return mItemManger.isOpen(position);
    }

    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }
}
