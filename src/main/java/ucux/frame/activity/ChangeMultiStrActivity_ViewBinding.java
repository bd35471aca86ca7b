/*
 * Wires ChangeMultiStrActivity's annotated fields and click methods. The constructor looks up each
 * view in source through Finder, stores it on the target, and routes navBack and navMore clicks to
 * onNavBackClick and onNavMoreClick; unbind reverses all of it. The target's view fields stay null
 * until this constructor runs.
 */
package ucux.frame.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.frame.R;

public class ChangeMultiStrActivity_ViewBinding<T extends ChangeMultiStrActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can clear the navBack click listener; view2131558687 does the same for
   * navMore.
   */
  private View view2131558685;

  private View view2131558687;

  public ChangeMultiStrActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.tvTitle = finder.findRequiredViewAsType(source, R.id.navTitle, "field 'tvTitle'", TextView.class);
    View view = finder.findRequiredView(source, R.id.navBack, "field 'navBack' and method 'onNavBackClick'");
    target.navBack = finder.castView(view, R.id.navBack, "field 'navBack'", TextView.class);
    view2131558685 = view;
    // Debouncing listener, so rapid repeat clicks are ignored rather than running the handler
    // again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavBackClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.navMore, "field 'navMore' and method 'onNavMoreClick'");
    target.navMore = finder.castView(view, R.id.navMore, "field 'navMore'", TextView.class);
    view2131558687 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavMoreClick(p0);
      }
    });
    target.editTip = finder.findRequiredViewAsType(source, R.id.tv_tip, "field 'editTip'", TextView.class);
    target.editText = finder.findRequiredViewAsType(source, R.id.et_input, "field 'editText'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.navBack = null;
    target.navMore = null;
    target.editTip = null;
    target.editText = null;

    view2131558685.setOnClickListener(null);
    view2131558685 = null;
    view2131558687.setOnClickListener(null);
    view2131558687 = null;

    this.target = null;
  }
}
