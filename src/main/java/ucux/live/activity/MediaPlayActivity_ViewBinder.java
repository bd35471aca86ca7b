package ucux.live.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of MediaPlayActivity.
 */
public final class MediaPlayActivity_ViewBinder implements ViewBinder<MediaPlayActivity> {
  @Override public Unbinder bind(Finder finder, MediaPlayActivity target, Object source) {
    return new MediaPlayActivity_ViewBinding<>(target, finder, source);
  }
}
