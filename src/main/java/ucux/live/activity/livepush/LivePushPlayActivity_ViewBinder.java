package ucux.live.activity.livepush;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of LivePushPlayActivity.
 */
public final class LivePushPlayActivity_ViewBinder implements ViewBinder<LivePushPlayActivity> {
  @Override public Unbinder bind(Finder finder, LivePushPlayActivity target, Object source) {
    return new LivePushPlayActivity_ViewBinding<>(target, finder, source);
  }
}
