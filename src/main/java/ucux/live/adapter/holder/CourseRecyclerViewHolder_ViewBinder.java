package ucux.live.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of CourseRecyclerViewHolder.
 */
public final class CourseRecyclerViewHolder_ViewBinder implements ViewBinder<CourseRecyclerViewHolder> {
  @Override public Unbinder bind(Finder finder, CourseRecyclerViewHolder target, Object source) {
    return new CourseRecyclerViewHolder_ViewBinding<>(target, finder, source);
  }
}
