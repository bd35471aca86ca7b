package ucux.live.activity.livepush;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of SelectCourseCategoryActivity.
 */
public final class SelectCourseCategoryActivity_ViewBinder implements ViewBinder<SelectCourseCategoryActivity> {
  @Override public Unbinder bind(Finder finder, SelectCourseCategoryActivity target, Object source) {
    return new SelectCourseCategoryActivity_ViewBinding<>(target, finder, source);
  }
}
