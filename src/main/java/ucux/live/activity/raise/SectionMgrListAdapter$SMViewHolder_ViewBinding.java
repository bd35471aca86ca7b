/*
 * Binds a section row's holder. The constructor fills its swipe layout, name and state fields from
 * the row view, and routes clicks on the content area and on the bottom delete area to the
 * holder's handlers through debounced listeners. unbind reverses this by nulling the fields and
 * detaching both listeners, and it throws if called a second time.
 */
package ucux.live.activity.raise;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.daimajia.swipe.SwipeLayout;

import ucux.live.R;

public class SectionMgrListAdapter$SMViewHolder_ViewBinding<T extends SectionMgrListAdapter.SMViewHolder> implements Unbinder {
  protected T target;

  private View view2131624171;

  private View view2131624386;

  public SectionMgrListAdapter$SMViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.itemRoot = finder.findRequiredViewAsType(source, R.id.grp_item_root, "field 'itemRoot'", SwipeLayout.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvState = finder.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    // Only the content area and the bottom area get listeners; the swipe root is bound as a field
    // only.
    view = finder.findRequiredView(source, R.id.grp_content_root, "method 'onItemClickListener'");
    view2131624171 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClickListener(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_wrapper, "method 'onDeleteClickListener'");
    view2131624386 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClickListener(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemRoot = null;
    target.tvName = null;
    target.tvState = null;

    view2131624171.setOnClickListener(null);
    view2131624171 = null;
    view2131624386.setOnClickListener(null);
    view2131624386 = null;

    this.target = null;
  }
}
