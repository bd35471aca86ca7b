// Stand-in for the pull-to-refresh list module com.supluo.refreshswip, which no registry serves: a
// PullToRefreshBase around a ListView, passing the list calls the app makes on to it.
package com.supluo.refreshswip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.supluo.refreshswip.refreshlistview.PullToRefreshBase;

public class RefreshListView extends PullToRefreshBase<ListView> {

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullUp() {
        return !getRefreshableView().canScrollVertically(1);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public int getHeaderViewsCount() {
        return getRefreshableView().getHeaderViewsCount();
    }

    /** Ends whichever refresh or load is going. */
    public void setOnRefreshComplete() {
        onPullDownRefreshComplete();
        onPullUpRefreshComplete();
    }
}
