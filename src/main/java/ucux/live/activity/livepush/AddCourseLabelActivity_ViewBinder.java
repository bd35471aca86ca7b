/*
 * Connects ButterKnife's bind call for the activity to a new binding object, which serves as its
 * unbinder.
 */
package ucux.live.activity.livepush;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddCourseLabelActivity_ViewBinder implements ViewBinder<AddCourseLabelActivity> {
  @Override public Unbinder bind(Finder finder, AddCourseLabelActivity target, Object source) {
    return new AddCourseLabelActivity_ViewBinding<>(target, finder, source);
  }
}
