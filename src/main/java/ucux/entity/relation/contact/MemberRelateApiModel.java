package ucux.entity.relation.contact;

/**
 * A member identity that may be linked to the user: the group, the member and its link state.
 */
public class MemberRelateApiModel {
    public long GID;
    public String GName;
    public String GPic;
    public long MID;
    public String MName;
    public int ST;
}
