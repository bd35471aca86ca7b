/*
 * Binds the payment screen's five display views and its buy and back click handlers, and releases
 * them on unbind. The constructor finds each required view, stores it in the activity's fields and
 * keeps the two clickable views so unbind can remove their listeners. unbind clears fields,
 * listeners and its target, and throws if called again.
 */
package ucux.live.activity.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;

public class PaymentConfirmActivity_ViewBinding<T extends PaymentConfirmActivity> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can detach the buy and back listeners.
     */
    private View view2131624251;

    private View view2131624178;

    public PaymentConfirmActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        target.navTitle = finder.findRequiredViewAsType(source, R.id.navTitle, "field 'navTitle'", TextView.class);
        target.ivCover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvTitle'", TextView.class);
        target.tvDesc = finder.findRequiredViewAsType(source, R.id.tv_autor, "field 'tvDesc'", TextView.class);
        target.tvPrice = finder.findRequiredViewAsType(source, R.id.tv_price_bottom, "field 'tvPrice'", TextView.class);
        // Buy and back are click-only bindings with no field, so their views are kept here. The
        // debouncing listener drops rapid repeat taps on buy.
        view = finder.findRequiredView(source, R.id.btn_buy, "method 'onBuyClick'");
        view2131624251 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBuyClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.navBack, "method 'onNavBackClick'");
        view2131624178 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNavBackClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind; the target is cleared last, after all fields and
        // listeners.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.navTitle = null;
        target.ivCover = null;
        target.tvTitle = null;
        target.tvDesc = null;
        target.tvPrice = null;

        view2131624251.setOnClickListener(null);
        view2131624251 = null;
        view2131624178.setOnClickListener(null);
        view2131624178 = null;

        this.target = null;
    }
}
