/*
 * Binds the activity's title, confirm button and expandable list to its fields. It sends clicks on
 * the confirm and back buttons to onOkClick and onBackClick. unbind clears the fields and removes
 * both click listeners, and it may run only once.
 */
package ucux.live.activity.livepush;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;

public class SelectCourseCategoryActivity_ViewBinding<T extends SelectCourseCategoryActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the navMore view so unbind can remove its click listener.
   */
  private View view2131624191;

  /**
   * Holds the navBack view for the same reason. navBack is not kept in any field on the activity.
   */
  private View view2131624178;

  public SelectCourseCategoryActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.tvTitle = finder.findRequiredViewAsType(source, R.id.navTitle, "field 'tvTitle'", TextView.class);
    View view;
    // navMore is looked up once and used both as the tvMore field and as the confirm click target.
    view = finder.findRequiredView(source, R.id.navMore, "field 'tvMore' and method 'onOkClick'");
    target.tvMore = finder.castView(view, R.id.navMore, "field 'tvMore'", TextView.class);
    view2131624191 = view;
    // DebouncingOnClickListener forwards the click through doClick to onOkClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClick(p0);
      }
    });
    target.mListView = finder.findRequiredViewAsType(source, R.id.elv, "field 'mListView'", ExpandableListView.class);
    view = finder.findRequiredView(source, R.id.navBack, "method 'onBackClick'");
    view2131624178 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvMore = null;
    target.mListView = null;

    // Removing the listeners drops the anonymous classes that hold the activity, then the view
    // references are cleared.
    view2131624191.setOnClickListener(null);
    view2131624191 = null;
    view2131624178.setOnClickListener(null);
    view2131624178 = null;

    this.target = null;
  }
}
