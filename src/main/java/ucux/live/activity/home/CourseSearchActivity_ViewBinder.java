package ucux.live.activity.home;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of CourseSearchActivity.
 */
public final class CourseSearchActivity_ViewBinder implements ViewBinder<CourseSearchActivity> {
  @Override public Unbinder bind(Finder finder, CourseSearchActivity target, Object source) {
    return new CourseSearchActivity_ViewBinding<>(target, finder, source);
  }
}
