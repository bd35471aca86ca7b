package ucux.live.activity.home;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of CourseHomePageActivity.
 */
public final class CourseHomePageActivity_ViewBinder implements ViewBinder<CourseHomePageActivity> {
  @Override public Unbinder bind(Finder finder, CourseHomePageActivity target, Object source) {
    return new CourseHomePageActivity_ViewBinding<>(target, finder, source);
  }
}
