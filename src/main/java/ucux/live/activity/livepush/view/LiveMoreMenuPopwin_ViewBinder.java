package ucux.live.activity.livepush.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of LiveMoreMenuPopwin.
 */
public final class LiveMoreMenuPopwin_ViewBinder implements ViewBinder<LiveMoreMenuPopwin> {
  @Override public Unbinder bind(Finder finder, LiveMoreMenuPopwin target, Object source) {
    return new LiveMoreMenuPopwin_ViewBinding<>(target, finder, source);
  }
}
