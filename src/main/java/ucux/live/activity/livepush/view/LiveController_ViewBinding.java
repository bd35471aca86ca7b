/*
 * Binds the views of a LiveController's layout into its fields and attaches click handlers to five
 * of them, then undoes all of it on unbind. The constructor looks up each required view by id in
 * the source through the Finder and casts it to the field's type. For each clickable view it also
 * keeps the View in a private field, so unbind can detach that listener later. unbind clears the
 * ten target fields, removes the five listeners and drops the target reference, so it can succeed
 * only once per binding.
 */
package ucux.live.activity.livepush.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ms.view.TapEditText;

import ucux.frame.emojiutil.EmojiView;
import ucux.live.R;

/**
 * The type parameter lets any subclass of LiveController use this same binding; target stays set
 * until unbind clears it.
 */
public class LiveController_ViewBinding<T extends LiveController> implements Unbinder {
  protected T target;

  /**
   * Clickable views are kept here, apart from the target's fields, because the send button has no
   * target field and unbind must still reach every view that got a listener.
   */
  private View view2131624534;

  private View view2131624530;

  private View view2131624531;

  private View view2131624538;

  private View view2131624536;

  public LiveController_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The quoted description names the field in the error reported when the view is absent or has
    // the wrong type.
    target.tvPlayCnt = finder.findRequiredViewAsType(source, R.id.tv_play_cnt, "field 'tvPlayCnt'", TextView.class);
    View view;
    // A view that is both a field and a click target is looked up once. The same instance is cast
    // into the field and stored for later listener removal.
    view = finder.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'onCloseClick'");
    target.btnClose = finder.castView(view, R.id.btn_close, "field 'btnClose'", ImageButton.class);
    view2131624534 = view;
    // The debouncing listener suppresses rapid repeat taps, so a burst of taps reaches
    // onCloseClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_menu_switch, "field 'btnMenuSwitch' and method 'onMenuSwitchClick'");
    target.btnMenuSwitch = finder.castView(view, R.id.btn_menu_switch, "field 'btnMenuSwitch'", ImageButton.class);
    view2131624530 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuSwitchClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_menu_screen, "field 'btnRightMenu' and method 'onScreenOrientationClick'");
    target.btnRightMenu = finder.castView(view, R.id.btn_menu_screen, "field 'btnRightMenu'", ImageButton.class);
    view2131624531 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScreenOrientationClick(p0);
      }
    });
    target.grpMenuRoot = finder.findRequiredViewAsType(source, R.id.grp_menu_root, "field 'grpMenuRoot'", LinearLayout.class);
    target.grpInputRoot = finder.findRequiredViewAsType(source, R.id.grp_menu_input, "field 'grpInputRoot'", RelativeLayout.class);
    target.etInput = finder.findRequiredViewAsType(source, R.id.et_menu_input, "field 'etInput'", TapEditText.class);
    target.vEmoji = finder.findRequiredViewAsType(source, R.id.v_emoji, "field 'vEmoji'", EmojiView.class);
    view = finder.findRequiredView(source, R.id.iv_emoji_indicator, "field 'ivEmojiIndicator' and method 'onEmojiIndicatorClick'");
    target.ivEmojiIndicator = finder.castView(view, R.id.iv_emoji_indicator, "field 'ivEmojiIndicator'", ImageView.class);
    view2131624538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmojiIndicatorClick(p0);
      }
    });
    target.lvTm = finder.findRequiredViewAsType(source, R.id.lv_dm, "field 'lvTm'", ListView.class);
    // The send button is bound only for its click, so the description mentions just the method,
    // and unbind has no target field to null for it.
    view = finder.findRequiredView(source, R.id.btn_menu_send, "method 'onSendMenuClick'");
    view2131624536 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendMenuClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here instead of dereferencing the view fields, which were nulled
    // by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPlayCnt = null;
    target.btnClose = null;
    target.btnMenuSwitch = null;
    target.btnRightMenu = null;
    target.grpMenuRoot = null;
    target.grpInputRoot = null;
    target.etInput = null;
    target.vEmoji = null;
    target.ivEmojiIndicator = null;
    target.lvTm = null;

    // Removing each listener releases the anonymous listener classes, which hold a reference to
    // target.
    view2131624534.setOnClickListener(null);
    view2131624534 = null;
    view2131624530.setOnClickListener(null);
    view2131624530 = null;
    view2131624531.setOnClickListener(null);
    view2131624531 = null;
    view2131624538.setOnClickListener(null);
    view2131624538 = null;
    view2131624536.setOnClickListener(null);
    view2131624536 = null;

    // Target is cleared last; that is what makes the guard above reject any later call.
    this.target = null;
  }
}
