package ucux.live.activity.home;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of CourseHomeAdManager.
 */
public final class CourseHomeAdManager_ViewBinder implements ViewBinder<CourseHomeAdManager> {
  @Override public Unbinder bind(Finder finder, CourseHomeAdManager target, Object source) {
    return new CourseHomeAdManager_ViewBinding<>(target, finder, source);
  }
}
