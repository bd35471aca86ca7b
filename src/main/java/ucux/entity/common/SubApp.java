/*
 * Models one sub-application entry as seen through ISubAppView, carrying server fields such as
 * IDs, name, icon, action, ordering numbers and element type and size. It also carries client-only
 * state that fastjson is told to skip. setCategory links it to a SubAppCategory and copies that
 * category's ID into catgID. SubAppID, GID and catgID together define equality and hashing. Detail
 * records, a JS bridge and a fallback icon resource are attached by callers, and getElemSizeName
 * turns the size code into a short label.
 */
package ucux.entity.common;

import com.alibaba.fastjson.annotation.JSONField;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import ucux.bl.R;
import ucux.entity.base.WebViewJsBridge;
import ucux.impl.ISubAppView;

public class SubApp implements ISubAppView, Cloneable {
    /**
     * Client-side notification flag, excluded from JSON in both directions.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean hasNotify;

    private boolean isSelected = false;

    @Override
    @JSONField(serialize = false)
    public boolean isSelected() {
        return isSelected;
    }

    @JSONField(serialize = false)
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    private SubAppCategory category;
    private List<SubAppDetail> subAppDetails;

    /**
     * Hidden from JSON output. The list is set through setSubAppDetls, whose name does not match
     * this getter.
     */
    @JSONField(serialize = false)
    public List<SubAppDetail> getSubAppDetails() {
        return subAppDetails;
    }

    public void setSubAppDetls(List<SubAppDetail> subAppDetails) {
        this.subAppDetails = subAppDetails;
    }

    @JSONField(serialize = false)
    public SubAppCategory getCategory() {
        return category;
    }

    public void setCategory(SubAppCategory category) {
        this.category = category;
        // A null category leaves catgID unchanged, and a category with a null ID sets catgID to 0.
        // Because catgID takes part in equals and hashCode, calling this on an app already stored
        // in a HashSet or HashMap changes its hash.
        if (this.category != null) {
            catgID = category.getCatgID() != null ? category.getCatgID() : 0;
        }
    }

    /**
     * Package-private bridge set at runtime; its accessors are excluded from serialization.
     */
    WebViewJsBridge jsBridge;

    @JSONField(serialize = false)
    public WebViewJsBridge getJsBridge() {
        return jsBridge;
    }

