/*
 * Looks up the eight views a live-push activity needs and stores them in the target's fields:
 * layout root, aspect frame, camera preview, focus indicator parts, state text, overlay and media
 * state view. unbind sets them all back to null.
 */
package ucux.live.activity.livepush;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import ucux.live.R;
import ucux.live.activity.livepush.view.CameraPreviewFrameView;
import ucux.live.activity.livepush.view.FocusIndicatorRotateLayout;
import ucux.share.base.MediaStateView;

public class BaseLivePushActivity_ViewBinding<T extends BaseLivePushActivity> implements Unbinder {
    protected T target;

    /**
     * Every lookup is required, so the target's layout must contain all eight ids; vFocusIndicator
     * and vOverlay are kept as plain views while the others are cast to their declared types.
     */
    public BaseLivePushActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.grpRoot = finder.findRequiredViewAsType(source, R.id.grp_content_root, "field 'grpRoot'", RelativeLayout.class);
        target.grpAspect = finder.findRequiredViewAsType(source, R.id.cameraPreview_afl, "field 'grpAspect'", AspectFrameLayout.class);
        target.cameraSurfaceView = finder.findRequiredViewAsType(source, R.id.cameraPreview_surfaceView, "field 'cameraSurfaceView'", CameraPreviewFrameView.class);
        target.mRotateLayout = finder.findRequiredViewAsType(source, R.id.focus_indicator_rotate_layout, "field 'mRotateLayout'", FocusIndicatorRotateLayout.class);
        target.vFocusIndicator = finder.findRequiredView(source, R.id.focus_indicator, "field 'vFocusIndicator'");
        target.tvState = finder.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
        target.vOverlay = finder.findRequiredView(source, R.id.v_overlay, "field 'vOverlay'");
        target.vPhState = finder.findRequiredViewAsType(source, R.id.v_state, "field 'vPhState'", MediaStateView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, since the first call already cleared target; after unbind the
        // activity's view fields are null and must not be used.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.grpRoot = null;
        target.grpAspect = null;
        target.cameraSurfaceView = null;
        target.mRotateLayout = null;
        target.vFocusIndicator = null;
        target.tvState = null;
        target.vOverlay = null;
        target.vPhState = null;

        this.target = null;
    }
}
