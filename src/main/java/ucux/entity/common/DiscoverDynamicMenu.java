/*
 * Supplies a data-driven entry (icon URL, name, command string, two type ids, tip icon and text)
 * through the DiscoverMenuBase display getters. Those getters map onto fields: the picture is the
 * icon URL, the fallback image is one fixed drawable, title and subtitle are both name, and
 * primary key and menu id are both menuID. isNew is not taken by the constructor and starts false
 * until setIsNew.
 */
package ucux.entity.common;

import ucux.bl.R;
import ucux.impl.DiscoverMenuBase;

public class DiscoverDynamicMenu implements DiscoverMenuBase {
    /**
     * Shared by getMenuID and getPrimaryKey, so setMenuID changes both.
     */
    protected long     menuID;
    private String  icon;
    protected String    name;
    private long    GTypeID;
    private long    MTypeID;
    private String  cmd;
    /**
     * GNO and SNO are protected shorts, readable by subclasses and through the interface getters.
     */
    protected short    GNO ;
    protected short    SNO ;
    private String  tipIcon;
    private String  tipDesc;
    private boolean isNew;

    /**
     * Takes every field except isNew, which keeps its default of false.
     */
    public DiscoverDynamicMenu(long menuID, String icon, String name, long GTypeID, long MTypeID, String cmd, short GNO, short SNO, String tipIcon, String tipDesc) {
        this.menuID  = menuID;
        this.icon = icon;
        this.name = name;
        this.GTypeID = GTypeID;
        this.MTypeID = MTypeID;
        this.cmd = cmd;
        this.GNO = GNO;
        this.SNO = SNO;
        this.tipIcon = tipIcon;
        this.tipDesc = tipDesc;
    }

    public DiscoverDynamicMenu() {
    }

    /**
     * Returns the icon address, the same value as getIcon.
     */
    @Override
    public String getPicUrl() {
        return icon;
    }

    @Override
    public int getDefResID() {
        // The same placeholder drawable for every instance, whatever icon it has.
        return R.drawable.ph_square_img;
    }

    @Override
    public boolean showRightArrow() {
        return true;
    }

    /**
     * Subtitle and title both return name, so one setName changes both lines.
     */
    @Override
    public String getSubTitle() {
        return name;
    }

    @Override
    public int getDescMaxLines() {
        // Fixed at one line for every dynamic entry.
        return 1;
    }

    @Override
    public long getPrimaryKey() {
        return menuID;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public boolean getIsNew() {
        return isNew;
    }

    @Override
    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    @Override
    public long getMenuID() {
        return menuID;
    }

    @Override
    public void setMenuID(long menuID) {
        this.menuID = menuID;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public long getGTypeID() {
        return GTypeID;
    }

    public void setGTypeID(long GTypeID) {
        this.GTypeID = GTypeID;
    }

    public long getMTypeID() {
        return MTypeID;
    }

    public void setMTypeID(long MTypeID) {
        this.MTypeID = MTypeID;
    }

    /**
     * The command string is returned as stored; nothing here parses or runs it.
     */
    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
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

    public String getTipIcon() {
        return tipIcon;
    }

    public void setTipIcon(String tipIcon) {
        this.tipIcon = tipIcon;
    }

    public String getTipDesc() {
        return tipDesc;
    }

    public void setTipDesc(String tipDesc) {
        this.tipDesc = tipDesc;
    }
}
