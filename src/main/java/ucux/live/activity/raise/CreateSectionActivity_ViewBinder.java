package ucux.live.activity.raise;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of CreateSectionActivity.
 */
public final class CreateSectionActivity_ViewBinder implements ViewBinder<CreateSectionActivity> {
  @Override public Unbinder bind(Finder finder, CreateSectionActivity target, Object source) {
    return new CreateSectionActivity_ViewBinding<>(target, finder, source);
  }
}
