/*
 * Models one information item posted to a group, with its author, timing, sign and receipt counts,
 * per-user flags and raw content string, and lets it cross Android component boundaries as a
 * Parcelable. writeToParcel and CREATOR must handle the same fields in the same sequence, since a
 * Parcel carries no field names. The raw content in cont is parsed lazily into an InfoContent by
 * getInfoContent and can be written back with updateCont. fastjson annotations leave out computed
 * getters and serialize the group permission list under the key "rvs" in place of the rvs string.
 */
package ucux.entity.session.sd;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrovio.integration.converter.FastJsonKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ucux.annotation.InfoLevel;
import ucux.entity.content.InfoContent;
import ucux.entity.relation.contact.GroupPermission;
import ucux.impl.IDComparator;

public class Info implements Parcelable, IDComparator {

    /**
     * Rebuilds an Info by reading values in exactly the order writeToParcel wrote them; adding,
     * removing or reordering a field on only one side shifts every later read.
     */
    public static final Creator<Info> CREATOR = new Creator<Info>() {
        public Info createFromParcel(Parcel source) {
            Info info = new Info();
            // Booleans travel as ints, and only 1 reads back as true.
            info.allowComm = source.readInt() == 1;
            info.author = source.readString();
            info.commCnt = source.readInt();
            info.cont = source.readString();
            info.contType = source.readInt();
            long longValue = source.readLong();
            // A zero timestamp is the writer's marker for a null date, so it restores null; any
            // other value becomes a Date of that many milliseconds.
            if (longValue == 0)
                info.date = null;
            else
                info.date = new Date(longValue);

            info.desc = source.readString();
            info.GID = source.readLong();
            // The int marker is widened into the reused long: -1 means no permission list follows,
            // while any other value means writeList output comes next.
            longValue = source.readInt();

            if (longValue == -1) {
                info.groupPermissionModels = null;
            } else {
                info.groupPermissionModels = new ArrayList<>();
                // readList appends into the new list, using GroupPermission's class loader to
                // recreate its elements.
                source.readList(info.groupPermissionModels, GroupPermission.class.getClassLoader());
            }

            info.infoID = source.readLong();
            info.infoTypeID = source.readInt();
            info.infoTypeName = source.readString();
            info.isFav = source.readInt() == 1;
            info.isPraise = source.readInt() == 1;
            info.pic = source.readString();
            info.praiseCnt = source.readInt();
            info.rvCnt = source.readInt();
            info.rvs = source.readString();
            info.rvSum = source.readInt();
            info.SendSms = source.readInt() == 1;
            info.sign = source.readInt() == 1;
            info.signCnt = source.readInt();
            info.subjectName = source.readString();
            info.timer = source.readInt() == 1;
            // timerDate and BGuid were written as "" in place of null, so a null on the sending
            // side arrives here as an empty string.
            info.timerDate = source.readString();
            info.timerSend = source.readInt() == 1;
            info.UID = source.readLong();
            info.uuid = source.readString();
            info.BGuid = source.readString();
            // Level is the last value written, so it must stay the last one read.
            info.Level = source.readInt();
            return info;
        }

        public Info[] newArray(int size) {
            return new Info[size];
        }
    };

    /**
     * Group permission models, carried in JSON under the key "rvs" and in a parcel behind a marker
     * int.
     */
    private List<GroupPermission> groupPermissionModels;

    @JSONField(serialize = false)
    @Override
    public long getComparatorID() {
        return infoID;
    }

    @JSONField(serialize = false)
    public String getRvs() {
        return rvs;
    }

    /**
     * Renamed to "rvs" for JSON, so serialized output carries the permission list under that key
     * instead of the rvs string.
     */
    @JSONField(name = "rvs")
    public List<GroupPermission> getGroupPermissionModels() {
        return groupPermissionModels;
    }
    public void setGroupPermissionModels(List<GroupPermission> groupPermissionModels) {
        this.groupPermissionModels = groupPermissionModels;
    }

