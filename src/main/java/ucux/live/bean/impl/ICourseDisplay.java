package ucux.live.bean.impl;

/**
 * A course as a list cell shows it.
 */
public interface ICourseDisplay {

    String getCoverUrl();

    int getConverDefault();

    String getStateText();

    int getStateBgColor();

    String getTimeText();

    String getTitleText();

    String getAutorNameText();

    String getPriceText();

    double getPrice();
}
