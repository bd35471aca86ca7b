/*
 * Puts the views of a CreateSectionActivity into its fields and sends their clicks to its handler
 * methods. The constructor looks up each view in source through the Finder, casts it to the
 * field's type and stores it on the target. For each clickable view it also keeps a reference of
 * its own, so the listener can be removed later. unbind reverses this and may run only once: a
 * second call finds target null and throws.
 */
package ucux.live.activity.raise;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;

public class CreateSectionActivity_ViewBinding<T extends CreateSectionActivity> implements Unbinder
{
    /**
     * Holds the activity until unbind sets it to null, and unbind checks that null to detect a
     * repeated call.
     */
    protected T target;
    /**
     * These four view references exist only so unbind can detach the click listeners after the
     * target's fields have been cleared.
     */
    private View view2131624191;
    private View view2131624227;
    private View view2131624229;
    private View view2131624178;

    public CreateSectionActivity_ViewBinding(final T target, Finder finder, Object source)
    {
        this.target = target;
        target.navTitle = finder.findRequiredViewAsType(source, R.id.navTitle, "field 'navTitle'", TextView.class);
        // The view is required, so a missing one fails here, and the description string names both
        // the field and the handler it serves. One lookup feeds the cast into navMore and the
        // listener below.
        View view = finder.findRequiredView(source, R.id.navMore, "field 'navMore' and method 'onSaveClick'");
        target.navMore = finder.castView(view, R.id.navMore, "field 'navMore'", TextView.class);
        view2131624191 = view;
        // DebouncingOnClickListener drops rapid repeat clicks before doClick runs, so onSaveClick
        // is not fired twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onSaveClick(p0);
            }
        });
        target.etName = finder.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.grpChargeRoot = finder.findRequiredViewAsType(source, R.id.grp_charge_root, "field 'grpChargeRoot'", RelativeLayout.class);
        target.rgType = finder.findRequiredViewAsType(source, R.id.rg_type, "field 'rgType'", RadioGroup.class);
        target.grpDate = finder.findRequiredViewAsType(source, R.id.grp_date, "field 'grpDate'", RelativeLayout.class);
        
        view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime' and method 'onTimeClick'");
        target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'", TextView.class);
        view2131624227 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onTimeClick(p0);
            }
        });
        
        view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate' and method 'onDateClick'");
        target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'", TextView.class);
        view2131624229 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onDateClick(p0);
            }
        });
        
        // navBack has a click handler but no field on the activity, so view2131624178 is the only
        // reference that lets unbind reach this view again.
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
        // A local copy is checked for null first, so a second unbind fails before it touches any
        // field.
        T target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        
        target.navTitle = null;
        target.navMore = null;
        target.etName = null;
        target.grpChargeRoot = null;
        target.rgType = null;
        target.grpDate = null;
        target.tvTime = null;
        target.tvDate = null;
        // Listeners are removed through the kept references, because the target fields cleared
        // above no longer point at these views.
        view2131624191.setOnClickListener(null);
        view2131624191 = null;
        view2131624227.setOnClickListener(null);
        view2131624227 = null;
        view2131624229.setOnClickListener(null);
        view2131624229 = null;
        view2131624178.setOnClickListener(null);
        view2131624178 = null;
        // Clearing target last makes any later unbind throw the IllegalStateException above.
        this.target = null;
    }
}
