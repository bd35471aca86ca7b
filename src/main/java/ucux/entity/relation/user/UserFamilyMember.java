/*
 * Holds one member record: names, title, phone, picture and several ids. Equality and hashing use
 * MID alone, so two instances with the same MID count as equal however their other fields differ,
 * and hash-based sets keep one per MID.
 */
package ucux.entity.relation.user;

public class UserFamilyMember {

    private long MID;
    private String Name;
    private String Title;
    private String GName;
    private String Tel;
    private String Pic;
    private long UID;
    private long ChildMID;
    private int MTypeID;
    private long GID;

    public long getMID() {
        return MID;
    }

    /**
     * Changing MID on an instance already in a HashSet, or used as a HashMap key, changes its
     * hash, so it can no longer be found there.
     */
    public void setMID(long MID) {
        this.MID = MID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getGName() {
        return GName;
    }

    public void setGName(String GName) {
        this.GName = GName;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }


    public long getChildMID() {
        return ChildMID;
    }

    public void setChildMID(long childMID) {
        ChildMID = childMID;
    }

    public int getMTypeID() {
        return MTypeID;
    }

    public void setMTypeID(int MTypeID) {
        this.MTypeID = MTypeID;
    }

    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass instead of instanceof, so an instance of a subclass never equals a plain
        // UserFamilyMember.
        if (o == null || getClass() != o.getClass()) return false;
        UserFamilyMember that = (UserFamilyMember) o;
        return MID == that.MID;
    }

    @Override
    public int hashCode() {
        // XORs the high and low 32 bits of MID, as Long.hashCode does; for example, MID (1L << 32)
        // | 1 gives 0.
        return (int) (MID ^ (MID >>> 32));
    }
}
