/*
 * Holds one detail record for a sub-app, with fastjson names mapped to the wire keys. detailType
 * decides how detailData is read. Type 1 makes it a notification message returned by getNotifyMsg,
 * and type 2 makes it JSON that getChartContent parses into a ChartContent. For any other type
 * both methods return null.
 */
package ucux.entity.common;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrovio.integration.converter.FastJsonKt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import ucux.entity.content.ChartContent;

public class SubAppDetail {
    @JSONField(name = "ID")
    private long ID;
    @JSONField(name = "SubAppID")
    private long subAppID;
    @JSONField(name = "DetlType")
    private long detailType;
    @JSONField(name = "DetlData")
    private String detailData;
    @JSONField(name = "GID")
    private String gid;
    /**
     * Boxed key kept apart from the mapped ID field and nullable, with no JSON name given.
     */
    private Long _id;

    /**
     * Filled by getChartContent after a parse. setDetailData and setDetailType do not clear it, so
     * a cached chart survives later data changes.
     */
    private ChartContent chartContent;

    public SubAppDetail(Long _id, long ID, long subAppID, long detailType, String detailData, String gid) {
        this._id = _id;
        this.ID = ID;
        this.subAppID = subAppID;
        this.detailType = detailType;
        this.detailData = detailData;
        this.gid = gid;
    }

    public SubAppDetail() {
    }

    public long getSubAppID() {
        return subAppID;
    }

    public void setSubAppID(long SubAppID) {
        this.subAppID = SubAppID;
    }

    private boolean isNotification() {
        return this.detailType == SubAppDetailType.Notification;
    }

    private boolean isContData() {
        return this.detailType == SubAppDetailType.ContData;
    }


    public String getNotifyMsg() {
        return isNotification() ? detailData : null;
    }

    public ChartContent getChartContent() {
        // A cached chart is returned at once. A null cache means no parse yet, a failed parse or a
        // non-chart type, and each of these is tried again on every call.
        if (this.chartContent != null)
            return this.chartContent;

        ChartContent result = null;
        try {
            if (isContData()) {
                result = FastJsonKt.toObject(detailData, ChartContent.class);
                this.chartContent = result;
            }
        } catch (Exception e) {
            // A parse failure is printed and swallowed, so the method returns null instead of
            // throwing.
            e.printStackTrace();
        }

        return result;
    }

    public long getDetailType() {
        return detailType;
    }

    public void setDetailType(long detailType) {
        this.detailType = detailType;
    }

    public String getDetailData() {
        return detailData;
    }

    public void setDetailData(String detailData) {
        this.detailData = detailData;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }


    /**
     * The int constants are compared against the long detailType by widening, so 2 matches a
     * detailType of 2L.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubAppDetailType {
        int Notification = 1;
        int ContData = 2;
    }
}
