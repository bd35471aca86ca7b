/*
 * Groups sub-apps under one category and keeps a two-way link. addSubApp and addAllSubApp point
 * each added SubApp back at this category, which also sets its catgID, before storing it in the
 * internal list. Equality and hashing depend on CatgID alone. Two instances with the same ID, or
 * both with a null ID, are equal whatever their names or contents.
 */
package ucux.entity.common;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 子应用分组
 */
public class SubAppCategory implements Cloneable {
    private Long CatgID;
    /**
     * Starts as an empty string rather than null, but the full constructor and setName can still
     * store null.
     */
    private String Name = "";
    private int EntrType;
    private boolean IsShowName;
    private int SNO;

    /**
     * Created at construction, so the add methods and contains do not meet a null list unless it
     * is replaced. getSubAppList returns this live list, so changes made by callers affect the
     * category.
     */
    private List<SubApp> mSubAppList = new ArrayList<SubApp>();

    public SubAppCategory() {
    }

    public SubAppCategory(Long CatgID, String Name, int EntrType, boolean IsShowName, int SNO, boolean IsFold, String Icon) {
        this.CatgID = CatgID;
        this.Name = Name;
        this.EntrType = EntrType;
        this.IsShowName = IsShowName;
        this.SNO = SNO;
        this.IsFold = IsFold;
        this.Icon = Icon;
    }

    /**
     * Shallow clone: the copy shares mSubAppList with the original, so adding an app to one also
     * adds it to the other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void addAllSubApp(List<SubApp> subAppList) {
        // A null or empty list is ignored. Duplicates are not filtered, so adding the same app
        // twice stores it twice.
        if (null != subAppList && !subAppList.isEmpty()) {
            for (SubApp it : subAppList) {
                it.setCategory(this);
            }
            mSubAppList.addAll(subAppList);
        }
    }

    public void addSubApp(SubApp subApp) {
        if (null != subApp) {
            subApp.setCategory(this);
            mSubAppList.add(subApp);
        }
    }

    /**
     * Linear scan on SubAppID alone, ignoring GID; returns false when the list is empty.
     */
    public boolean contains(long appID) {
        if (null != mSubAppList) {
            for (SubApp it : mSubAppList) {
                if (it.getSubAppID() == appID) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Excluded from JSON, so serialized categories carry no app list.
     */
    @JSONField(serialize = false, deserialize = false)
    public List<SubApp> getSubAppList() {
        return mSubAppList;
    }

    public Long getCatgID() {
        return CatgID;
    }

    public void setCatgID(Long CatgID) {
        this.CatgID = CatgID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getEntrType() {
        return EntrType;
    }

    public void setEntrType(int EntrType) {
        this.EntrType = EntrType;
    }

    public boolean getIsShowName() {
        return IsShowName;
    }

    public void setIsShowName(boolean IsShowName) {
        this.IsShowName = IsShowName;
    }

    public int getSNO() {
        return SNO;
    }

    public void setSNO(int SNO) {
        this.SNO = SNO;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubAppCategory that = (SubAppCategory) o;

        return CatgID != null ? CatgID.equals(that.CatgID) : that.CatgID == null;

    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null CatgID hashes to 0, and otherwise the Long's own hash is
        // used.
        return CatgID != null ? CatgID.hashCode() : 0;
    }

    public boolean IsFold;

    public boolean getIsFold() {
        return IsFold;
    }

    public void setIsFold(boolean IsFold) {
        this.IsFold = IsFold;
    }

    public String Icon;

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String Icon) {
        this.Icon = Icon;
    }
}
