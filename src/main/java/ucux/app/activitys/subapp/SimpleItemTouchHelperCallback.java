/*
 * Bridges ItemTouchHelper to an ItemTouchHelperAdapter. Every callback is forwarded unchanged, so
 * the adapter alone decides which rows move or swipe, where they may drop, and what a move or
 * swipe does to its data.
 */
package ucux.app.activitys.subapp;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * ItemTouchHelper 回调：拖动的可否与结果都交给 ItemTouchHelperAdapter 决定
 */
class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;

    SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Passes the adapter position, which may be RecyclerView.NO_POSITION while the list awaits
        // layout.
        return mAdapter.getMovementFlags(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the row has been moved to the target's position.
        return mAdapter.onItemMove(viewHolder, target);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder, direction);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return mAdapter.canDropOver(current, target);
    }
}
