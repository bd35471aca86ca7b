package ucux.live.activity.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of CourseDetailFragment.
 */
public final class CourseDetailFragment_ViewBinder implements ViewBinder<CourseDetailFragment> {
  @Override public Unbinder bind(Finder finder, CourseDetailFragment target, Object source) {
    return new CourseDetailFragment_ViewBinding<>(target, finder, source);
  }
}
