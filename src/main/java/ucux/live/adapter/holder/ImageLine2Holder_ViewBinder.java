package ucux.live.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of ImageLine2Holder.
 */
public final class ImageLine2Holder_ViewBinder implements ViewBinder<ImageLine2Holder> {
  @Override public Unbinder bind(Finder finder, ImageLine2Holder target, Object source) {
    return new ImageLine2Holder_ViewBinding<>(target, finder, source);
  }
}
