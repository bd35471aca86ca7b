/*
 * Binds a CourseBuyedViewHolder's widget fields to views in its row layout, and routes pay and
 * delete button clicks to the holder's onPayClick and onDelClick. The constructor does all lookups
 * and listener wiring at once. unbind reverses it exactly once: it clears every field and detaches
 * both click listeners so the holder no longer holds the views.
 */
package ucux.live.activity.my;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;

public class MyOrderListFragment$CourseBuyedViewHolder_ViewBinding<T extends MyOrderListFragment.CourseBuyedViewHolder> implements Unbinder {
  protected T target;

  /**
   * Keeps the pay button so unbind can remove its click listener later.
   */
  private View view2131624369;

  /**
   * Keeps the delete button so unbind can remove its click listener later.
   */
  private View view2131624370;

  public MyOrderListFragment$CourseBuyedViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.ivCover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvTitle'", TextView.class);
    target.tvPrice = finder.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvDate = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    // The view is found once and then used both for the typed field and for the click listener, so
    // the field and the listener share one view.
    view = finder.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onPayClick'");
    target.btnPay = finder.castView(view, R.id.btn_pay, "field 'btnPay'", Button.class);
    view2131624369 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, which limits
    // repeated pay requests from double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_del, "field 'btnDel' and method 'onDelClick'");
    target.btnDel = finder.castView(view, R.id.btn_del, "field 'btnDel'", Button.class);
    view2131624370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.ivCover = null;
    target.tvTitle = null;
    target.tvPrice = null;
    target.tvDate = null;
    target.btnPay = null;
    target.btnDel = null;

    // The listeners are removed as well as the fields, because each listener captures target and
    // would keep the holder reachable from the view.
    view2131624369.setOnClickListener(null);
    view2131624369 = null;
    view2131624370.setOnClickListener(null);
    view2131624370 = null;

    this.target = null;
  }
}
