/*
 * bind only builds a CourseDetailTopLivePlayFragment_ViewBinding for the target and source and
 * returns it as the Unbinder that releases the binding.
 */
package ucux.live.activity.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of CourseDetailTopLivePlayFragment.
 */
public final class CourseDetailTopLivePlayFragment_ViewBinder implements ViewBinder<CourseDetailTopLivePlayFragment> {
  @Override public Unbinder bind(Finder finder, CourseDetailTopLivePlayFragment target, Object source) {
    return new CourseDetailTopLivePlayFragment_ViewBinding<>(target, finder, source);
  }
}
