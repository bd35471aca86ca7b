/*
 * Fills and clears the four view fields of LivePushPlayActivity. The constructor looks up each
 * view by id in the given source through Finder and stores it in the target's package-private
 * field. unbind nulls those fields and drops the target.
 */
package ucux.live.activity.livepush;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pili.pldroid.player.widget.PLVideoTextureView;

import ucux.live.R;
import ucux.share.base.MediaStateView;

public class LivePushPlayActivity_ViewBinding<T extends LivePushPlayActivity> implements Unbinder {
    protected T target;

    public LivePushPlayActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Each lookup is required; the field-name string labels the error raised when a view is
        // absent or of the wrong type.
        target.mRootView = finder.findRequiredViewAsType(source, R.id.grp_content_root, "field 'mRootView'", RelativeLayout.class);
        target.mPlayView = finder.findRequiredViewAsType(source, R.id.pl_video_view, "field 'mPlayView'", PLVideoTextureView.class);
        target.grpLoadingView = finder.findRequiredViewAsType(source, R.id.grp_loading, "field 'grpLoadingView'", LinearLayout.class);
        target.mLiveStateView = finder.findRequiredViewAsType(source, R.id.v_state, "field 'mLiveStateView'", MediaStateView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind works once; the second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRootView = null;
        target.mPlayView = null;
        target.grpLoadingView = null;
        target.mLiveStateView = null;

        this.target = null;
    }
}
