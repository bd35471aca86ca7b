package ucux.live.activity.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of BaseSearchActivity (and of subclasses
 * that bind nothing of their own).
 */
public final class BaseSearchActivity_ViewBinder implements ViewBinder<BaseSearchActivity> {
  @Override public Unbinder bind(Finder finder, BaseSearchActivity target, Object source) {
    return new BaseSearchActivity_ViewBinding<>(target, finder, source);
  }
}
