package ucux.live.activity.livepush;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of HistoryLiveCourseFragment.
 */
public final class HistoryLiveCourseFragment_ViewBinder implements ViewBinder<HistoryLiveCourseFragment> {
  @Override public Unbinder bind(Finder finder, HistoryLiveCourseFragment target, Object source) {
    return new HistoryLiveCourseFragment_ViewBinding<>(target, finder, source);
  }
}
