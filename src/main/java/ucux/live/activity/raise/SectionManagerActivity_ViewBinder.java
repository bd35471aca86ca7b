package ucux.live.activity.raise;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of SectionManagerActivity.
 */
public final class SectionManagerActivity_ViewBinder implements ViewBinder<SectionManagerActivity> {
  @Override public Unbinder bind(Finder finder, SectionManagerActivity target, Object source) {
    return new SectionManagerActivity_ViewBinding<>(target, finder, source);
  }
}
