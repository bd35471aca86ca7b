/*
 * Wires the label screen's views into the activity. It finds the label group, title, OK button,
 * error tip and input box. It attaches click handlers to the group, the OK button and the back
 * button, plus an editor-action handler to the input. Unbinding nulls the five fields and detaches
 * all four listeners so that the views stop calling into the activity. A second unbind throws.
 */
package ucux.live.activity.livepush;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import self.lucio.component.ui.flowlayout.FlowLayout;

import ucux.live.R;

public class AddCourseLabelActivity_ViewBinding<T extends AddCourseLabelActivity> implements Unbinder {
  protected T target;

  private View view2131558613;

  private View view2131558637;

  private View view2131558615;

  private View view2131558624;

  public AddCourseLabelActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The label group is both a field and a click source, so it is looked up once and then cast to
    // the flow layout type.
    view = finder.findRequiredView(source, R.id.grp_course_label, "field 'mGrpLabel' and method 'onLabelGroupSpaceClickListener'");
    target.mGrpLabel = finder.castView(view, R.id.grp_course_label, "field 'mGrpLabel'", FlowLayout.class);
    view2131558613 = view;
    // Clicks go through ButterKnife's debouncing listener before reaching the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLabelGroupSpaceClickListener(p0);
      }
    });
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.navTitle, "field 'tvTitle'", TextView.class);
    view = finder.findRequiredView(source, R.id.navMore, "field 'tvMore' and method 'onNavOkClick'");
    target.tvMore = finder.castView(view, R.id.navMore, "field 'tvMore'", TextView.class);
    view2131558637 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavOkClick(p0);
      }
    });
    target.tvErrorTip = finder.findRequiredViewAsType(source, R.id.tvErrorTip, "field 'tvErrorTip'", TextView.class);
    // The editor action is not debounced; the activity's boolean result is passed straight back to
    // the text view.
    view = finder.findRequiredView(source, R.id.et_label_input, "field 'etLabelInput' and method 'onLabelInputEnterClick'");
    target.etLabelInput = finder.castView(view, R.id.et_label_input, "field 'etLabelInput'", EditText.class);
    view2131558615 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onLabelInputEnterClick(p0, p1, p2);
      }
    });
    // The back button is bound only for its click, so the activity has no field for it.
    view = finder.findRequiredView(source, R.id.navBack, "method 'onNavBackClick'");
    view2131558624 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavBackClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGrpLabel = null;
    target.tvTitle = null;
    target.tvMore = null;
    target.tvErrorTip = null;
    target.etLabelInput = null;

    view2131558613.setOnClickListener(null);
    view2131558613 = null;
    view2131558637.setOnClickListener(null);
    view2131558637 = null;
    ((TextView) view2131558615).setOnEditorActionListener(null);
    view2131558615 = null;
    view2131558624.setOnClickListener(null);
    view2131558624 = null;

    this.target = null;
  }
}
