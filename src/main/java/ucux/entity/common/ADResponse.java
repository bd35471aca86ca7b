/*
 * Records one advertisement event: which ad (ADID) in which ad space, for which user (UID) and
 * device (DevID), with an operation type, a count, a creation time and an isUpload flag. id is a
 * boxed Long and may be null, while the other numeric ids default to 0. The class only stores
 * values; every accessor reads or writes one field.
 */
package ucux.entity.common;

import java.util.Date;

public class ADResponse {

    public Long id;
    public long ADID;
    public long UID;
    public String DevID;
    public long ADSpaceID;
    public int OpType;
    public int Cnt;
    public boolean isUpload;
    public Date CreateDate;

    /**
     * Takes every field in declaration order and assigns each one unchanged.
     */
    public ADResponse(Long id, long ADID, long UID, String DevID, long ADSpaceID, int OpType, int Cnt, boolean isUpload, Date CreateDate) {
        this.id = id;
        this.ADID = ADID;
        this.UID = UID;
        this.DevID = DevID;
        this.ADSpaceID = ADSpaceID;
        this.OpType = OpType;
        this.Cnt = Cnt;
        this.isUpload = isUpload;
        this.CreateDate = CreateDate;
    }

    /**
     * Leaves id and CreateDate null, the numbers 0 and isUpload false.
     */
    public ADResponse() {
    }

    public java.lang.Long getId() {
        return this.id;
    }

    public void setId(java.lang.Long id) {
        this.id = id;
    }

    public long getADID() {
        return this.ADID;
    }

    public void setADID(long ADID) {
        this.ADID = ADID;
    }

    public long getUID() {
        return this.UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public String getDevID() {
        return this.DevID;
    }

    public void setDevID(String DevID) {
        this.DevID = DevID;
    }

    public long getADSpaceID() {
        return this.ADSpaceID;
    }

    public void setADSpaceID(long ADSpaceID) {
        this.ADSpaceID = ADSpaceID;
    }

    public int getOpType() {
        return this.OpType;
    }

    public void setOpType(int OpType) {
        this.OpType = OpType;
    }

    public int getCnt() {
        return this.Cnt;
    }

    public void setCnt(int Cnt) {
        this.Cnt = Cnt;
    }

    /**
     * Named getIsUpload instead of isIsUpload, so JavaBeans-style tools see a property called
     * isUpload matching the field.
     */
    public boolean getIsUpload() {
        return this.isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public Date getCreateDate() {
        return this.CreateDate;
    }

    public void setCreateDate(Date CreateDate) {
        this.CreateDate = CreateDate;
    }
}
