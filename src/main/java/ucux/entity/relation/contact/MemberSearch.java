/*
 * Holds search results in public fields and maps them onto IContactSearchDisplay for display. The
 * interface getters are excluded from JSON, so only the fields are read and written.
 */
package ucux.entity.relation.contact;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.entity.relation.IContactSearchDisplay;

/**
 * A member found by a server search. SourseType 1 is a member of a group (open by GID, UID and
 * MID); any other value is a user.
 */
public class MemberSearch implements IContactSearchDisplay {
    public int SourseType;
    public long GID;
    public long UID;
    public long MID;
    public String Name;
    public String Pic;
    public String GName;
    public String PGName;
    public String MName;
    public String UCode;
    public String MTypeName;
    public String PY;

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getContactSearchKey() {
        // For SourseType 1 with GID 12 and MID 34 the key is "12_34". For any other type with UID
        // 56 it is "U_56". A member key and a user key therefore never match.
        return SourseType == 1 ? GID + "_" + MID : "U_" + UID;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getContactSearchHead() {
        return Pic;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getContactSearchTitle() {
        return Name;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getContactSearchDesc() {
        // Shows the group name whatever SourseType is.
        return GName;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getContactSearchTypeText() {
        return MTypeName;
    }

    @Override
    public void setPY(String PY) {
        this.PY = PY;
    }
}
