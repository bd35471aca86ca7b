/*
 * Data holder for one plugin scene configuration: a scene ID, name and title, a plugin app ID, a
 * boolean flag and three string columns. Every field is public and mirrored by a getter and
 * setter, so writing through either path changes the same value.
 */
package ucux.entity.common;

/**
 * 插件场景配置表
 */
public class PlugScense {
    // 场景标识
    public String ScenseID;
    // 场景名称
    public String ScenseName;
    // 场景标题
    public String STitle;
    // 插件ID
    public int AppID;
    public boolean ST;
    // Props
    public String Props;
    public String PItems;
    public String MItems;

    /**
     * Parameter order differs from field order: PItems and MItems come before Props here. Callers
     * passing arguments by position must follow this signature, not the field declarations above,
     * or the two item strings and Props get swapped.
     */
    public PlugScense(String ScenseID, String ScenseName, String STitle, int AppID, boolean ST, String PItems, String MItems, String Props) {
        this.ScenseID = ScenseID;
        this.ScenseName = ScenseName;
        this.STitle = STitle;
        this.AppID = AppID;
        this.ST = ST;
        this.PItems = PItems;
        this.MItems = MItems;
        this.Props = Props;
    }

    public PlugScense() {
    }

    public String getScenseName() {
        return ScenseName;
    }

    public void setScenseName(String ScenseName) {
        this.ScenseName = ScenseName;
    }

    public String getSTitle() {
        return STitle;
    }

    public void setSTitle(String STitle) {
        this.STitle = STitle;
    }

    public int getAppID() {
        return AppID;
    }

    public void setAppID(int AppID) {
        this.AppID = AppID;
    }

    public boolean getST() {
        return ST;
    }

    public void setST(boolean ST) {
        this.ST = ST;
    }

    public String getPItems() {
        return PItems;
    }

    public void setPItems(String PItems) {
        this.PItems = PItems;
    }

    public String getMItems() {
        return MItems;
    }

    public void setMItems(String MItems) {
        this.MItems = MItems;
    }

    public String getScenseID() {
        return ScenseID;
    }

    public void setScenseID(String ScenseID) {
        this.ScenseID = ScenseID;
    }

    public String getProps() {
        return Props;
    }

    public void setProps(String Props) {
        this.Props = Props;
    }
}
