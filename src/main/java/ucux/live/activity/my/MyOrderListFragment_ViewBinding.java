/*
 * Binds MyOrderListFragment's lvRefresh field to the list view in the given source. unbind clears
 * that field and may run only once; a second call throws IllegalStateException.
 */
package ucux.live.activity.my;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import ucux.live.R;

public class MyOrderListFragment_ViewBinding<T extends MyOrderListFragment> implements Unbinder {
  protected T target;

  public MyOrderListFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.lvRefresh = finder.findRequiredViewAsType(source, R.id.lv_refresh, "field 'lvRefresh'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target becomes null at the end of unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.lvRefresh = null;

    this.target = null;
  }
}
