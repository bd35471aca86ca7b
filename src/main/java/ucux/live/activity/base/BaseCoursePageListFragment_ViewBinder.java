package ucux.live.activity.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of BaseCoursePageListFragment.
 */
public final class BaseCoursePageListFragment_ViewBinder implements ViewBinder<BaseCoursePageListFragment> {
  @Override public Unbinder bind(Finder finder, BaseCoursePageListFragment target, Object source) {
    return new BaseCoursePageListFragment_ViewBinding<>(target, finder, source);
  }
}
