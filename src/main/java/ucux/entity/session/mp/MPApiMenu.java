/*
 * Holds one public-account menu entry in private fields with getters and setters. The six-argument
 * constructor sets every field. The empty constructor leaves the numbers at 0 and the strings null
 * until the setters fill them.
 */
package ucux.entity.session.mp;

/**
 * One menu entry of a public account (MPAccount.Menus holds them as JSON).
 */
public class MPApiMenu {
    private long MenuID;
    private long AccountID;
    private String Name;
    private int Type;
    private String Url;
    private int SNO;

    public MPApiMenu() {
    }

    /**
     * Arguments follow field order: MenuID, AccountID, Name, Type, Url, SNO. Swapping the two long
     * ids or the two ints still compiles and silently stores wrong values.
     */
    public MPApiMenu(long MenuID, long AccountID, String Name, int Type, String Url, int SNO) {
        this.MenuID = MenuID;
        this.AccountID = AccountID;
        this.Name = Name;
        this.Type = Type;
        this.Url = Url;
        this.SNO = SNO;
    }

    public long getMenuID() {
        return MenuID;
    }

    public void setMenuID(long MenuID) {
        this.MenuID = MenuID;
    }

    public long getAccountID() {
        return AccountID;
    }

    public void setAccountID(long AccountID) {
        this.AccountID = AccountID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public int getSNO() {
        return SNO;
    }

    public void setSNO(int SNO) {
        this.SNO = SNO;
    }
}