    @JSONField(serialize = false)
    public InfoContent getInfoContent() {
        // Parses cont only while nothing is cached and cont is non-empty; with an empty cont and
        // no cache the method returns null. Once set, the cached object is kept even if setCont
        // later changes cont, until setInfoContent replaces it.
        if (infoContent == null && !TextUtils.isEmpty(cont)) {
            try {
                infoContent = FastJsonKt.toObject(cont, InfoContent.class);
                // A null parse result and a thrown exception are handled alike: a placeholder
                // InfoContent is cached whose desc holds a failure prefix followed by the raw
                // cont, so later calls return it without parsing again.
                if (infoContent == null) {
                    infoContent = new InfoContent();
                    infoContent.setDesc("获取信息内容失败:" + cont);
                }
            } catch (Exception ex) {
                infoContent = new InfoContent();
                infoContent.setDesc("获取信息内容失败:" + cont);
            }
        }
        return infoContent;
    }

    public void setInfoContent(InfoContent infoContent) {
        this.infoContent = infoContent;
    }

    public String getSendErrorMsg() {
        return sendErrorMsg;
    }

    public void setSendErrorMsg(String sendErrorMsg) {
        this.sendErrorMsg = sendErrorMsg;
    }

    /**
     * Parsed form of cont, filled lazily by getInfoContent. Neither it nor sendErrorMsg is written
     * to the parcel, so after unparcelling infoContent is rebuilt from cont on demand and
     * sendErrorMsg is null.
     */
    private InfoContent infoContent;
    private String sendErrorMsg;

    /**
     * 信息级别
     */
    @InfoLevel
    private int Level;

    private String uuid;

    private String subjectName;

    private long infoID;

    /**
     * 群组ID
     */
    private long GID;

    /**
     * 信息类别
     */
    private int infoTypeID;

    /**
     * 发送人姓名
     */
    private String author;

    /**
     * 发送时间
     */
    private Date date;

    /**
     * 信息描述
     */
    private String desc;

    /**
     * 是否允许评论
     */
    private boolean allowComm;

    /**
     * 是否定时发送
     */
    private boolean timer;

    /**
     * 定时发送状态
     */
    private boolean timerSend;

    /**
     * 定时发送时间
     */
    private String timerDate;

    /**
     * 是否打卡
     */
    private boolean sign;

    /**
     * 打卡人数
     */
    private int signCnt;

    /**
     * 评论数
     */
    private int commCnt;

    /**
     * 赞数
     */
    private int praiseCnt;

    /**
     * 回执数
     */
    private int rvSum;

    /**
     * 已回复数
     */
    private int rvCnt;

    /**
     * 信息类型
     */
    private int contType;

    /**
     * 信息内容
     */
    private String cont;

    /**
     * 信息图标
     */
    private String pic;

    /**
     * 信息类别名称
     */
    private String infoTypeName;

    /**
     * 是否点赞
     */
    private boolean isPraise;

    /**
     * 是否收藏
     */
    private boolean isFav;

    /**
     * 是否打卡
     */
    private boolean isSign;

    /**
     * 是否发送短信
     */
    private boolean SendSms;

    /**
     * 回执信息
     */
    private String rvs;

    /**
     * 创建者
     */
    private long UID;

    /**
     * 业务标识
     */
    private String BGuid;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    @JSONField(serialize = false)
    public int describeContents() {
        return 0;
    }

    /**
     * Sets every stored field except uuid, subjectName, groupPermissionModels, infoContent and
     * sendErrorMsg, which stay null until their setters run.
     */
    public Info(long infoID, long GID, int infoTypeID, long UID, String author, Date date, String desc, boolean allowComm, boolean timer, boolean timerSend, String timerDate, boolean sign, int signCnt, int commCnt, int praiseCnt, int rvSum, int rvCnt, int contType, String cont, String pic, String infoTypeName, boolean IsPraise, boolean IsFav, boolean IsSign, boolean SendSms, String rvs, String BGuid, int Level) {
        this.infoID = infoID;
        this.GID = GID;
        this.infoTypeID = infoTypeID;
        this.UID = UID;
        this.author = author;
        this.date = date;
        this.desc = desc;
        this.allowComm = allowComm;
        this.timer = timer;
        this.timerSend = timerSend;
        this.timerDate = timerDate;
        this.sign = sign;
        this.signCnt = signCnt;
        this.commCnt = commCnt;
        this.praiseCnt = praiseCnt;
        this.rvSum = rvSum;
        this.rvCnt = rvCnt;
        this.contType = contType;
        this.cont = cont;
        this.pic = pic;
        this.infoTypeName = infoTypeName;
        this.isPraise = IsPraise;
        this.isFav = IsFav;
        this.isSign = IsSign;
        this.SendSms = SendSms;
        this.rvs = rvs;
        this.BGuid = BGuid;
        this.Level = Level;
    }

