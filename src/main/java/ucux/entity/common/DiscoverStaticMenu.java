/*
 * Builds a built-in entry identified by a MenuType, with its picture taken from a local drawable
 * id and not a URL. Through DiscoverMenuBase, getPicUrl, getSubTitle and getTitle return null,
 * getDefResID returns the stored drawable id, and the primary key is menuID. The constructor sets
 * only the drawable id, name and type, so menuID, GNO, SNO and isNew stay 0 or false until their
 * setters run.
 */
package ucux.entity.common;

import ucux.impl.DiscoverMenuBase;

/**
 * 发现-静态菜单项
 */
public class DiscoverStaticMenu implements DiscoverMenuBase {
    /**
     * Three negative constants declared as short, the same type as GNO and SNO.
     */
    public static final short StaticGroupNo1 = -404;
    public static final short StaticGroupNo2 = -403;
    public static final short StaticGroupNo3 = -402;

    protected long   menuID;

    private MenuType menuType;

    protected String name;

    protected short  GNO;
    protected short  SNO;

    protected boolean isNew;

    /**
     * Drawable id handed back by getDefResID as this entry's only image source.
     */
    private int       menuIcon;


    public int getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(int menuIcon) {
        this.menuIcon = menuIcon;
    }

    public MenuType getMenuType() {
        return menuType;
    }

    public void setMenuType(MenuType menuType) {
        this.menuType = menuType;
    }

    /**
     * defaultHead is stored as menuIcon, so it becomes the image getDefResID returns.
     */
    public DiscoverStaticMenu(int defaultHead, String name, MenuType menuType) {
        this.menuIcon = defaultHead;
        this.name = name;
        this.menuType = menuType;
    }


    @Override
    public long getMenuID() {
        return menuID;
    }

    @Override
    public void setMenuID(long menuID) {
        this.menuID = menuID;
    }

    @Override
    public short getGNO() {
        return GNO;
    }

    @Override
    public void setGNO(short GNO) {
        this.GNO = GNO;
    }

    @Override
    public short getSNO() {
        return SNO;
    }

    @Override
    public void setSNO(short SNO) {
        this.SNO = SNO;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean getIsNew() {
        return isNew;
    }

    @Override
    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * Always null, so the local drawable from getDefResID is the only picture source.
     */
    @Override
    public String getPicUrl() {
        return null;
    }

    @Override
    public int getDefResID() {
        return menuIcon;
    }

    @Override
    public boolean showRightArrow() {
        return true;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public int getDescMaxLines() {
        return 1;
    }

    @Override
    public long getPrimaryKey() {
        return menuID;
    }

    /**
     * Returns null although name is set; the label is available only through getName.
     */
    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Each constant carries an int code, -1 for Unknow and 0 to 7 for the rest; setValue changes a
     * constant shared by the whole program, so every holder of that constant sees the new code.
     */
    public enum MenuType {
        Unknow(-1), NearPep(0), ReadZone(1), ClassTable(2), ScoreTable(3), TwoDimonCode(4), HDZone(5), FDShop(6), SZYZone(7);

        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        MenuType(int value) {
            this.value = value;
        }

        /**
         * Only 0 to 7 are mapped. Any other number gives Unknow.
         */
        public static MenuType valueOf(int value) {
            // Maps by fixed cases, not by reading each constant's value, so a changed value does
            // not affect lookup. Example: valueOf(3) gives ScoreTable and valueOf(8) gives Unknow;
            // this int overload is separate from the enum's built-in valueOf(String).
            switch (value) {
                case 0:
                    return NearPep;
                case 1:
                    return ReadZone;
                case 2:
                    return ClassTable;
                case 3:
                    return ScoreTable;
                case 4:
                    return TwoDimonCode;
                case 5:
                    return HDZone;
                case 6:
                    return FDShop;
                case 7:
                    return SZYZone;
                default:
                    return Unknow;
            }
        }
    }
}
