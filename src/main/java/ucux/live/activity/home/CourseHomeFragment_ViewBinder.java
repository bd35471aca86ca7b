package ucux.live.activity.home;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of CourseHomeFragment.
 */
public final class CourseHomeFragment_ViewBinder implements ViewBinder<CourseHomeFragment> {
  @Override public Unbinder bind(Finder finder, CourseHomeFragment target, Object source) {
    return new CourseHomeFragment_ViewBinding<>(target, finder, source);
  }
}
