/*
 * Binds the grid and the empty image of BaseCoursePageListFragment by id as required views. unbind
 * sets both fields and the target to null.
 */
package ucux.live.activity.base;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import ucux.live.R;

public class BaseCoursePageListFragment_ViewBinding<T extends BaseCoursePageListFragment> implements Unbinder {
    protected T target;

    public BaseCoursePageListFragment_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.mGridView = finder.findRequiredViewAsType(source, R.id.gv_course, "field 'mGridView'", PullToRefreshGridView.class);
        target.ivEmtpy = finder.findRequiredViewAsType(source, R.id.v_empty, "field 'ivEmtpy'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails at once, because the first one sets target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mGridView = null;
        target.ivEmtpy = null;

        this.target = null;
    }
}
