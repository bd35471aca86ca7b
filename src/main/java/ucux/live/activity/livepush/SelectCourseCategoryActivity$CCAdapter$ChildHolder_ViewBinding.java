/*
 * Fills a ChildHolder's radio button and image fields from its row view when constructed, and
 * clears them on unbind. Each instance can be unbound only once.
 */
package ucux.live.activity.livepush;

import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ucux.live.R;

public class SelectCourseCategoryActivity$CCAdapter$ChildHolder_ViewBinding<T extends SelectCourseCategoryActivity.CCAdapter.ChildHolder> implements Unbinder {
  protected T target;

  public SelectCourseCategoryActivity$CCAdapter$ChildHolder_ViewBinding(T target, Finder finder,
      Object source) {
    this.target = target;

    target.rb = finder.findRequiredViewAsType(source, R.id.rb, "field 'rb'", RadioButton.class);
    // The field named ivCover is filled from the view with ID iv_avatar.
    target.ivCover = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivCover'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rb = null;
    target.ivCover = null;

    this.target = null;
  }
}
