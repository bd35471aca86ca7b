/*
 * Bean for a user's tag whose JSON names are pinned with JSONField on each field and accessor, so
 * the keys stay UserTagID, UID, Name and Type. id is a nullable Long, separate from UserTagID, and
 * left out of JSON entirely.
 */
package ucux.entity.relation.user;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A user's own tag for favourites (album favourites are filtered by it).
 */
public class UserTag {
    /**
     * Never read from or written to JSON, so after parsing it stays null until it is set directly.
     */
    @JSONField(serialize = false, deserialize = false)
    public Long id;
    @JSONField(name = "UserTagID")
    public long UserTagID;
    @JSONField(name = "UID")
    public long UID;
    @JSONField(name = "Name")
    public String Name;
    @JSONField(name = "Type")
    public int Type;

    public UserTag() {
    }

    /**
     * Sets all five values in one call, including id, which is excluded from JSON.
     */
    public UserTag(Long id, long UserTagID, long UID, String Name, int Type) {
        this.id = id;
        this.UserTagID = UserTagID;
        this.UID = UID;
        this.Name = Name;
        this.Type = Type;
    }

    @JSONField(serialize = false, deserialize = false)
    public Long getId() {
        return id;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setId(Long id) {
        this.id = id;
    }

    @JSONField(name = "UserTagID")
    public long getUserTagID() {
        return UserTagID;
    }

    @JSONField(name = "UserTagID")
    public void setUserTagID(long UserTagID) {
        this.UserTagID = UserTagID;
    }

    @JSONField(name = "UID")
    public long getUID() {
        return UID;
    }

    @JSONField(name = "UID")
    public void setUID(long UID) {
        this.UID = UID;
    }

    @JSONField(name = "Name")
    public String getName() {
        return Name;
    }

    @JSONField(name = "Name")
    public void setName(String Name) {
        this.Name = Name;
    }

    @JSONField(name = "Type")
    public int getType() {
        return Type;
    }

    @JSONField(name = "Type")
    public void setType(int Type) {
        this.Type = Type;
    }
}
