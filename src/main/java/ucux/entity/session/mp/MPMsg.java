/*
 * Carries one message as mostly nullable boxed fields and is Serializable under a fixed
 * serialVersionUID. It turns its raw Cont string into a BaseContent through
 * BaseContent.toRealContent on request. Only status is a primitive, so it reads 0 on an instance
 * built with the no-argument constructor.
 */
package ucux.entity.session.mp;

import java.io.Serializable;
import java.util.Date;

import ucux.entity.content.BaseContent;

public class MPMsg implements Serializable {
    private static final long serialVersionUID = 4636933420758502071L;
    private Long LOCALID;
    private Long MPAccountID;
    private Long MPMsgID;
    private Integer Sender;
    private Long BID;
    private String Pic;
    private String Name;
    private String Cont;
    private Integer ContType;
    /**
     * Inside this class, the simple name Date in an expression refers to this field, which
     * obscures the java.util.Date type. Any static use of that class here therefore needs its
     * qualified name.
     */
    private Date Date;
    private int status;

    public MPMsg(Long LOCALID,Long MPAccountID,Long MPMsgID,Integer Sender,Long BID,
                 String Pic,String Name,String Cont,Integer ContType,Date Date,int status)
    {
        this.LOCALID=LOCALID;
        this.MPAccountID=MPAccountID;
        this.MPMsgID=MPMsgID;
        this.Sender=Sender;
        this.BID=BID;
        this.Pic=Pic;
        this.Name=Name;
        this.Cont=Cont;
        this.ContType=ContType;
        this.Date=Date;
        this.status=status;
    }

    public MPMsg() { }
    /**
     * Converts Cont afresh on each call without caching, and returns null when Cont is null. A
     * result the caller already holds does not follow a later setCont.
     */
    public BaseContent getBaseContent() {
        return Cont!=null?BaseContent.toRealContent(Cont):null;
    }

    public Long getLOCALID() { return this.LOCALID; }
    public void setLOCALID(Long LOCALID) { this.LOCALID=LOCALID; }
    public Long getMPAccountID() { return this.MPAccountID; }
    public void setMPAccountID(Long MPAccountID) { this.MPAccountID=MPAccountID; }
    public Long getMPMsgID() { return this.MPMsgID; }
    public void setMPMsgID(Long MPMsgID) { this.MPMsgID=MPMsgID; }
    public Integer getSender() { return this.Sender; }
    public void setSender(Integer Sender) { this.Sender=Sender; }
    public Long getBID() { return this.BID; }
    public void setBID(Long BID) { this.BID=BID; }
    public String getPic() { return this.Pic; }
    public void setPic(String Pic) { this.Pic=Pic; }
    public String getName() { return this.Name; }
    public void setName(String Name) { this.Name=Name; }
    public String getCont() { return this.Cont; }
    public void setCont(String Cont) { this.Cont=Cont; }
    public Integer getContType() { return this.ContType; }
    public void setContType(Integer ContType) { this.ContType=ContType; }
    public Date getDate() { return this.Date; }
    public void setDate(Date Date) { this.Date=Date; }
    public int getStatus() { return this.status; }
    public void setStatus(int status) { this.status=status; }
}
