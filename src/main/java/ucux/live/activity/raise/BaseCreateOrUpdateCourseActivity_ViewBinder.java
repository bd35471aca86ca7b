/*
 * Builds the view binding of BaseCreateOrUpdateCourseActivity when ButterKnife asks for it by
 * passing the target, finder and source to the _ViewBinding constructor.
 */
package ucux.live.activity.raise;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of BaseCreateOrUpdateCourseActivity.
 */
public final class BaseCreateOrUpdateCourseActivity_ViewBinder implements ViewBinder<BaseCreateOrUpdateCourseActivity> {
  @Override public Unbinder bind(Finder finder, BaseCreateOrUpdateCourseActivity target, Object source) {
    return new BaseCreateOrUpdateCourseActivity_ViewBinding<>(target, finder, source);
  }
}
