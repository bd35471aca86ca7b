/*
 * ButterKnife binding for CourseHomeAdManager: the constructor looks up the three required views
 * in source and assigns them to the manager's fields, and unbind clears those fields again.
 */
package ucux.live.activity.home;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import self.lucio.component.ui.widgets.AutoScrollViewPager;

import ucux.live.R;

public class CourseHomeAdManager_ViewBinding<T extends CourseHomeAdManager> implements Unbinder {
  protected T target;

  public CourseHomeAdManager_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the view is absent or of another type.
    target.mAdViewPager = finder.findRequiredViewAsType(source, R.id.vp_course_ad, "field 'mAdViewPager'", AutoScrollViewPager.class);
    target.mGrpIndicator = finder.findRequiredViewAsType(source, R.id.grp_ad_indicator, "field 'mGrpIndicator'", LinearLayout.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_course_ad_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAdViewPager = null;
    target.mGrpIndicator = null;
    target.mTvTitle = null;

    this.target = null;
  }
}
