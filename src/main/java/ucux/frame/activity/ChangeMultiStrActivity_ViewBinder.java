package ucux.frame.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of ChangeMultiStrActivity.
 */
public final class ChangeMultiStrActivity_ViewBinder implements ViewBinder<ChangeMultiStrActivity> {
  @Override public Unbinder bind(Finder finder, ChangeMultiStrActivity target, Object source) {
    return new ChangeMultiStrActivity_ViewBinding<>(target, finder, source);
  }
}
