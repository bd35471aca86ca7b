package ucux.live.activity.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of BaseMediaPlayerFragment.
 */
public final class BaseMediaPlayerFragment_ViewBinder implements ViewBinder<BaseMediaPlayerFragment> {
  @Override public Unbinder bind(Finder finder, BaseMediaPlayerFragment target, Object source) {
    return new BaseMediaPlayerFragment_ViewBinding<>(target, finder, source);
  }
}
