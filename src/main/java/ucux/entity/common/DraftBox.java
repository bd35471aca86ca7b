/*
 * Holds one draft row in plain fields with getters and setters. getComparatorID turns the nullable
 * local id into a long for IDComparator. The full constructor sets every field in declaration
 * order; the empty one leaves id null and the ints at 0.
 */
package ucux.entity.common;

import java.util.Date;

import ucux.impl.IDComparator;

/**
 * A saved draft (notice, circle post, chat text): its type and the key of its target, a list line
 * (tag, name, desc) and the draft itself as text or JSON in value.
 */
public class DraftBox implements IDComparator {
    /**
     * Nullable; getId passes a null through, and unboxing that into a long at the call site
     * throws.
     */
    private Long id;
    private String UUID;
    private int typeID;
    private String typeKey;
    private String name;
    private String tag;
    private String desc;
    private String value;
    /**
     * Both the constructor and setCreateDate keep the Date object they are given, so later changes
     * to that object show up here.
     */
    private Date createDate;
    private int status;

    public DraftBox() {
    }

    /**
     * Several neighbouring arguments are Strings (typeKey, name, tag, desc, value), so swapping
     * two of them still compiles and silently mixes up the fields.
     */
    public DraftBox(Long id, String UUID, int typeID, String typeKey, String name, String tag, String desc, String value, Date createDate, int status) {
        this.id = id;
        this.UUID = UUID;
        this.typeID = typeID;
        this.typeKey = typeKey;
        this.name = name;
        this.tag = tag;
        this.desc = desc;
        this.value = value;
        this.createDate = createDate;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    /** Drafts sort by their local id (0 before the first save). */
    @Override
    public long getComparatorID() {
        // The check avoids the NullPointerException that unboxing a null Long would throw.
        return id == null ? 0 : id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public int getTypeID() {
        return typeID;
    }

    public void setTypeID(int typeID) {
        this.typeID = typeID;
    }

    public String getTypeKey() {
        return typeKey;
    }

    public void setTypeKey(String typeKey) {
        this.typeKey = typeKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
