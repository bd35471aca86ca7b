/*
 * Wires one label item's views into its holder. It sets the text and delete-icon fields, and
 * routes clicks on the item's group view to the holder's click handler through ButterKnife's
 * debouncing listener. Unbinding clears both fields and the click listener. A second unbind
 * throws, because the target has already been set to null.
 */
package ucux.live.activity.livepush;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;

public class AddCourseLabelActivity$LabelHolder_ViewBinding<T extends AddCourseLabelActivity.LabelHolder> implements Unbinder {
  protected T target;

  private View view2131558809;

  public AddCourseLabelActivity$LabelHolder_ViewBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    View view;
    target.tvContent = finder.findRequiredViewAsType(source, R.id.tv_label, "field 'tvContent'", TextView.class);
    target.ivDel = finder.findRequiredViewAsType(source, R.id.iv_del, "field 'ivDel'", ImageView.class);
    // The group view is looked up only to attach the click handler. A required lookup fails with
    // the given description if the layout lacks that view.
    view = finder.findRequiredView(source, R.id.grp_label, "method 'onLabelClick'");
    view2131558809 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLabelClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvContent = null;
    target.ivDel = null;

    view2131558809.setOnClickListener(null);
    view2131558809 = null;

    this.target = null;
  }
}
