/*
 * Supplies ButterKnife with a binder for SMViewHolder that builds its binding around the given
 * holder and source view.
 */
package ucux.live.activity.raise;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SectionMgrListAdapter$SMViewHolder_ViewBinder implements ViewBinder<SectionMgrListAdapter.SMViewHolder> {
    @Override
    public Unbinder bind(Finder finder, SectionMgrListAdapter.SMViewHolder target, Object source) {
        return new SectionMgrListAdapter$SMViewHolder_ViewBinding<>(target, finder, source);
    }
}
