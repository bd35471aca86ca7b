/*
 * Binds the fragment's required lv_refresh view to lvRefresh and clears it on unbind; a second
 * unbind throws because target is already null.
 */
package ucux.live.activity.livepush;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import ucux.live.R;

public class HistoryLiveCourseFragment_ViewBinding<T extends HistoryLiveCourseFragment> implements Unbinder {
    protected T target;

    public HistoryLiveCourseFragment_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // The layout must have lv_refresh, or this lookup fails.
        target.lvRefresh = finder.findRequiredViewAsType(source, R.id.lv_refresh, "field 'lvRefresh'", PullToRefreshListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.lvRefresh = null;

        this.target = null;
    }
}
