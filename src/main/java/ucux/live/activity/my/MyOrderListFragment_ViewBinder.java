package ucux.live.activity.my;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of MyOrderListFragment.
 */
public final class MyOrderListFragment_ViewBinder implements ViewBinder<MyOrderListFragment> {
  @Override public Unbinder bind(Finder finder, MyOrderListFragment target, Object source) {
    return new MyOrderListFragment_ViewBinding<>(target, finder, source);
  }
}
