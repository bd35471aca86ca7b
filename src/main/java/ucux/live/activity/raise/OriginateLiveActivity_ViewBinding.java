/*
 * Binds navTitle and mListView on an OriginateLiveActivity and connects three kinds of input to
 * its handlers: list item clicks, the bottom bar click and the back click. Each handled view is
 * also kept in a field of its own so unbind can detach its listener. unbind clears the target's
 * fields and listeners and may run only once.
 */
package ucux.live.activity.raise;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;

/**
 * Generic over T so any subclass of OriginateLiveActivity can be bound through the same code.
 */
public class OriginateLiveActivity_ViewBinding<T extends OriginateLiveActivity> implements Unbinder
{
    protected T target;
    private View view2131624193;
    private View view2131624246;
    private View view2131624178;

    public OriginateLiveActivity_ViewBinding(final T target, Finder finder, Object source)
    {
        this.target = target;
        target.navTitle = finder.findRequiredViewAsType(source, R.id.navTitle, "field 'navTitle'", TextView.class);
        // The list's item clicks use a plain OnItemClickListener, so unlike the buttons they are
        // not debounced.
        View view = finder.findRequiredView(source, R.id.lv, "field 'mListView' and method 'onCourseSectionItemClick'");
        target.mListView = finder.castView(view, R.id.lv, "field 'mListView'", ListView.class);
        view2131624193 = view;
        ((AdapterView)view).setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3)
            {
                target.onCourseSectionItemClick(p0, p1, p2, p3);
            }
        });
        
        // grp_bottom_root and navBack have only click handlers and no fields, so their kept
        // references are the only way unbind can reach them.
        view = finder.findRequiredView(source, R.id.grp_bottom_root, "method 'onCreateCourseClick'");
        view2131624246 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onCreateCourseClick(p0);
            }
        });
        
        view = finder.findRequiredView(source, R.id.navBack, "method 'onNavBackClick'");
        view2131624178 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onNavBackClick(p0);
            }
        });
    }

    @Override
    public void unbind()
    {
        // A null target means unbind already ran, so a second call throws.
        T target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        
        target.navTitle = null;
        // After the fields are cleared, the item listener is removed through the kept reference,
        // cast to AdapterView because it is stored as a plain View.
        target.mListView = null;
        ((AdapterView)view2131624193).setOnItemClickListener(null);
        view2131624193 = null;
        view2131624246.setOnClickListener(null);
        view2131624246 = null;
        view2131624178.setOnClickListener(null);
        view2131624178 = null;
        // Clearing target last makes any later unbind throw.
        this.target = null;
    }
}
