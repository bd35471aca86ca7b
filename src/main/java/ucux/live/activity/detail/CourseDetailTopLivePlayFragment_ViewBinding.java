/*
 * Connects the fragment's view fields and three click handlers to views in the inflated layout,
 * and undoes that on unbind. The constructor looks up each required view, stores it in the
 * target's fields and keeps the three clickable views so unbind can detach their listeners. unbind
 * nulls every field and listener and then its own target, so it may run only once.
 */
package ucux.live.activity.detail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pili.pldroid.player.widget.PLVideoTextureView;

import ucux.live.R;
import ucux.share.base.MediaStateView;

public class CourseDetailTopLivePlayFragment_ViewBinding<T extends CourseDetailTopLivePlayFragment> implements Unbinder {
    protected T target;

    /**
     * These three fields hold the click sources for retry, full screen and back, kept only so
     * unbind can remove their listeners.
     */
    private View view2131624176;

    private View view2131624360;

    private View view2131624178;

    public CourseDetailTopLivePlayFragment_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        target.grpCover = finder.findRequiredViewAsType(source, R.id.grp_cover_root, "field 'grpCover'", FrameLayout.class);
        target.grpPlay = finder.findRequiredViewAsType(source, R.id.grp_play_root, "field 'grpPlay'", FrameLayout.class);
        target.grpLoading = finder.findRequiredViewAsType(source, R.id.grp_loading, "field 'grpLoading'", LinearLayout.class);
        target.mPlayView = finder.findRequiredViewAsType(source, R.id.pl_video_view, "field 'mPlayView'", PLVideoTextureView.class);
        target.ivCover = finder.findRequiredViewAsType(source, R.id.iv_course_cover, "field 'ivCover'", ImageView.class);
        // The state view is both a bound field and a click source, so it is looked up once and
        // then cast, and that single lookup serves both uses.
        view = finder.findRequiredView(source, R.id.v_state, "field 'retryView' and method 'onRetryClick'");
        target.retryView = finder.castView(view, R.id.v_state, "field 'retryView'", MediaStateView.class);
        view2131624176 = view;
        // Debouncing listeners drop rapid repeat clicks, so quick taps on retry are less likely to
        // start overlapping play requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRetryClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_full_screen, "method 'onFullScreenClick'");
        view2131624360 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFullScreenClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.navBack, "method 'onNavBackClick'");
        view2131624178 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNavBackClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws, so each binding must be paired with at
        // most one unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.grpCover = null;
        target.grpPlay = null;
        target.grpLoading = null;
        target.mPlayView = null;
        target.ivCover = null;
        target.retryView = null;

        view2131624176.setOnClickListener(null);
        view2131624176 = null;
        view2131624360.setOnClickListener(null);
        view2131624360 = null;
        view2131624178.setOnClickListener(null);
        view2131624178 = null;

        this.target = null;
    }
}
