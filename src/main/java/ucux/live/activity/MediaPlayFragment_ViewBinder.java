package ucux.live.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of MediaPlayFragment.
 */
public final class MediaPlayFragment_ViewBinder implements ViewBinder<MediaPlayFragment> {
  @Override public Unbinder bind(Finder finder, MediaPlayFragment target, Object source) {
    return new MediaPlayFragment_ViewBinding<>(target, finder, source);
  }
}
