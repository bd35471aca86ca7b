/*
 * Binds CourseSearchFragment's grid and its two status groups from the given source view, and
 * forwards grid item clicks to onSearchItemClick; unbind reverses all of it.
 */
package ucux.live.activity.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ucux.live.R;

public class CourseSearchFragment_ViewBinding<T extends CourseSearchFragment> implements Unbinder {
    protected T target;

    private View gvCourseView;

    /**
     * Each lookup is required, so a missing id in the layout fails here; the grid view is kept in
     * gvCourseView so unbind can clear its listener.
     */
    public CourseSearchFragment_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        view = finder.findRequiredView(source, R.id.gv_course, "field 'mGridView' and method 'onSearchItemClick'");
        target.mGridView = finder.castView(view, R.id.gv_course, "field 'mGridView'", GridView.class);
        gvCourseView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onSearchItemClick(p0, p1, p2, p3);
            }
        });
        target.mGrpEmpty = finder.findRequiredViewAsType(source, R.id.grp_empty, "field 'mGrpEmpty'", LinearLayout.class);
        target.mGrpLoading = finder.findRequiredViewAsType(source, R.id.grp_loading, "field 'mGrpLoading'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws because target was cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mGridView = null;
        target.mGrpEmpty = null;
        target.mGrpLoading = null;

        ((AdapterView<?>) gvCourseView).setOnItemClickListener(null);
        gvCourseView = null;

        this.target = null;
    }
}
