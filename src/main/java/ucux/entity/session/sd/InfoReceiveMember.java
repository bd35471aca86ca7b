/*
 * Records one recipient of an information item in a group: the sign and receipt flags, the
 * matching timestamps and display data. It takes part in date-based comparison through
 * DateComparator, where getDate picks the sign time for members who have signed and the receipt
 * time for all others. Equality rests on RvID alone.
 */
package ucux.entity.session.sd;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import ucux.impl.DateComparator;

public class InfoReceiveMember implements DateComparator {

    /**
     * 通知记录ID
     */
    public long RvID;

    /**
     * 群组ID
     */
    public long GID;

    /**
     * 信息ID
     */
    public long infoID;

    /**
     * 签收人姓名
     */
    public String rvName;

    /**
     * 签收人ID
     */
    private long RvUID;

    /**
     * 是否签收
     */
    public boolean IsSign;

    /**
     * 是否回执
     */
    public boolean IsRv;

    /**
     * 回执时间
     */
    public Date rvDate;

    /**
     * 签收时间
     */
    public Date signDate;

    /**
     * 是否短信回执
     */
    public boolean IsSendSms;

    /**
     * 应用图像
     */
    private String UPic;

    /**
     * 是否已读
     */
    public boolean IsRead;

    /**
     * 是否appid
     */
    public boolean IsApp;

    public long getRvID() {
        return RvID;
    }

    public void setRvID(long rvID) {
        RvID = rvID;
    }

    public long getGID() {
        return GID;
    }

    public void setGID(long gID) {
        GID = gID;
    }

    public long getInfoID() {
        return infoID;
    }

    public void setInfoID(long infoID) {
        this.infoID = infoID;
    }

    public String getRvName() {
        return rvName;
    }

    public void setRvName(String rvName) {
        this.rvName = rvName;
    }

    public long getRvUID() {
        return RvUID;
    }

    public void setRvUID(long rvUID) {
        RvUID = rvUID;
    }

    public Date getRvDate() {
        return rvDate;
    }

    public void setRvDate(Date rvDate) {
        this.rvDate = rvDate;
    }

    public Date getSignDate() {
        return signDate;
    }

    public void setSignDate(Date signDate) {
        this.signDate = signDate;
    }

    public String getUPic() {
        return UPic;
    }

    public void setUPic(String UPic) {
        this.UPic = UPic;
    }

    @JSONField(serialize = false)
    @Override
    public boolean isAsc() {
        // Always reports false as the comparison direction; excluded from JSON like getDate.
        return false;
    }

    @JSONField(serialize = false)
    @Override
    public Date getDate() {
        // IsSign decides which timestamp counts: a signed member yields signDate, any other yields
        // rvDate, and either may be null.
        return IsSign ? signDate : rvDate;
    }

    @Override
    public boolean equals(Object o) {
        // Two instances are equal when their RvID values match, whatever their other fields; for
        // example, two members both with RvID 5 but different names compare equal. A null or
        // non-InfoReceiveMember argument gives false.
        boolean ret = false;
        try {
            if (o instanceof InfoReceiveMember) {
                InfoReceiveMember item = (InfoReceiveMember) o;
                if (item.RvID == RvID) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            // If the comparison throws, falls back to the identity equality inherited from Object.
            ret = super.equals(o);
        }

        return ret;
    }
}
