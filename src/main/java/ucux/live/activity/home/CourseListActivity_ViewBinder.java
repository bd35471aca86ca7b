package ucux.live.activity.home;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of CourseListActivity.
 */
public final class CourseListActivity_ViewBinder implements ViewBinder<CourseListActivity> {
  @Override public Unbinder bind(Finder finder, CourseListActivity target, Object source) {
    return new CourseListActivity_ViewBinding<>(target, finder, source);
  }
}