    /**
     * Empty constructor used by CREATOR and by reflective builders such as fastjson; every field
     * starts at its default.
     */
    public Info() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format that CREATOR reads, so both sides must change
        // together.
        dest.writeInt(allowComm ? 1 : 0);
        dest.writeString(author);
        dest.writeInt(commCnt);
        dest.writeString(cont);
        dest.writeInt(contType);

        // A null date is written as 0, the marker CREATOR turns back into null.
        if (date == null)
            dest.writeLong(0);
        else
            dest.writeLong(date.getTime());

        dest.writeString(desc);
        dest.writeLong(GID);

        // Null and empty lists both write only the -1 marker and no list, so an empty list comes
        // back as null after a round trip; otherwise 0 precedes the writeList data.
        if (groupPermissionModels == null || groupPermissionModels.size() == 0) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(0);
            dest.writeList(groupPermissionModels);
        }

        dest.writeLong(infoID);
        dest.writeInt(infoTypeID);
        dest.writeString(infoTypeName);
        dest.writeInt(isFav ? 1 : 0);
        dest.writeInt(isPraise ? 1 : 0);
        dest.writeString(pic);
        dest.writeInt(praiseCnt);
        dest.writeInt(rvCnt);
        dest.writeString(rvs);
        dest.writeInt(rvSum);
        dest.writeInt(SendSms ? 1 : 0);
        dest.writeInt(sign ? 1 : 0);
        dest.writeInt(signCnt);
        dest.writeString(subjectName);
        dest.writeInt(timer ? 1 : 0);
        // Null is replaced by "" here and for BGuid below, so these two fields are never read back
        // as null.
        dest.writeString(timerDate == null ? "" : timerDate);
        dest.writeInt(timerSend ? 1 : 0);
        dest.writeLong(UID);
        dest.writeString(uuid);
        dest.writeString(BGuid == null ? "" : BGuid);
        dest.writeInt(this.Level);
    }

    public String getBGuid() {
        return BGuid;
    }

    /**
     * @return the Infoid
     */
    public long getInfoID() {
        return infoID;
    }

    /**
     * @param Infoid the Infoid to set
     */
    public void setInfoID(long Infoid) {
        this.infoID = Infoid;
    }

    /**
     * @return the GID
     */
    public long getGID() {
        return GID;
    }

    /**
     * @param GID the GID to set
     */
    public void setGID(long GID) {
        this.GID = GID;
    }

    /**
     * @return the InfoTypeID
     */
    public int getInfoTypeID() {
        return infoTypeID;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    /**
     * @param InfoTypeID the InfoTypeID to set
     */
    public void setInfoTypeID(int InfoTypeID) {
        this.infoTypeID = InfoTypeID;
    }


    /**
     * @return the author
     */
    public String getAuthor() {
        return author;
    }

    /**
     * @param UName the author to set
     */
    public void setAuthor(String UName) {
        this.author = UName;
    }

    /**
     * @return the Date
     */
    public Date getDate() {
        return date;
    }

    /**
     * @param Date the Date to set
     */
    public void setDate(Date Date) {
        this.date = Date;
    }

    /**
     * @return the Desc
     */
    public String getDesc() {
        return desc;
    }

    /**
     * @param Desc the Desc to set
     */
    public void setDesc(String Desc) {
        this.desc = Desc;
    }

    /**
     * @return the AllowComm
     */
    public boolean getAllowComm() {
        return allowComm;
    }

    /**
     * @param AllowComm the AllowComm to set
     */
    public void setAllowComm(boolean AllowComm) {
        this.allowComm = AllowComm;
    }

    /**
     * @return the Timer
     */
    public boolean getTimer() {
        return timer;
    }

    /**
     * @param Timer the Timer to set
     */
    public void setTimer(boolean Timer) {
        this.timer = Timer;
    }

    /**
     * @return the TimerSend
     */
    public boolean getTimerSend() {
        return timerSend;
    }

    /**
     * @param TimerSend the TimerSend to set
     */
    public void setTimerSend(boolean TimerSend) {
        this.timerSend = TimerSend;
    }

    /**
     * @return the TimerDate
     */
    public String getTimerDate() {
        return timerDate;
    }

    /**
     * @param TimerDate the TimerDate to set
     */
    public void setTimerDate(String TimerDate) {
        this.timerDate = TimerDate;
    }

    /**
     * @return the Sign
     */
    public boolean getSign() {
        return sign;
    }

    /**
     * @param Sign the Sign to set
     */
    public void setSign(boolean Sign) {
        this.sign = Sign;
    }

    /**
     * @return the SignCnt
     */
    public int getSignCnt() {
        return signCnt;
    }

    /**
     * @param SignCnt the SignCnt to set
     */
    public void setSignCnt(int SignCnt) {
        this.signCnt = SignCnt;
    }

    /**
     * @return the CommCnt
     */
    public int getCommCnt() {
        return commCnt;
    }

    /**
     * @param CommCnt the CommCnt to set
     */
    public void setCommCnt(int CommCnt) {
        this.commCnt = CommCnt;
    }

    /**
     * @return the PraiseCnt
     */
    public int getPraiseCnt() {
        return praiseCnt;
    }

    /**
     * @param PraiseCnt the PraiseCnt to set
     */
    public void setPraiseCnt(int PraiseCnt) {
        this.praiseCnt = PraiseCnt;
    }

    /**
     * @return the RvSum
     */
    public int getRvSum() {
        return rvSum;
    }

    /**
     * @param RvSum the RvSum to set
     */
    public void setRvSum(int RvSum) {
        this.rvSum = RvSum;
    }

    /**
     * @return the RvCnt
     */
    public int getRvCnt() {
        return rvCnt;
    }

    /**
     * @param RvCnt the RvCnt to set
     */
    public void setRvCnt(int RvCnt) {
        this.rvCnt = RvCnt;
    }

    /**
     * @return the ContType
     */
    public int getContType() {
        return contType;
    }

    /**
     * @param ContType the ContType to set
     */
    public void setContType(int ContType) {
        this.contType = ContType;
    }

    /**
     * @return the Cont
     */
    public String getCont() {
        return cont;
    }

    /**
     * @param Cont the Cont to set
     */
    public void setCont(String Cont) {
        this.cont = Cont;
    }

    public void updateCont() {
        // Serializes the current InfoContent back into cont, so edits made on the object returned
        // by getInfoContent reach the raw string; getInfoContent parses cont first if nothing is
        // cached yet.
        cont = FastJsonKt.toJson(getInfoContent());
    }

    /**
     * @return the Pic
     */
    public String getPic() {
        return pic;
    }

    /**
     * @param Pic the Pic to set
     */
    public void setPic(String Pic) {
        this.pic = Pic;
    }

    /**
     * @return the InfoTypeName
     */
    public String getInfoTypeName() {
        return infoTypeName;
    }

    /**
     * @param InfoTypeName the InfoTypeName to set
     */
    public void setInfoTypeName(String InfoTypeName) {
        this.infoTypeName = InfoTypeName;
    }

    /**
     * @return the IsPraise
     */
    public boolean getIsPraise() {
        return isPraise;
    }

    /**
     * @param IsPraise the IsPraise to set
     */
    public void setIsPraise(boolean IsPraise) {
        this.isPraise = IsPraise;
    }

    /**
     * @return the IsFav
     */
    public boolean getIsFav() {
        return isFav;
    }

    /**
     * @param IsFav the IsFav to set
     */
    public void setIsFav(boolean IsFav) {
        this.isFav = IsFav;
    }

    /**
     * @return the IsSign
     */
    public boolean getIsSign() {
        return isSign;
    }

    /**
     * @param IsSign the IsSign to set
     */
    public void setIsSign(boolean IsSign) {
        this.isSign = IsSign;
    }

    /**
     * @return the SendSms
     */
    public boolean getSendSms() {
        return SendSms;
    }

    /**
     * @param SendSms the SendSms to set
     */
    public void setSendSms(boolean SendSms) {
        this.SendSms = SendSms;
    }

    /**
     * @param rvs the Rvs to set
     */
    public void setRvs(String rvs) {
        // Sets only the raw receipt string; the "rvs" JSON key in serialized output comes from the
        // permission list getter.
        this.rvs = rvs;
    }

    public void setBGuid(String BGuid) {
        this.BGuid = BGuid;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int Level) {
        this.Level = Level;
    }

}
