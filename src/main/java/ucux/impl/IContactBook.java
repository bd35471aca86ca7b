package ucux.impl;

import android.view.View;
import android.widget.TextView;

/**
 * An entry of the contact book (group, member, friend, user, permission, menu): what the list
 * shows, how it sorts and groups, and its selection state.
 */
public interface IContactBook extends IContactSort {
    int sourceType();

    long getPrimaryKey();

    String getHead();

    int getDefResId();

    String getMainName();

    String getRemarkName();

    String getPYCode();

    String getFirstChar();

    String getHeaderString();

    boolean isShowArrow();

    boolean isSelected();

    void setSelected(boolean selected);

    void setOtherViewStyle(View view);

    void setOtherView2Style(TextView view);

    void setAdapterStyle(IContactBookAdapterStyle adapterStyle);

    void setStickHeaderStyle(IStickHeader stickHeaderStyle);
}
