/*
 * ButterKnife binding that sets the activity's grpNavBar to the required header root view on
 * construction and nulls it on unbind.
 */
package ucux.live.activity;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ucux.live.R;

/**
 * Binds the navigation bar root of a MediaPlayActivity.
 */
public class MediaPlayActivity_ViewBinding<T extends MediaPlayActivity> implements Unbinder {
  protected T target;

  public MediaPlayActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.grpNavBar = finder.findRequiredViewAsType(source, R.id.common_layout_header_root, "field 'grpNavBar'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.grpNavBar = null;

    this.target = null;
  }
}
