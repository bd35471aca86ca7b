package ucux.impl;

import java.util.Date;

import ucux.enums.SDType;

/**
 * A row of the message session list: identity, order, unread badge and what the row shows.
 */
public interface IMSessionAdapter {
    String getSessionKey();

    SDType getSessionType();

    int getSessionSNO();

    Date getDate();

    String getSessionTitle();

    String getSessionTitleColor();

    int getSessionBgColor();

    String getSessionDesc();

    String getSessionDateText();

    String getSessionIconUrl();

    int getSessionDefaultIcon();

    int getSessionBadgeType();

    int getSessionUnreadCnt();

    String getSessionMarkText();

    String getSessionMarkBackgroundColor();
}
