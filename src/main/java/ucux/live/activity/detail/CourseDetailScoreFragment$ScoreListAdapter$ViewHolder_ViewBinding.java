/*
 * Wires the five views of a score list row into the holder's fields at construction, looking up
 * each one by id in the source and casting it to the declared type. unbind clears them again. The
 * target reference is kept only until that first unbind, so the bindings can be cleared once.
 */
package ucux.live.activity.detail;

import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ms.view.RoundImageView;

import ucux.live.R;

public class CourseDetailScoreFragment$ScoreListAdapter$ViewHolder_ViewBinding<T extends CourseDetailScoreFragment.ScoreListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public CourseDetailScoreFragment$ScoreListAdapter$ViewHolder_ViewBinding(T target, Finder finder,
      Object source) {
    this.target = target;

    target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundImageView.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDate = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.rbScore = finder.findRequiredViewAsType(source, R.id.rb_score, "field 'rbScore'", RatingBar.class);
    target.tvDesc = finder.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAvatar = null;
    target.tvName = null;
    target.tvDate = null;
    target.rbScore = null;
    target.tvDesc = null;

    this.target = null;
  }
}
