/*
 * Fills the eight view fields of an OLViewHolder from its inflated row and sends btn_action clicks
 * to onBtnActionClick. Each lookup is required, so a row layout missing any of these ids fails at
 * bind time. unbind clears every field, detaches the single click listener and refuses a second
 * call.
 */
package ucux.live.activity.raise;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;

public class OriginateLiveListAdapter$OLViewHolder_ViewBinding<T extends OriginateLiveListAdapter.OLViewHolder> implements Unbinder {
  /**
   * Cleared by unbind. The null check there turns a repeated unbind into an IllegalStateException.
   */
  protected T target;

  /**
   * The action button is the only view with a listener, so it is the only one kept for unbind.
   */
  private View view2131624396;

  public OriginateLiveListAdapter$OLViewHolder_ViewBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    target.grpCover = finder.findRequiredViewAsType(source, R.id.grp_cover_root, "field 'grpCover'", FrameLayout.class);
    target.ivCover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvDate = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvTitle1 = finder.findRequiredViewAsType(source, R.id.tv_title_1, "field 'tvTitle1'", TextView.class);
    target.tvTitle2 = finder.findRequiredViewAsType(source, R.id.tv_title_2, "field 'tvTitle2'", TextView.class);
    target.tvSubsCnt = finder.findRequiredViewAsType(source, R.id.tv_subs_cnt, "field 'tvSubsCnt'", TextView.class);
    // One lookup serves both the btnAction field and its click listener. The description string
    // names both in case the view is missing.
    View view = finder.findRequiredView(source, R.id.btn_action, "field 'btnAction' and method 'onBtnActionClick'");
    target.btnAction = finder.castView(view, R.id.btn_action, "field 'btnAction'", Button.class);
    view2131624396 = view;
    // Debounced, so a quick double tap on the action button does not start two live-push requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnActionClick(p0);
      }
    });
    target.tvState = finder.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.grpCover = null;
    target.ivCover = null;
    target.tvDate = null;
    target.tvTitle1 = null;
    target.tvTitle2 = null;
    target.tvSubsCnt = null;
    target.btnAction = null;
    target.tvState = null;

    // The listener is removed through the kept view reference, because target.btnAction was
    // already cleared.
    view2131624396.setOnClickListener(null);
    view2131624396 = null;

    this.target = null;
  }
}
