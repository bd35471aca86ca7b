/*
 * Binds the activity's play area and tab bar fields to views looked up by id, and clears those
 * fields again on unbind.
 */
package ucux.live.activity.detail;

import android.support.design.widget.TabLayout;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ucux.live.R;

public class CourseDetailActivity_ViewBinding<T extends CourseDetailActivity> implements Unbinder {
  protected T target;

  public CourseDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.grpPlayRoot = finder.findRequiredViewAsType(source, R.id.grp_course_play, "field 'grpPlayRoot'", FrameLayout.class);
    target.mTabMenu = finder.findRequiredViewAsType(source, R.id.tab_menu, "field 'mTabMenu'", TabLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind; target is nulled at the end, so a repeated call reaches this
    // check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.grpPlayRoot = null;
    target.mTabMenu = null;

    this.target = null;
  }
}
