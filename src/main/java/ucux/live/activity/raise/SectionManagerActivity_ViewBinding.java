/*
 * Wires the activity's views and click handlers for ButterKnife. The constructor looks up the
 * title and list views into the activity's fields and attaches debounced click listeners that call
 * onNewSectionBtnClick, onCommitBtnClick and onNavBackClick. The three clicked views are kept in
 * fields so that unbind can detach their listeners, and unbind clears all references to the
 * activity.
 */
package ucux.live.activity.raise;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;

public class SectionManagerActivity_ViewBinding<T extends SectionManagerActivity> implements Unbinder {
    protected T target;

    private View view2131624246;
    private View view2131624261;
    private View view2131624178;

    public SectionManagerActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // A required lookup throws if the id is missing from the layout, and the quoted text names
        // the field or method that needed it.
        target.navTitle = finder.findRequiredViewAsType(source, R.id.navTitle, "field 'navTitle'", TextView.class);
        target.mRecycleView = finder.findRequiredViewAsType(source, R.id.lv, "field 'mRecycleView'", RecyclerView.class);
        view = finder.findRequiredView(source, R.id.grp_bottom_root, "method 'onNewSectionBtnClick'");
        view2131624246 = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap cannot start create
        // or commit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNewSectionBtnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_commit, "method 'onCommitBtnClick'");
        view2131624261 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCommitBtnClick(p0);
            }
        });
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
        T target = this.target;
        // A second unbind call fails here, because target is set to null at the end of the first
        // one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.navTitle = null;
        target.mRecycleView = null;

        view2131624246.setOnClickListener(null);
        view2131624246 = null;
        view2131624261.setOnClickListener(null);
        view2131624261 = null;
        view2131624178.setOnClickListener(null);
        view2131624178 = null;

        this.target = null;
    }
}
