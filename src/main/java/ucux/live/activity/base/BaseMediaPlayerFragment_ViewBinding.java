/*
 * Finds the play group, the loading view and the player view of BaseMediaPlayerFragment by id as
 * required views, and unbind clears them again. Subclass bindings extend this class and call super
 * for these fields.
 */
package ucux.live.activity.base;

import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pili.pldroid.player.widget.PLVideoTextureView;

import ucux.live.R;

public class BaseMediaPlayerFragment_ViewBinding<T extends BaseMediaPlayerFragment> implements Unbinder {
    protected T target;

    public BaseMediaPlayerFragment_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.mGrpPlay = finder.findRequiredViewAsType(source, R.id.mc_play_grp, "field 'mGrpPlay'", ViewGroup.class);
        target.grpLoading = finder.findRequiredView(source, R.id.mc_play_loading_view, "field 'grpLoading'");
        target.mPlayView = finder.findRequiredViewAsType(source, R.id.mc_play_view, "field 'mPlayView'", PLVideoTextureView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mGrpPlay = null;
        target.grpLoading = null;
        target.mPlayView = null;

        this.target = null;
    }
}
