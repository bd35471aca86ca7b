/*
 * Creates the binding object for a score list row holder; ButterKnife calls bind with a finder and
 * a source view, and the returned Unbinder later clears the holder's view fields.
 */
package ucux.live.activity.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CourseDetailScoreFragment$ScoreListAdapter$ViewHolder_ViewBinder implements ViewBinder<CourseDetailScoreFragment.ScoreListAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, CourseDetailScoreFragment.ScoreListAdapter.ViewHolder target,
      Object source) {
    return new CourseDetailScoreFragment$ScoreListAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
