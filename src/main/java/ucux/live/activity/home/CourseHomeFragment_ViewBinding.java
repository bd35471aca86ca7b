/*
 * Binds CourseHomeFragment's ad container and both course grids to views found in the given
 * source, and routes clicks on the "more hot courses" text to onMoreHotCourseClick. unbind nulls
 * those fields and removes the click listener; a second unbind throws because target has already
 * been cleared.
 */
package ucux.live.activity.home;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ms.view.ExpandedGridView;

import ucux.live.R;

public class CourseHomeFragment_ViewBinding<T extends CourseHomeFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the listener set on this view.
   */
  private View moreHotCourseView;

  public CourseHomeFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mGrpAdRoot = finder.findRequiredViewAsType(source, R.id.grp_course_ad_root, "field 'mGrpAdRoot'", FrameLayout.class);
    target.mGridHotCourse = finder.findRequiredViewAsType(source, R.id.gv_hot_course, "field 'mGridHotCourse'", ExpandedGridView.class);
    target.mGridRcmdCourse = finder.findRequiredViewAsType(source, R.id.gv_rcmd_course, "field 'mGridRcmdCourse'", ExpandedGridView.class);
    View view;
    view = finder.findRequiredView(source, R.id.tv_more_hot_course, "method 'onMoreHotCourseClick'");
    moreHotCourseView = view;
    // The debounced listener calls the handler through the final target parameter captured by the
    // anonymous class.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreHotCourseClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGrpAdRoot = null;
    target.mGridHotCourse = null;
    target.mGridRcmdCourse = null;

    moreHotCourseView.setOnClickListener(null);
    moreHotCourseView = null;

    this.target = null;
  }
}
