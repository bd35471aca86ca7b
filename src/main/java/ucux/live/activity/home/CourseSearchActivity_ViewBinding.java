/*
 * Extends the base search activity's bindings with a debounced click handler on the search view
 * that calls onSearchViewClick. unbind lets the base class clear its own bindings first, then
 * removes this listener and drops the view reference.
 */
package ucux.live.activity.home;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;
import ucux.live.activity.base.BaseSearchActivity_ViewBinding;

public class CourseSearchActivity_ViewBinding<T extends CourseSearchActivity> extends BaseSearchActivity_ViewBinding<T> {
  /**
   * Held so that unbind can remove the listener set on the search view.
   */
  private View navSearchView;

  public CourseSearchActivity_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.nav_search, "method 'onSearchViewClick'");
    navSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    super.unbind();

    navSearchView.setOnClickListener(null);
    navSearchView = null;
  }
}