    @JSONField(serialize = false)
    public void setJsBridge(WebViewJsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    public SubApp() {
    }

    public SubApp(Long id, long SubAppID, String name, String icon, int EntrType, int SNO, int actType, String Action, int CNO, long GID, boolean IsNew, long catgID, int ElemType, int ElemSize, int ContType, String AppVer) {
        this.id = id;
        this.SubAppID = SubAppID;
        this.name = name;
        this.icon = icon;
        this.EntrType = EntrType;
        this.SNO = SNO;
        this.actType = actType;
        this.Action = Action;
        this.CNO = CNO;
        this.GID = GID;
        this.IsNew = IsNew;
        this.catgID = catgID;
        this.ElemType = ElemType;
        this.ElemSize = ElemSize;
        this.ContType = ContType;
        this.AppVer = AppVer;
    }

    @Override
    public long getAppID() {
        return SubAppID;
    }

    /**
     * Fallback icon resource, 0 until setDefResId is called.
     */
    int defResId = 0;

    /**
     * For any actType other than 2 this returns defResId, which is 0 if setDefResId was never
     * called.
     */
    @Override
    @JSONField(serialize = false)
    public int getDefaultIcon() {
        // actType 2 uses the shared placeholder icon
        return this.actType == 2 ? R.drawable.skin_ph_subapp : defResId;
    }

    @JSONField(serialize = false)
    public void setDefResId(int defResId) {
        this.defResId = defResId;
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares its category, subAppDetails list and
     * jsBridge with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    @JSONField(serialize = false)
    public short getType() {
        // Always reports type 0 to ISubAppView.
        return 0;
    }

    @Override
    public int getCptSNO() {
        // The ordering number exposed to ISubAppView is SNO.
        return SNO;
    }

    private Long id;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    private long SubAppID;

    public long getSubAppID() {
        return this.SubAppID;
    }

    public void setSubAppID(long SubAppID) {
        this.SubAppID = SubAppID;
    }

    private String name;

    @Override
    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    private String icon;

    @Override
    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String value) {
        this.icon = value;
    }

    private int EntrType;

    public int getEntrType() {
        return this.EntrType;
    }

    public void setEntrType(int EntrType) {
        this.EntrType = EntrType;
    }

    private int SNO;

    public int getSNO() {
        return this.SNO;
    }

    public void setSNO(int value) {
        this.SNO = value;
    }

    private int actType;

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    private String Action;

    public String getAction() {
        return this.Action;
    }

    public void setAction(String value) {
        this.Action = value;
    }

    private int CNO;

    public int getCNO() {
        return this.CNO;
    }

    public void setCNO(int CNO) {
        this.CNO = CNO;
    }

    private long GID;

    @Override
    public long getGID() {
        return this.GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    private boolean IsNew;

    public boolean getIsNew() {
        return this.IsNew;
    }

    public void setIsNew(boolean IsNew) {
        this.IsNew = IsNew;
    }

    private int ElemType;

    public int getElemType() {
        return ElemType;
    }

    /**
     * 子应用类型 0-正常类型
     *
     * @param elemType
     */
    public void setElemType(int elemType) {
        ElemType = elemType;
    }

    private int ElemSize;

    public int getElemSize() {
        return ElemSize;
    }

    @JSONField(serialize = false, deserialize = false)
    public String getElemSizeName() {
        String result = "";
        // Only codes 12, 14 and 24 have labels. For example, 24 gives "( 2x4 )", while 11 (S1X1)
        // or any unknown code falls through and leaves the empty string.
        switch (ElemSize) {
            case SubAppElemSize.S1X2:
                result = "( 1x2 )";
                break;
            case SubAppElemSize.S1X4:
                result = "( 1x4 )";
                break;
            case SubAppElemSize.S2X4:
                result = "( 2x4 )";
                break;
        }
        return result;
    }

    /**
     * 子应用尺寸 11-1x1、12-1x2、14-1x4、24-2x4
     *
     * @param elemSize
     */
    public void setElemSize(int elemSize) {
        ElemSize = elemSize;
    }

    private long catgID;

    public long getCatgID() {
        return catgID;
    }

    public void setCatgID(long catgID) {
        this.catgID = catgID;
    }


    private int ContType;

    public int getContType() {
        return ContType;
    }

    public void setContType(int contType) {
        ContType = contType;
    }

    private String AppVer;

    public String getAppVer() {
        return AppVer;
    }

    public void setAppVer(String appVer) {
        AppVer = appVer;
    }

    /**
     * Two apps are equal when SubAppID, GID and catgID all match; name, icon, action and the other
     * fields are ignored. The same SubAppID under two categories therefore counts as two distinct
     * entries.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubApp subApp = (SubApp) o;

        if (SubAppID != subApp.SubAppID) return false;
        if (GID != subApp.GID) return false;
        return catgID == subApp.catgID;

    }

    @Override
    public int hashCode() {
        // Each long is folded into an int by XORing its high and low 32 bits, then the three
        // results are combined with factor 31. These are the same fields equals compares, so equal
        // apps hash alike.
        int result = (int) (SubAppID ^ (SubAppID >>> 32));
        result = 31 * result + (int) (GID ^ (GID >>> 32));
        result = 31 * result + (int) (catgID ^ (catgID >>> 32));
        return result;
    }

    /**
     * Source-retained annotation used only as a namespace for element-type codes; the int
     * constants are compile-time values inlined where they are used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubAppElemType {
        int Normal = 0;
        int Cont = 1;
    }

    /**
     * Size codes read as rows then columns, e.g. 24 is 2x4. Because they are compile-time
     * constants, getElemSizeName can use them as switch case labels.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubAppElemSize {
        int S1X1 = 11;
        int S1X2 = 12;
        int S1X4 = 14;
        int S2X4 = 24;
    }

}
