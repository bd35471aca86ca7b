/*
 * ButterKnife binding for the search screen. The constructor puts the required input and search
 * views into the target's fields and routes the back view's clicks to onNavBackClick. unbind
 * undoes each step and nulls the target, so a second unbind throws IllegalStateException.
 */
package ucux.live.activity.base;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;

/**
 * Binds the search bar of BaseSearchActivity: the input, the search button and the back click.
 */
public class BaseSearchActivity_ViewBinding<T extends BaseSearchActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the click listener it set.
   */
  private View navBackView;

  public BaseSearchActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.navInput = finder.findRequiredViewAsType(source, R.id.navTitle, "field 'navInput'", EditText.class);
    target.navSearch = finder.findRequiredViewAsType(source, R.id.nav_search, "field 'navSearch'", TextView.class);
    view = finder.findRequiredView(source, R.id.navBack, "method 'onNavBackClick'");
    navBackView = view;
    // The debouncing listener ignores a click that comes right after another, so a double tap
    // calls onNavBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavBackClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.navInput = null;
    target.navSearch = null;

    navBackView.setOnClickListener(null);
    navBackView = null;

    this.target = null;
  }
}
