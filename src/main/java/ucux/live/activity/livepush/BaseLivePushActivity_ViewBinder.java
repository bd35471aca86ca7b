package ucux.live.activity.livepush;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of BaseLivePushActivity.
 */
public final class BaseLivePushActivity_ViewBinder implements ViewBinder<BaseLivePushActivity> {
  @Override public Unbinder bind(Finder finder, BaseLivePushActivity target, Object source) {
    return new BaseLivePushActivity_ViewBinding<>(target, finder, source);
  }
}
