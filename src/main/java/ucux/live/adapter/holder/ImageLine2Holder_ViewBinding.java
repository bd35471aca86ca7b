/*
 * Links ImageLine2Holder's four annotated fields to their ids in the source view and nulls them on
 * unbind; mView is left alone. The binding works once only: unbind throws after target has been
 * cleared.
 */
package ucux.live.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ucux.live.R;

public class ImageLine2Holder_ViewBinding<T extends ImageLine2Holder> implements Unbinder {
  protected T target;

  public ImageLine2Holder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // These are required, typed lookups: a missing id or a view of another class throws, with the
    // quoted field name in the message.
    target.ivCover = finder.findRequiredViewAsType(source, R.id.image_line_2_cover, "field 'ivCover'", ImageView.class);
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.image_line_2_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = finder.findRequiredViewAsType(source, R.id.image_line_2_desc, "field 'tvDesc'", TextView.class);
    target.ivArrow = finder.findRequiredViewAsType(source, R.id.image_line_2_arrow, "field 'ivArrow'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivCover = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.ivArrow = null;

    this.target = null;
  }
}
