/*
 * Looks up the pull-to-refresh list by id in the inflated fragment view and assigns it to the
 * fragment's lvRefresh field, then nulls that field on unbind; a second unbind throws because
 * target has already been cleared.
 */
package ucux.live.activity.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import ucux.live.R;

public class CourseDetailScoreFragment_ViewBinding<T extends CourseDetailScoreFragment> implements Unbinder {
  protected T target;

  public CourseDetailScoreFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.lvRefresh = finder.findRequiredViewAsType(source, R.id.lv_refresh, "field 'lvRefresh'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvRefresh = null;

    this.target = null;
  }
}
