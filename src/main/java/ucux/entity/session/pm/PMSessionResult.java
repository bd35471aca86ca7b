/*
 * Holds 26 values behind private fields, set together by the all-arguments constructor or one by
 * one through accessor pairs; no value is checked or derived. The no-argument constructor leaves
 * the numbers at zero, the flags false, and the strings and Date null. The types differ from
 * PMSMSessionSample: ExtTargetID and PMSMembers are Strings here, and MaxUserCnt, GroupPolicy, GID
 * and CUID are primitives rather than boxed.
 */
package ucux.entity.session.pm;

import java.util.Date;

public class PMSessionResult {
    public PMSessionResult() {
    }

    /**
     * Arguments are positional and come in long runs of one type, such as the seven Strings from
     * name to extTargetID and the ints type and curUserCnt. Swapping two of them still compiles
     * and stores each value in the wrong field.
     */
    public PMSessionResult(long PMSID, int type, int curUserCnt, String name, String pic, String desc, String no, String invCode, String myNickName, String extTargetID, int maxUserCnt, int groupPolicy, long GID, long CUID, boolean isSave, String PMSMembers, boolean isTop, boolean noDisturb, boolean isMember, long USERID, Date date, int tipLevel, int unReadCount, int status, int GExtType, String scenceID) {
        this.PMSID = PMSID;
        Type = type;
        CurUserCnt = curUserCnt;
        Name = name;
        Pic = pic;
        Desc = desc;
        No = no;
        InvCode = invCode;
        MyNickName = myNickName;
        ExtTargetID = extTargetID;
        MaxUserCnt = maxUserCnt;
        GroupPolicy = groupPolicy;
        this.GID = GID;
        this.CUID = CUID;
        IsSave = isSave;
        this.PMSMembers = PMSMembers;
        IsTop = isTop;
        NoDisturb = noDisturb;
        IsMember = isMember;
        this.USERID = USERID;
        Date = date;
        this.tipLevel = tipLevel;
        this.unReadCount = unReadCount;
        Status = status;
        this.GExtType = GExtType;
        ScenceID = scenceID;
    }

    private long PMSID;

    private int Type;

    private int CurUserCnt;

    private String Name;

    private String Pic;

    private String Desc;

    private String No;

    private String InvCode;

    private String MyNickName;

    /**
     * A String here, whereas PMSMSessionSample keeps ExtTargetID as a long, so moving a value
     * between them needs an explicit conversion.
     */
    private String ExtTargetID;

    /**
     * Primitive int. Passing a null Integer, such as an unset PMSMSessionSample.MaxUserCnt, to
     * setMaxUserCnt unboxes it and throws NullPointerException, and GroupPolicy, GID and CUID
     * behave the same way.
     */
    private int MaxUserCnt;

    private int GroupPolicy;

    private long GID;

    private long CUID;

    private boolean IsSave;

    /**
     * Holds the members as a single String, not a list. PMSessionAndMembersModel carries the
     * structured List of PMSMembers beside it.
     */
    private String PMSMembers;

    private boolean IsTop;

    private boolean NoDisturb;

    private boolean IsMember;

    private long USERID;

    /**
     * The field is named Date like its type. Inside this class the name means the field in
     * expressions and java.util.Date where a type is expected.
     */
    private Date Date;

    private int tipLevel;

    private int unReadCount;

    private int Status;

    private int GExtType;

    private String ScenceID;

    public long getPMSID() {
        return PMSID;
    }

    public void setPMSID(long PMSID) {
        this.PMSID = PMSID;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getCurUserCnt() {
        return CurUserCnt;
    }

    public void setCurUserCnt(int curUserCnt) {
        CurUserCnt = curUserCnt;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        No = no;
    }

    public String getInvCode() {
        return InvCode;
    }

    public void setInvCode(String invCode) {
        InvCode = invCode;
    }

    public String getMyNickName() {
        return MyNickName;
    }

    public void setMyNickName(String myNickName) {
        MyNickName = myNickName;
    }

    public String getExtTargetID() {
        return ExtTargetID;
    }

    public void setExtTargetID(String extTargetID) {
        ExtTargetID = extTargetID;
    }

    public int getMaxUserCnt() {
        return MaxUserCnt;
    }

    public void setMaxUserCnt(int maxUserCnt) {
        MaxUserCnt = maxUserCnt;
    }

    public int getGroupPolicy() {
        return GroupPolicy;
    }

    public void setGroupPolicy(int groupPolicy) {
        GroupPolicy = groupPolicy;
    }

    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public long getCUID() {
        return CUID;
    }

    public void setCUID(long CUID) {
        this.CUID = CUID;
    }

    /**
     * Boolean getters here use the get prefix, so under JavaBeans naming the properties are
     * isSave, isTop, noDisturb and isMember.
     */
    public boolean getIsSave() {
        return IsSave;
    }

    public void setIsSave(boolean isSave) {
        IsSave = isSave;
    }

    public String getPMSMembers() {
        return PMSMembers;
    }

    public void setPMSMembers(String pMSMembers) {
        PMSMembers = pMSMembers;
    }

    public boolean getIsTop() {
        return IsTop;
    }

    public void setIsTop(boolean isTop) {
        IsTop = isTop;
    }

    public boolean getNoDisturb() {
        return NoDisturb;
    }

    public void setNoDisturb(boolean noDisturb) {
        NoDisturb = noDisturb;
    }

    public boolean getIsMember() {
        return IsMember;
    }

    public void setIsMember(boolean isMember) {
        IsMember = isMember;
    }

    public long getUSERID() {
        return USERID;
    }

    public void setUSERID(long USERID) {
        this.USERID = USERID;
    }

    public Date getDate() {
        return Date;
    }

    public void setDate(Date date) {
        Date = date;
    }

    /**
     * Bean property names come from the accessor names, so the fields tipLevel and Status show up
     * as tipLevel and status even though their case differs.
     */
    public int getTipLevel() {
        return tipLevel;
    }

    public void setTipLevel(int tipLevel) {
        this.tipLevel = tipLevel;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getGExtType() {
        return GExtType;
    }

    public void setGExtType(int GExtType) {
        this.GExtType = GExtType;
    }

    public String getScenceID() {
        return ScenceID;
    }

    public void setScenceID(String scenceID) {
        ScenceID = scenceID;
    }
}
