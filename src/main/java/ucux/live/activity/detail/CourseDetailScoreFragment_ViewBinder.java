package ucux.live.activity.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of CourseDetailScoreFragment.
 */
public final class CourseDetailScoreFragment_ViewBinder implements ViewBinder<CourseDetailScoreFragment> {
  @Override public Unbinder bind(Finder finder, CourseDetailScoreFragment target, Object source) {
    return new CourseDetailScoreFragment_ViewBinding<>(target, finder, source);
  }
}
