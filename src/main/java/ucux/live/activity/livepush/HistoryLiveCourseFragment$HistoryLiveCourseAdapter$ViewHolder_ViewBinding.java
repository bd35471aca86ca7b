/*
 * Fills the nine view fields of a history course list item holder from the source view and clears
 * them again on unbind: two cover groups, the cover image and six text views.
 */
package ucux.live.activity.livepush;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ucux.live.R;

public class HistoryLiveCourseFragment$HistoryLiveCourseAdapter$ViewHolder_ViewBinding<T extends HistoryLiveCourseFragment.HistoryLiveCourseAdapter.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each id is required, so a layout without one of them makes this constructor fail; note that
   * tvDate is read from the tv_time id.
   */
  public HistoryLiveCourseFragment$HistoryLiveCourseAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.grpConver = finder.findRequiredViewAsType(source, R.id.grp_cover, "field 'grpConver'", RelativeLayout.class);
    target.grpCoverText = finder.findRequiredViewAsType(source, R.id.grp_cover_text, "field 'grpCoverText'", RelativeLayout.class);
    target.ivCover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvState = finder.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvDate = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvDate'", TextView.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = finder.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvSubsCnt = finder.findRequiredViewAsType(source, R.id.tv_subs_cnt, "field 'tvSubsCnt'", TextView.class);
    target.tvScanCnt = finder.findRequiredViewAsType(source, R.id.tv_scan_cnt, "field 'tvScanCnt'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.grpConver = null;
    target.grpCoverText = null;
    target.ivCover = null;
    target.tvState = null;
    target.tvDate = null;
    target.tvName = null;
    target.tvPrice = null;
    target.tvSubsCnt = null;
    target.tvScanCnt = null;

    // Clearing target marks this binding as used up.
    this.target = null;
  }
}
