package ucux.app.circle;

import ucux.impl.ICircleListView;

/**
 * Asks the owner of a circle row to bind it again after its data changed (a praise was set).
 */
public interface OnRefreshHolderListener {
    void onRefreshHolder(CircleListAdapter.ViewHolder holder, ICircleListView data);
}
