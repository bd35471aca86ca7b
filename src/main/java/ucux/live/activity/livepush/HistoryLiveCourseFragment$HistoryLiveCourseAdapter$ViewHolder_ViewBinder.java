/*
 * Lets the binding layer bind a history-item ViewHolder by creating a ViewHolder_ViewBinding,
 * which does the view lookups in its constructor and is returned as the Unbinder.
 */
package ucux.live.activity.livepush;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HistoryLiveCourseFragment$HistoryLiveCourseAdapter$ViewHolder_ViewBinder implements ViewBinder<HistoryLiveCourseFragment.HistoryLiveCourseAdapter.ViewHolder> {
  @Override public Unbinder bind(Finder finder, HistoryLiveCourseFragment.HistoryLiveCourseAdapter.ViewHolder target, Object source) {
    return new HistoryLiveCourseFragment$HistoryLiveCourseAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
