/*
 * Binder factory that wires one CourseBuyedViewHolder to views found in the given source by
 * creating a MyOrderListFragment$CourseBuyedViewHolder_ViewBinding for it.
 */
package ucux.live.activity.my;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyOrderListFragment$CourseBuyedViewHolder_ViewBinder implements ViewBinder<MyOrderListFragment.CourseBuyedViewHolder> {
  @Override public Unbinder bind(Finder finder, MyOrderListFragment.CourseBuyedViewHolder target,
      Object source) {
    return new MyOrderListFragment$CourseBuyedViewHolder_ViewBinding<>(target, finder, source);
  }
}
