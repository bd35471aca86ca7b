package ucux.impl;

import java.util.Date;

/**
 * A circle on the circle home list, grouped under a header and sorted by date.
 */
public interface ICircleHomeView {
    long getComparatorID();

    String getPic();

    int getDefaultPic();

    String getName();

    String getDetail();

    String getDateString();

    int getPrivacy();

    int getHeadId();

    String getHeadTitle();

    Date getSortDate();
}
