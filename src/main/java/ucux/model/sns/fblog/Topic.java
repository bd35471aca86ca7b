/*
 * Carries one post's data as public fields with matching getters and setters, and lets it move
 * between Android components through a Parcel. writeToParcel flattens the fields into the parcel,
 * and CREATOR rebuilds a Topic by reading them back in the same order, so the two methods must
 * change together. Dates travel as epoch milliseconds, with -1 standing for null. Equality depends
 * only on TopicID and RoomID. The getters marked serialize = false give display values for a list
 * header and turn Cont into an InfoContent, and they are kept out of fastjson output.
 */
package ucux.model.sns.fblog;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import ucux.entity.content.InfoContent;
import ucux.lib.util.DateFormater;

public class Topic  implements Parcelable{

    public long TopicID;
    public long RoomID;
    public int Hot;
    public int ContType;
    public String Cont;
    public long UID;
    public String UName;
    public String UPic;
    public long PID;
    public Date CDate,RplDate,PushDate;
    public int SubTopicCnt,CmtCnt,PraiseCnt;
    public boolean IsTop;
    public String TopComments,TopPraises;
    public boolean IsPraise;
    public int FloorNo;
    public int FollowerStatus;

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @JSONField(serialize = false)
    public int describeContents() {
        return 0;
    }
    /**
     * A parcel stores values in sequence with no field names, so this write order must match the
     * read order in createFromParcel exactly. Inserting, removing or swapping a field on only one
     * side shifts every later read onto the wrong value.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(TopicID);
        dest.writeLong(RoomID);
        dest.writeInt(Hot);
        dest.writeInt(ContType);
        dest.writeString(Cont);

        dest.writeLong(UID);
        dest.writeString(UName);
        dest.writeString(UPic);
        dest.writeLong(PID);

        // writeLong cannot carry null, so a missing date is written as -1 and the reader turns -1
        // back into null. For example, a date of 1000 ms is written as 1000 and rebuilt as new
        // Date(1000).
        if(CDate==null)
            dest.writeLong(-1);
        else
            dest.writeLong(CDate.getTime());
        if(RplDate==null)
            dest.writeLong(-1);
        else
            dest.writeLong(RplDate.getTime());
        if(PushDate==null)
            dest.writeLong(-1);
        else
            dest.writeLong(PushDate.getTime());

        dest.writeInt(SubTopicCnt);
        dest.writeInt(CmtCnt);
        dest.writeInt(PraiseCnt);
        // Booleans are written as ints, 1 for true and 0 for false. The reader counts only 1 as
        // true.
        dest.writeInt(IsTop?1:0);

        dest.writeString(TopComments);
        dest.writeString(TopPraises);
        dest.writeInt(IsPraise?1:0);
        dest.writeInt(FloorNo);
        dest.writeInt(FollowerStatus);
    }

    /**
     * Android uses this static creator to rebuild Topic instances and Topic arrays from a parcel.
     */
    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>()
    {


        public Topic createFromParcel(Parcel source)
        {
            // Starts from the no-arg constructor, then fills each field in the order writeToParcel
            // wrote it.
            Topic per = new Topic();
            per.TopicID=source.readLong();
            per.RoomID=source.readLong();
            per.Hot=source.readInt();
            per.ContType=source.readInt();
            per.Cont=source.readString();

            per.UID=source.readLong();
            per.UName=source.readString();
            per.UPic=source.readString();
            per.PID=source.readLong();

            // The single local l is reused for all three dates. Each read moves the parcel forward
            // by one long.
            long l =source.readLong();
            if(l==-1)
                per.CDate=null;
            else
                per.CDate=new Date(l);

            l =source.readLong();
            if(l==-1)
                per.RplDate=null;
            else
                per.RplDate=new Date(l);

            l =source.readLong();
            if(l==-1)
                per.PushDate=null;
            else
                per.PushDate=new Date(l);

            per.SubTopicCnt=source.readInt();
            per.CmtCnt=source.readInt();
            per.PraiseCnt=source.readInt();

            // The comparison with 1 mirrors the writer's 1/0 encoding, so any other int would read
            // as false.
            per.IsTop=source.readInt()==1;

            per.TopComments=source.readString();
            per.TopPraises=source.readString();

            per.IsPraise=source.readInt()==1;
            per.FloorNo=source.readInt();
            per.FollowerStatus=source.readInt();

            return per;
        }

        // Returns an array of nulls that the parcel code then fills in.
        public Topic[] newArray(int size)
        {
            return new Topic[size];
        }
    };

    /**
     * Copies every argument into its field with no checks, so null strings and dates are stored
     * unchanged.
     */
    public Topic(long TopicID,
                 long RoomID,
                 int Hot,
                 int ContType,
                 String Cont,
                 long UID,
                 String UName,
                 String UPic,
                 long PID,
                 Date CDate,
                 Date RplDate,
                 Date PushDate,
                 int SubTopicCnt,
                 int CmtCnt,
                 int PraiseCnt,
                 boolean IsTop,
                 String TopComments,
                 String TopPraises,
                 boolean IsPraise,
                 int FloorNo,
                 int FollowerStatus)
    {
        this.TopicID=TopicID;
        this.RoomID=RoomID;
        this.Hot=Hot;
        this.ContType=ContType;
        this.Cont=Cont;

        this.UID = UID;
        this.UName = UName;
        this.UPic = UPic;
        this.PID = PID;

        this.CDate=CDate;
        this.RplDate=RplDate;
        this.PushDate=PushDate;

        this.SubTopicCnt=SubTopicCnt;
        this.CmtCnt=CmtCnt;
        this.PraiseCnt=PraiseCnt;

        this.IsTop=IsTop;

        this.TopComments=TopComments;
        this.TopPraises=TopPraises;

        this.IsPraise=IsPraise;
        this.FloorNo=FloorNo;
        this.FollowerStatus=FollowerStatus;


    }
    /**
     * createFromParcel depends on this constructor and assigns every field itself afterwards.
     */
    public Topic(){}

