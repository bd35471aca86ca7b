package ucux.live.activity.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of CourseDetailMarkScoreDialog.
 */
public final class CourseDetailMarkScoreDialog_ViewBinder implements ViewBinder<CourseDetailMarkScoreDialog> {
  @Override public Unbinder bind(Finder finder, CourseDetailMarkScoreDialog target, Object source) {
    return new CourseDetailMarkScoreDialog_ViewBinding<>(target, finder, source);
  }
}
