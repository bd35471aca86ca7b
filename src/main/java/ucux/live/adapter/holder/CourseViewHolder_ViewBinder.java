package ucux.live.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of CourseViewHolder.
 */
public final class CourseViewHolder_ViewBinder implements ViewBinder<CourseViewHolder> {
  @Override public Unbinder bind(Finder finder, CourseViewHolder target, Object source) {
    return new CourseViewHolder_ViewBinding<>(target, finder, source);
  }
}
