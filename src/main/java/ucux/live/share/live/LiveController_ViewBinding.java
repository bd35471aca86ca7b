/*
 * Connects the views of a LiveController layout to the controller's fields and routes their taps
 * to its handler methods. The constructor finds each view by id in the given source. A required
 * lookup fails right away if the layout lacks that id. Five clickable views are kept in fields of
 * their own so unbind can later remove their listeners. Calling unbind clears the controller's
 * fields and listeners and can be done only once.
 */
package ucux.live.share.live;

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

public class LiveController_ViewBinding<T extends LiveController> implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the click listeners. The controller gets no field for the send
   * button.
   */
  private View btnCloseView;
  private View btnMenuSwitchView;
  private View btnMenuScreenView;
  private View ivEmojiIndicatorView;
  private View btnMenuSendView;

  public LiveController_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.tvPlayCnt = finder.findRequiredViewAsType(source, R.id.tv_play_cnt, "field 'tvPlayCnt'", TextView.class);
    View view;
    // The lookup and the cast are separate steps because the same view both fills a field and gets
    // a listener.
    view = finder.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'onCloseClick'");
    target.btnClose = finder.castView(view, R.id.btn_close, "field 'btnClose'", ImageButton.class);
    btnCloseView = view;
    // Each debouncing listener drops rapid repeat taps, then passes the clicked view to the
    // controller method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_menu_switch, "field 'btnMenuSwitch' and method 'onMenuSwitchClick'");
    target.btnMenuSwitch = finder.castView(view, R.id.btn_menu_switch, "field 'btnMenuSwitch'", ImageButton.class);
    btnMenuSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuSwitchClick(p0);
      }
    });
    // Here the field name does not match the id: btn_menu_screen is bound to btnRightMenu and to
    // the orientation handler.
    view = finder.findRequiredView(source, R.id.btn_menu_screen, "field 'btnRightMenu' and method 'onScreenOrientationClick'");
    target.btnRightMenu = finder.castView(view, R.id.btn_menu_screen, "field 'btnRightMenu'", ImageButton.class);
    btnMenuScreenView = view;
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
    ivEmojiIndicatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmojiIndicatorClick(p0);
      }
    });
    // The list view with id lv_dm is stored in the field lvTm.
    target.lvTm = finder.findRequiredViewAsType(source, R.id.lv_dm, "field 'lvTm'", ListView.class);
    // Only the listener is attached here. No controller field holds this view.
    view = finder.findRequiredView(source, R.id.btn_menu_send, "method 'onSendMenuClick'");
    btnMenuSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendMenuClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is taken so the null check and the field clearing use the same reference.
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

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

    // Removing the listeners stops the anonymous listeners, which hold the controller, from
    // keeping it alive through the views.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    btnMenuSwitchView.setOnClickListener(null);
    btnMenuSwitchView = null;
    btnMenuScreenView.setOnClickListener(null);
    btnMenuScreenView = null;
    ivEmojiIndicatorView.setOnClickListener(null);
    ivEmojiIndicatorView = null;
    btnMenuSendView.setOnClickListener(null);
    btnMenuSendView = null;

    // Set to null last, so a repeated unbind throws instead of calling setOnClickListener on views
    // that are already null.
    this.target = null;
  }
}