    /**
     * Two topics are equal when TopicID and RoomID both match, whatever their other fields hold.
     * For example, TopicID 5 with RoomID 2 equals another TopicID 5 with RoomID 2 even if Cont
     * differs.
     */
    public boolean equals(Object o) {
        if(o instanceof Topic) {
            Topic m=(Topic)o;
            return m.TopicID==TopicID&&m.RoomID==RoomID;
        }
        return false;
    }


    /**
     * The accessor pairs below only read and write the public fields with no checks. Code can
     * change the same state either through them or through the fields directly.
     */
    public long getTopicID() {
        return TopicID;
    }

    public void setTopicID(long topicID) {
        TopicID = topicID;
    }

    public long getRoomID() {
        return RoomID;
    }

    public void setRoomID(long roomID) {
        RoomID = roomID;
    }

    public int getHot() {
        return Hot;
    }

    public void setHot(int hot) {
        Hot = hot;
    }

    public int getContType() {
        return ContType;
    }

    public void setContType(int contType) {
        ContType = contType;
    }

    public String getCont() {
        return Cont;
    }

    public void setCont(String cont) {
        Cont = cont;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public String getUName() {
        return UName;
    }

    public void setUName(String UName) {
        this.UName = UName;
    }

    public String getUPic() {
        return UPic;
    }

    public void setUPic(String UPic) {
        this.UPic = UPic;
    }

    public long getPID() {
        return PID;
    }

    public void setPID(long PID) {
        this.PID = PID;
    }

    public Date getCDate() {
        return CDate;
    }

    public void setCDate(Date CDate) {
        this.CDate = CDate;
    }

    public Date getRplDate() {
        return RplDate;
    }

    public void setRplDate(Date rplDate) {
        RplDate = rplDate;
    }

    public Date getPushDate() {
        return PushDate;
    }

    public void setPushDate(Date pushDate) {
        PushDate = pushDate;
    }

    public int getSubTopicCnt() {
        return SubTopicCnt;
    }

    public void setSubTopicCnt(int subTopicCnt) {
        SubTopicCnt = subTopicCnt;
    }

    public int getCmtCnt() {
        return CmtCnt;
    }

    public void setCmtCnt(int cmtCnt) {
        CmtCnt = cmtCnt;
    }

    public int getPraiseCnt() {
        return PraiseCnt;
    }

    public void setPraiseCnt(int praiseCnt) {
        PraiseCnt = praiseCnt;
    }

    public boolean getIsTop() {
        return IsTop;
    }

    public void setIsTop(boolean top) {
        IsTop = top;
    }

    public String getTopComments() {
        return TopComments;
    }

    public void setTopComments(String topComments) {
        TopComments = topComments;
    }

    public String getTopPraises() {
        return TopPraises;
    }

    public void setTopPraises(String topPraises) {
        TopPraises = topPraises;
    }

    public boolean getIsPraise() {
        return IsPraise;
    }

    public void setIsPraise(boolean praise) {
        IsPraise = praise;
    }

    public int getFloorNo() {
        return FloorNo;
    }

    public void setFloorNo(int floorNo) {
        FloorNo = floorNo;
    }

    public int getFollowerStatus() {
        return FollowerStatus;
    }

    public void setFollowerStatus(int followerStatus) {
        FollowerStatus = followerStatus;
    }

    /** The poster and post as the circle comment list's header shows them (not sent to the server). */
    @JSONField(serialize = false)
    public String getPic() { return UPic; }

    /**
     * Returns the same value as getUName. It is excluded from JSON so this alias does not add a
     * second key beside UName.
     */
    @JSONField(serialize = false)
    public String getName() { return UName; }

    /**
     * Uses the reply date, not the creation date. When RplDate is null it shows "-" instead of
     * calling the formatter.
     */
    @JSONField(serialize = false)
    public String getDateString() { return RplDate == null ? "-" : DateFormater.toFriendlyString(RplDate); }

    /**
     * Only a Hot value of exactly 1 counts as hot, so 0 and 2 both give false.
     */
    @JSONField(serialize = false)
    public boolean isHotArtical() { return Hot == 1; }

    /** Cont as text and images; text that is not JSON becomes the description. */
    @JSONField(serialize = false)
    public InfoContent getContent() {
        // Tries to read Cont as a JSON InfoContent. Parse exceptions are swallowed, so bad input
        // never leaves this method as an error.
        InfoContent content = null;
        try {
            content = com.alibaba.fastjson.JSON.parseObject(Cont, InfoContent.class);
        } catch (Exception e) {
        }
        // If parsing failed or gave no object, the raw Cont is kept as the description. Plain text
        // that is not JSON therefore still shows up as text.
        if (content == null) {
            // A new InfoContent is built on every call, so changing the returned object does not
            // change Cont.
            content = new InfoContent();
            content.setDesc(Cont);
        }
        return content;
    }

}
