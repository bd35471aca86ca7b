/*
 * ButterKnife binding for the mark-score dialog. The constructor finds each required view in
 * source, stores it in the dialog's fields, and wires the send and emoji areas to the dialog's
 * click handlers through debouncing listeners. unbind undoes all of this and may run only once.
 */
package ucux.live.activity.detail;

import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ms.view.TapEditText;

import ucux.frame.emojiutil.EmojiView;
import ucux.live.R;

public class CourseDetailMarkScoreDialog_ViewBinding<T extends CourseDetailMarkScoreDialog> implements Unbinder {
  protected T target;

  private View grpSendWrapperView;

  private View grpEmojiWrapperView;

  /**
   * The findRequired lookups throw if a view is absent or of the wrong type, and their description
   * strings name the field or method in that error.
   */
  public CourseDetailMarkScoreDialog_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.grpRoot = finder.findRequiredViewAsType(source, R.id.grp_mark_score, "field 'grpRoot'", RelativeLayout.class);
    target.rbScore = finder.findRequiredViewAsType(source, R.id.rb_mark_score, "field 'rbScore'", RatingBar.class);
    target.etScore = finder.findRequiredViewAsType(source, R.id.et_mark_score, "field 'etScore'", TapEditText.class);
    target.vEmoji = finder.findRequiredViewAsType(source, R.id.v_emoji, "field 'vEmoji'", EmojiView.class);
    target.tvLimit = finder.findRequiredViewAsType(source, R.id.tv_limit, "field 'tvLimit'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.grp_send_wrapper, "method 'onMarkScoreClick'");
    grpSendWrapperView = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive in quick succession, so
    // one tap sends one callback.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMarkScoreClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.grp_emoji_wrapper, "method 'onEmojiClick'");
    grpEmojiWrapperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmojiClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.grpRoot = null;
    target.rbScore = null;
    target.etScore = null;
    target.vEmoji = null;
    target.tvLimit = null;

    // The clickable views are kept only so their listeners can be removed here.
    grpSendWrapperView.setOnClickListener(null);
    grpSendWrapperView = null;
    grpEmojiWrapperView.setOnClickListener(null);
    grpEmojiWrapperView = null;

    this.target = null;
  }
}
