package ucux.impl;

/**
 * A menu entry of the discover page, grouped by GNO and ordered by SNO, with a "new" mark.
 */
public interface DiscoverMenuBase extends IMenuWithImg {
    long getMenuID();

    void setMenuID(long menuID);

    String getName();

    void setName(String name);

    short getGNO();

    void setGNO(short GNO);

    short getSNO();

    void setSNO(short SNO);

    boolean getIsNew();

    void setIsNew(boolean isNew);
}
