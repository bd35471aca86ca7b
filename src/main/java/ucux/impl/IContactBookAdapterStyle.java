package ucux.impl;

import android.view.View;
import android.widget.TextView;

/**
 * Overrides how a contact-book item is shown in a list; the item passes itself to the name
 * methods.
 */
public interface IContactBookAdapterStyle {
    int getDefResId();

    String getMainName(Object object);

    String getRemarkName(Object object);

    boolean isShowArrow();

    void setOtherViewStyle(View view);

    void setOtherView2Style(TextView view);
}
