/*
 * Links CourseRecyclerViewHolder's six view fields to their ids: the constructor looks each one up
 * in the source through the finder, and unbind clears them so the holder no longer references the
 * views. A binding can be cleared only once.
 */
package ucux.live.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ucux.live.R;

public class CourseRecyclerViewHolder_ViewBinding<T extends CourseRecyclerViewHolder> implements Unbinder {
  protected T target;

  public CourseRecyclerViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required and typed, and the quoted field name labels the error if the id is
    // missing or the view has another type.
    target.ivCover = finder.findRequiredViewAsType(source, R.id.iv_course_cover, "field 'ivCover'", ImageView.class);
    target.tvState = finder.findRequiredViewAsType(source, R.id.tv_course_state, "field 'tvState'", TextView.class);
    target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_course_time, "field 'tvTime'", TextView.class);
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_course_title, "field 'tvTitle'", TextView.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_course_name, "field 'tvName'", TextView.class);
    target.tvPrice = finder.findRequiredViewAsType(source, R.id.tv_course_price, "field 'tvPrice'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivCover = null;
    target.tvState = null;
    target.tvTime = null;
    target.tvTitle = null;
    target.tvName = null;
    target.tvPrice = null;

    // Nulling the target last makes a second unbind fail at the check above instead of running
    // again.
    this.target = null;
  }
}
