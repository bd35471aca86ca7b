/*
 * Holds one member record of nine values behind private fields and accessor pairs, filled through
 * the all-arguments constructor or the setters. The no-argument constructor leaves the numbers at
 * zero, the flags false and the strings null.
 */
package ucux.entity.session.pm;

public class PMSMembers {
    /**
     * PMSID comes before PMSMID here, the reverse of the field order. Both are long, so swapping
     * them at a call site compiles and silently stores each value in the other field.
     */
    public PMSMembers(long PMSID, long PMSMID, long UID, int type, String UName, String UPic, String PY, boolean isAdmin, boolean isForbid) {
        this.PMSID = PMSID;
        this.PMSMID = PMSMID;
        this.UID = UID;
        Type = type;
        this.UName = UName;
        this.UPic = UPic;
        this.PY = PY;
        IsAdmin = isAdmin;
        IsForbid = isForbid;
    }

    public PMSMembers() {
    }

    private long PMSMID;

    private long PMSID;

    private long UID;

    private int Type;

    private String UName;

    private String UPic;

    private String PY;

    private boolean IsAdmin;

    private boolean IsForbid;

    public long getPMSMID() {
        return PMSMID;
    }

    public void setPMSMID(long PMSMID) {
        this.PMSMID = PMSMID;
    }

    public long getPMSID() {
        return PMSID;
    }

    public void setPMSID(long PMSID) {
        this.PMSID = PMSID;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getUName() {
        return UName;
    }

    public void setUName(String UName) {
        this.UName = UName;
    }

    public String getUPic() {
        return UPic;
    }

    public void setUPic(String UPic) {
        this.UPic = UPic;
    }

    public String getPY() {
        return PY;
    }

    public void setPY(String PY) {
        this.PY = PY;
    }

    /**
     * Uses the get prefix for a boolean. Under JavaBeans naming this exposes a property called
     * isAdmin, and getIsForbid likewise exposes isForbid.
     */
    public boolean getIsAdmin() {
        return IsAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        IsAdmin = isAdmin;
    }

    public boolean getIsForbid() {
        return IsForbid;
    }

    public void setIsForbid(boolean isForbid) {
        IsForbid = isForbid;
    }
}
