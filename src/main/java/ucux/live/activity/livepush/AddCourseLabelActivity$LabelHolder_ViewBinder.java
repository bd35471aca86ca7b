/*
 * Connects ButterKnife's bind call for a label holder to a new binding object, which serves as its
 * unbinder.
 */
package ucux.live.activity.livepush;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddCourseLabelActivity$LabelHolder_ViewBinder implements ViewBinder<AddCourseLabelActivity.LabelHolder> {
  @Override public Unbinder bind(Finder finder, AddCourseLabelActivity.LabelHolder target, Object source) {
    return new AddCourseLabelActivity$LabelHolder_ViewBinding<>(target, finder, source);
  }
}
