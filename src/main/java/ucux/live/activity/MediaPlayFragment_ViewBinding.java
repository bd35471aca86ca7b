/*
 * Binds the play group view of MediaPlayFragment on top of the base player bindings. In unbind it
 * clears that field after the base class has cleared its own.
 */
package ucux.live.activity;

import android.view.ViewGroup;

import butterknife.internal.Finder;

import ucux.live.R;
import ucux.live.activity.base.BaseMediaPlayerFragment_ViewBinding;

public class MediaPlayFragment_ViewBinding<T extends MediaPlayFragment> extends BaseMediaPlayerFragment_ViewBinding<T> {

    public MediaPlayFragment_ViewBinding(T target, Finder finder, Object source) {
        super(target, finder, source);

        target.mPlayViewGroup = finder.findRequiredViewAsType(source, R.id.mc_play_grp, "field 'mPlayViewGroup'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        // target is read before super.unbind, because that call sets the inherited field to null.
        T target = this.target;

        super.unbind();

        target.mPlayViewGroup = null;
    }
}
