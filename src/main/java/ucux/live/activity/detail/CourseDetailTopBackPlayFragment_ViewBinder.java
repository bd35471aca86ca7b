/*
 * bind only builds a CourseDetailTopBackPlayFragment_ViewBinding for the target and source and
 * returns it as the Unbinder that releases the binding.
 */
package ucux.live.activity.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of CourseDetailTopBackPlayFragment.
 */
public final class CourseDetailTopBackPlayFragment_ViewBinder implements ViewBinder<CourseDetailTopBackPlayFragment> {
  @Override public Unbinder bind(Finder finder, CourseDetailTopBackPlayFragment target, Object source) {
    return new CourseDetailTopBackPlayFragment_ViewBinding<>(target, finder, source);
  }
}
