/*
 * Holds one message record as plain fields, filled either through the full constructor or through
 * the no-argument constructor followed by setters, with one getter and setter per field and no
 * other logic. ID, PMID and PMOrder are primitive long and read 0 when never set. PMSID, SDID and
 * SendUserID are boxed Long and can be null, so callers that unbox them must check first.
 */
package ucux.entity.session.mp;

import java.util.Date;

public class MP {
    /**
     * Because this is a primitive, an instance built with the no-argument constructor reports 0
     * here rather than null, and code cannot tell an unset value from a real 0.
     */
    private long ID;
    private long PMID;
    private Long PMSID;
    private Long SDID;
    private Long SendUserID;
    private String HeadPic;
    private String UserName;
    private String MemberName;
    private String RemarkName;
    private String Content;
    private int ContentType;
    private Date SendDate;
    private boolean IsTimeStamp;
    private boolean IsReaded;
    private boolean IsDeleted;
    private String Guid;
    private long PMOrder;
    private int ChatType;

    /**
     * Parameters follow field order one to one. With eighteen of them in runs of the same type
     * (five Strings from HeadPic to Content, three booleans from IsTimeStamp to IsDeleted),
     * swapping two neighbours still compiles and puts data in the wrong field.
     */
    public MP(long ID,long PMID,Long PMSID,Long SDID,Long SendUserID,String HeadPic,
              String UserName,String MemberName,String RemarkName,String Content,int ContentType,
              Date SendDate,boolean IsTimeStamp,boolean IsReaded,boolean IsDeleted,String Guid,
              long PMOrder,int ChatType)
    {
        this.ID=ID;
        this.PMID=PMID;
        this.PMSID=PMSID;
        this.SDID=SDID;
        this.SendUserID=SendUserID;
        this.HeadPic=HeadPic;
        this.UserName=UserName;
        this.MemberName=MemberName;
        this.RemarkName=RemarkName;
        this.Content=Content;
        this.ContentType=ContentType;
        this.SendDate=SendDate;
        this.IsTimeStamp=IsTimeStamp;
        this.IsReaded=IsReaded;
        this.IsDeleted=IsDeleted;
        this.Guid=Guid;
        this.PMOrder=PMOrder;
        this.ChatType=ChatType;
    }
    /**
     * Leaves every object field null and every primitive at 0 or false until setters run.
     */
    public MP() { }
    public long getID() { return this.ID; }
    public void setID(long ID) {  this.ID=ID; }
    public long getPMID() { return this.PMID; }
    public void setPMID(long PMID) {  this.PMID=PMID; }
    public Long getPMSID() { return this.PMSID; }
    public void setPMSID(Long PMSID) {  this.PMSID=PMSID; }
    public Long getSDID() { return this.SDID; }
    public void setSDID(Long SDID) {  this.SDID=SDID; }
    public Long getSendUserID() { return this.SendUserID; }
    public void setSendUserID(Long SendUserID) {  this.SendUserID=SendUserID; }
    public String getHeadPic() { return this.HeadPic; }
    public void setHeadPic(String HeadPic) {  this.HeadPic=HeadPic; }
    public String getUserName() { return this.UserName; }
    public void setUserName(String UserName) {  this.UserName=UserName; }
    public String getMemberName() { return this.MemberName; }
    public void setMemberName(String MemberName) {  this.MemberName=MemberName; }
    public String getRemarkName() { return this.RemarkName; }
    public void setRemarkName(String RemarkName) {  this.RemarkName=RemarkName; }
    public String getContent() { return this.Content; }
    public void setContent(String Content) {  this.Content=Content; }
    public int getContentType() { return this.ContentType; }
    public void setContentType(int ContentType) {  this.ContentType=ContentType; }
    /**
     * Returns the stored Date object itself, so changing it through this reference also changes
     * the record.
     */
    public Date getSendDate() { return this.SendDate; }
    public void setSendDate(Date SendDate) {  this.SendDate=SendDate; }
    public boolean getIsTimeStamp() { return this.IsTimeStamp; }
    public void setIsTimeStamp(boolean IsTimeStamp) {  this.IsTimeStamp=IsTimeStamp; }
    public boolean getIsReaded() { return this.IsReaded; }
    public void setIsReaded(boolean IsReaded) {  this.IsReaded=IsReaded; }
    public boolean getIsDeleted() { return this.IsDeleted; }
    public void setIsDeleted(boolean IsDeleted) {  this.IsDeleted=IsDeleted; }
    public String getGuid() { return this.Guid; }
    public void setGuid(String Guid) {  this.Guid=Guid; }
    public long getPMOrder() { return this.PMOrder; }
    public void setPMOrder(long PMOrder) {  this.PMOrder=PMOrder; }
    public int getChatType() { return this.ChatType; }
    public void setChatType(int ChatType) {  this.ChatType=ChatType; }
}
