package ucux.live.activity.home;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of CourseSearchFragment.
 */
public final class CourseSearchFragment_ViewBinder implements ViewBinder<CourseSearchFragment> {
  @Override public Unbinder bind(Finder finder, CourseSearchFragment target, Object source) {
    return new CourseSearchFragment_ViewBinding<>(target, finder, source);
  }
}
