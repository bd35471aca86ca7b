/*
 * Lets the view-binding library bind a ChildHolder by handing the work to the matching ViewBinding
 * constructor, which also serves as the Unbinder.
 */
package ucux.live.activity.livepush;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectCourseCategoryActivity$CCAdapter$ChildHolder_ViewBinder implements ViewBinder<SelectCourseCategoryActivity.CCAdapter.ChildHolder> {
  @Override
  public Unbinder bind(Finder finder, SelectCourseCategoryActivity.CCAdapter.ChildHolder target, Object source) {
    return new SelectCourseCategoryActivity$CCAdapter$ChildHolder_ViewBinding<>(target, finder, source);
  }
}
