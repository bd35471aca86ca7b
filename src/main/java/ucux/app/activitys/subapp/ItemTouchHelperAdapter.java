/*
 * Decisions ItemTouchHelper needs for dragging and swiping rows, answered by the list's adapter:
 * which moves a row allows, where it may drop, and the outcome.
 */
package ucux.app.activitys.subapp;

import android.support.v7.widget.RecyclerView;

/**
 * 列表拖动排序：由 SimpleItemTouchHelperCallback 转给适配器处理
 */
interface ItemTouchHelperAdapter {

    int getMovementFlags(int adapterPosition);

    boolean onItemMove(RecyclerView.ViewHolder fromViewHolder, RecyclerView.ViewHolder targetViewHolder);

    void onItemDismiss(RecyclerView.ViewHolder viewHolder, int direction);

    boolean canDropOver(RecyclerView.ViewHolder current, RecyclerView.ViewHolder target);
}
