package ucux.live.activity.livepush.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of LiveController.
 */
public final class LiveController_ViewBinder implements ViewBinder<LiveController> {
  @Override public Unbinder bind(Finder finder, LiveController target, Object source) {
    return new LiveController_ViewBinding<>(target, finder, source);
  }
}
