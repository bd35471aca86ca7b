/*
 * Extends the base player binding with the header's own views. The superclass binding runs first,
 * then each id here is looked up in the source, cast to its field type and assigned to the
 * fragment. The play button, the retry view and the back button get click listeners that forward
 * to onPlayButtonClick, onRetryClick and onNavBackClick. Those three views are kept in fields so
 * that unbind can remove their listeners after nulling the fragment's fields.
 */
package ucux.live.activity.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;
import ucux.live.activity.base.BaseMediaPlayerFragment_ViewBinding;
import ucux.share.base.MediaStateView;

public class CourseDetailTopBackPlayFragment_ViewBinding<T extends CourseDetailTopBackPlayFragment> extends BaseMediaPlayerFragment_ViewBinding<T> {
  private View view2131624357;

  private View view2131624176;

  private View view2131624178;

  public CourseDetailTopBackPlayFragment_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.grpCover = finder.findRequiredViewAsType(source, R.id.grp_cover_root, "field 'grpCover'", FrameLayout.class);
    target.ivCover = finder.findRequiredViewAsType(source, R.id.iv_course_cover, "field 'ivCover'", ImageView.class);
    // The play button is both a field and a click target, so it is found as a plain View, cast for
    // the field and kept for its listener.
    view = finder.findRequiredView(source, R.id.btn_play_now, "field 'btnPlayCover' and method 'onPlayButtonClick'");
    target.btnPlayCover = finder.castView(view, R.id.btn_play_now, "field 'btnPlayCover'", ImageButton.class);
    view2131624357 = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so one tap cannot
    // start the play flow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayButtonClick(p0);
      }
    });
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.navTitle, "field 'tvTitle'", TextView.class);
    target.mPlayViewGroup = finder.findRequiredViewAsType(source, R.id.mc_play_grp, "field 'mPlayViewGroup'", ViewGroup.class);
    view = finder.findRequiredView(source, R.id.v_state, "field 'retryView' and method 'onRetryClick'");
    target.retryView = finder.castView(view, R.id.v_state, "field 'retryView'", MediaStateView.class);
    view2131624176 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClick(p0);
      }
    });
    // navBack needs only a handler, so no field is assigned for it.
    view = finder.findRequiredView(source, R.id.navBack, "method 'onNavBackClick'");
    view2131624178 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavBackClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Taken before super.unbind() so the fields below are cleared on this reference, whatever the
    // superclass does with this.target.
    T target = this.target;

    super.unbind();

    target.grpCover = null;
    target.ivCover = null;
    target.btnPlayCover = null;
    target.tvTitle = null;
    target.mPlayViewGroup = null;
    target.retryView = null;

    // Removing the listeners drops the anonymous classes' references to the fragment held by these
    // views.
    view2131624357.setOnClickListener(null);
    view2131624357 = null;
    view2131624176.setOnClickListener(null);
    view2131624176 = null;
    view2131624178.setOnClickListener(null);
    view2131624178 = null;
  }
}
