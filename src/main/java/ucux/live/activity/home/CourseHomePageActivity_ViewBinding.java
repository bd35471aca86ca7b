/*
 * Binds the activity's tab layout and view pager and wires the back and more navigation views to
 * onNavBackClick and onNavMoreClick. Each clickable view is kept in a field so unbind can clear
 * its listener. unbind also nulls the bound fields and throws if it is called a second time.
 */
package ucux.live.activity.home;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;

public class CourseHomePageActivity_ViewBinding<T extends CourseHomePageActivity> implements Unbinder {
  protected T target;

  private View navBackView;

  private View navMoreView;

  public CourseHomePageActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mTabLayout = finder.findRequiredViewAsType(source, R.id.tab_course, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.vp_course, "field 'mViewPager'", ViewPager.class);
    // One local variable is reused for both click targets, while the fields keep each view for
    // unbind.
    View view;
    view = finder.findRequiredView(source, R.id.navBack, "method 'onNavBackClick'");
    navBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is passed straight through to the activity's handler.
        target.onNavBackClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.navMore, "method 'onNavMoreClick'");
    navMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavMoreClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mViewPager = null;

    navBackView.setOnClickListener(null);
    navBackView = null;
    navMoreView.setOnClickListener(null);
    navMoreView = null;

    this.target = null;
  }
}
