/*
 * Describes one group type: a long ID, a name and tips text, a short level and SNO, and two flags,
 * allowApply and audit. The full constructor sets every field. The empty constructor leaves the
 * number fields at zero, the flags false and the strings null.
 */
package ucux.entity.relation.contact;

public class GroupType {

    public GroupType(long GTypeID, String name, String tips, short level, boolean allowApply, boolean audit, short SNO) {
        this.GTypeID = GTypeID;
        this.name = name;
        this.tips = tips;
        this.level = level;
        this.allowApply = allowApply;
        this.audit = audit;
        this.SNO = SNO;
    }

    public GroupType() {

    }

    private long GTypeID;

    private String name;

    private String tips;

    /**
     * Stored as short, so callers must cast ints and stay within -32768 to 32767; the same applies
     * to SNO.
     */
    private short level;

    private boolean allowApply;

    private boolean audit;

    private short SNO;

    public long getGTypeID() {
        return GTypeID;
    }

    public void setGTypeID(long GTypeID) {
        this.GTypeID = GTypeID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public short getLevel() {
        return level;
    }

    public void setLevel(short level) {
        this.level = level;
    }

    /**
     * The flags use get-prefixed accessors, getAllowApply and getAudit, rather than is-prefixed
     * ones.
     */
    public boolean getAllowApply() {
        return allowApply;
    }

    public void setAllowApply(boolean allowApply) {
        this.allowApply = allowApply;
    }

    public boolean getAudit() {
        return audit;
    }

    public void setAudit(boolean audit) {
        this.audit = audit;
    }

    public short getSNO() {
        return SNO;
    }

    public void setSNO(short SNO) {
        this.SNO = SNO;
    }
}
