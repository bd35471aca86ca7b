/*
 * Models one topic post in a room: its author, dates, counters, raw content JSON and JSON strings
 * holding its top comments and top praises. It serves as an ICircleListView item by mapping
 * list-facing getters onto its own fields, such as the reply date for getDate, the author picture
 * for getPic and the praise count for getFavCnt. The JSON strings are the stored form.
 * getTop5Praises and getTop5Comment parse them anew on each call, addTopPraises and
 * removeTopPraises rewrite the praise string, and getContent parses cont once into a cached
 * InfoContent that updateCont serializes back into cont. Equality uses only the topic ID and room
 * ID, and the Parcelable methods write and read fields in one shared fixed order.
 */
package ucux.entity.session.blog;

import UXBL.DROID.R;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import ucux.entity.content.InfoContent;
import ucux.entity.session.Comment;
import ucux.entity.session.Praise;
import ucux.impl.ICircleListView;
import ucux.lib.util.DateFormater;
import ucux.lib.util.JsonUtil;

public class Topic implements ICircleListView,Parcelable {

    /**
     * Not part of the all-args constructor and not written to a Parcel, so it is lost on
     * parceling.
     */
    private String sendErrorMsg;
    private String uuid;
    /**
     * Sets every persisted field except sendErrorMsg and uuid, which stay null until their setters
     * are called.
     */
    public Topic(long TopicID, long roomID, int hot, int contType, String cont, long UID, String UName, String UPic, long PID, Date CDate, Date RplDate, Date PushDate, int subTopicCnt, int cmtCnt, int praiseCnt, boolean isDel, boolean isTop, String topComments, String topPraises, boolean isPraise, int floorNo, int FollowerStatus) {
        this.TopicID = TopicID;
        this.roomID = roomID;
        this.hot = hot;
        this.contType = contType;
        this.cont = cont;
        this.UID = UID;
        this.UName = UName;
        this.UPic = UPic;
        this.PID = PID;
        this.CDate = CDate;
        this.RplDate = RplDate;
        this.PushDate = PushDate;
        this.subTopicCnt = subTopicCnt;
        this.cmtCnt = cmtCnt;
        this.praiseCnt = praiseCnt;
        this.isDel = isDel;
        this.isTop = isTop;
        this.topComments = topComments;
        this.topPraises = topPraises;
        this.isPraise = isPraise;
        this.floorNo = floorNo;
        this.FollowerStatus = FollowerStatus;
    }

    /**
     * Used by CREATOR, which then fills fields directly from the Parcel.
     */
    public Topic() {
    }

    /**
     * Two topics are equal when TopicID and roomID both match, whatever their other fields hold.
     * For example, the same topic reloaded with a higher cmtCnt still compares equal.
     */
    public boolean equals(Object o) {
        boolean isEqual = false;
        // A null or non-Topic argument is never equal. Because of instanceof, a subclass instance
        // can compare equal to a Topic.
        if (o != null && o instanceof Topic) {
            Topic anOther = (Topic) o;
            if (anOther.getTopicID() == getTopicID() && anOther.getRoomID() == getRoomID()) {
                isEqual = true;
            } else {
                isEqual = false;
            }
        } else {
            isEqual = false;
        }
        return isEqual;
    }


    private long TopicID;
    private long roomID;
    private int hot;
    private int contType;
    private String cont;
    private long UID;
    private String UName;
    private String UPic;
    private long PID;
    private Date CDate;
    private Date RplDate;
    private Date PushDate;
    private int subTopicCnt;
    private int cmtCnt;
    private int praiseCnt;
    private boolean isDel;
    private boolean isTop;
    /**
     * JSON array text of Comment objects, parsed only on demand by getTop5Comment.
     */
    private String topComments;
    /**
     * JSON array text of Praise objects, read by getTop5Praises and rewritten by addTopPraises and
     * removeTopPraises.
     */
    private String topPraises;
    private boolean isPraise;
    private int floorNo;
    /**
     * Kept in memory and by the constructor, but not written to a Parcel, so it reads back as 0.
     */
    private int FollowerStatus;

    public String getSendErrorMsg() {
        return sendErrorMsg;
    }

    public void setSendErrorMsg(String sendErrorMsg) {
        this.sendErrorMsg = sendErrorMsg;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    public long getTopicID() {
        return this.TopicID;
    }

    public void setTopicID(long TopicID) {
        this.TopicID = TopicID;
    }

    public long getRoomID() {
        return this.roomID;
    }

    public void setRoomID(long roomID) {
        this.roomID = roomID;
    }

    public int getHot() {
        return this.hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public int getContType() {
        return this.contType;
    }

    public void setContType(int contType) {
        this.contType = contType;
    }

    public String getCont() {
        return this.cont;
    }

    /**
     * This does not clear the cached infoContent. getContent keeps returning the earlier parse
     * until setInfoContent replaces it.
     */
    public void setCont(String cont) {
        this.cont = cont;
    }

    public void updateCont() {
        // Serializes the cached content back into cont. If nothing is cached, getContent first
        // parses the current cont.
        this.cont = JsonUtil.toJson(getContent());
    }

    @Override
    public long getUID() {
        return this.UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public String getUName() {
        return this.UName;
    }

    public void setUName(String UName) {
        this.UName = UName;
    }

    public String getUPic() {
        return this.UPic;
    }

    public void setUPic(String UPic) {
        this.UPic = UPic;
    }

    public long getPID() {
        return this.PID;
    }

    public void setPID(long PID) {
        this.PID = PID;
    }

    public Date getCDate() {
        return this.CDate;
    }

    public void setCDate(Date CDate) {
        this.CDate = CDate;
    }

    public Date getRplDate() {
        return this.RplDate;
    }

    public void setRplDate(Date RplDate) {
        this.RplDate = RplDate;
    }

    public Date getPushDate() {
        return this.PushDate;
    }

    public void setPushDate(Date PushDate) {
        this.PushDate = PushDate;
    }

    public int getSubTopicCnt() {
        return this.subTopicCnt;
    }

    public void setSubTopicCnt(int subTopicCnt) {
        this.subTopicCnt = subTopicCnt;
    }

    @Override
    public int getCmtCnt() {
        return this.cmtCnt;
    }

    public void setCmtCnt(int cmtCnt) {
        this.cmtCnt = cmtCnt;
    }

    public int getPraiseCnt() {
        return this.praiseCnt;
    }

    public void setPraiseCnt(int praiseCnt) {
        this.praiseCnt = praiseCnt;
    }

    public boolean getIsDel() {
        return this.isDel;
    }

    public void setIsDel(boolean isDel) {
        this.isDel = isDel;
    }

    public boolean getIsTop() {
        return this.isTop;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public String getTopComments() {
        return this.topComments;
    }

    public void setTopComments(String topComments) {
        this.topComments = topComments;
    }


    public String getTopPraises() {
        return this.topPraises;
    }

    public void setTopPraises(String topPraises) {
        this.topPraises = topPraises;
    }

    @Override
    @JSONField(serialize = false)
    public List<Praise> getTop5Praises() {
        // Returns null rather than an empty list when the string is empty or cannot be parsed, so
        // callers must handle null. Each call builds a new list, so edits to it are lost unless
        // written back to topPraises.
        List<Praise> list = null;
        if (!TextUtils.isEmpty(topPraises)) {
            try {
                list = JSON.parseArray(topPraises, Praise.class);
            } catch (Exception ex) {
            }
        }
        return list;
    }

    /**
     * Nothing here caps the list at five, and praiseCnt and isPraise are left unchanged.
     */
    public void addTopPraises(Praise data) {
        List<Praise> list = getTop5Praises();
        if (list == null) {
            // If topPraises was empty or unparseable, the list starts empty, so a successful add
            // replaces the string with just this one praise.
            list = new ArrayList<>();
        }
        boolean find = false;
        for (Praise praise : list) {
            // Deduplicates by UID. For example, if the list holds a praise from UID 7, adding
            // another from UID 7 leaves topPraises untouched, while UID 9 is appended and the
            // string re-serialized.
            if (praise.getUID() == data.getUID()) {
                find = true;
                break;
            }
        }
        if (!find) {
            list.add(data);
            this.topPraises = JSON.toJSONString(list);
        }
    }

    /**
     * Removes at most the first praise whose UID matches, and rewrites topPraises only when one
     * was found. An empty or unparseable string is therefore left as it was.
     */
    public void removeTopPraises(Praise data) {
        List<Praise> list = getTop5Praises();
        if (list == null) {
            list = new ArrayList<>();
        }
        boolean find = false;
        Iterator<Praise> iterator = list.iterator();
        while (iterator.hasNext()) {
            Praise praise = iterator.next();
            if (praise.getUID() == data.getUID()) {
                find = true;
                iterator.remove();
                break;
            }
        }
        if (find) {
            this.topPraises = JSON.toJSONString(list);
        }
    }

    @Override
    @JSONField(serialize = false)
    public List<Comment> getTop5Comment() {
        // Same contract as getTop5Praises: null when topComments is empty or unparseable, and a
        // freshly parsed list on each call.
        List<Comment> list = null;
        if (!TextUtils.isEmpty(topComments)) {
            try {
                list = JSON.parseArray(topComments, Comment.class);
            } catch (Exception ex) {
            }
        }
        return list;
    }

    @Override
    @JSONField(serialize = false)
    public long getPrimaryId() {
        // The list identity is TopicID alone, while equals also compares roomID.
        return TopicID;
    }

    @Override
    @JSONField(serialize = false)
    public boolean isAsc() {
        return false;
    }

    @Override
    @JSONField(serialize = false)
    public Date getDate() {
        // The list shows the reply date, not the creation date CDate.
        return RplDate;
    }

    @Override
    @JSONField(serialize = false)
    public String getPic() {
        return UPic;
    }

    @Override
    @JSONField(serialize = false)
    public int getDefaultPic() {
        return R.drawable.skin_ph_avatar;
    }

    @Override
    @JSONField(serialize = false)
    public String getName() {
        return UName;
    }

    @Override
    @JSONField(serialize = false)
    public String getDateString() {
        // A missing reply date shows as "-" instead of a formatted string.
        return RplDate == null ? "-" : DateFormater.toFriendlyString(RplDate);
    }

    @Override
    @JSONField(serialize = false)
    public int getFavCnt() {
        return praiseCnt;
    }

    @Override
    @JSONField(serialize = false)
    public boolean isHotArtical() {
        // Only the exact value 1 counts as hot, so 0, 2 or any other value gives false.
        return hot == 1;
    }

    /**
     * Lazily parsed from cont and then cached; it is not parceled, so it is rebuilt from cont
     * after unparceling.
     */
    private InfoContent infoContent;

    @Override
    @JSONField(serialize = false)
    public InfoContent getContent() {
        // Parses only when cont is non-empty and nothing is cached, and returns null when cont is
        // empty and no cache was set.
        if (!TextUtils.isEmpty(cont) && infoContent == null) {
            try {
                infoContent = com.alibaba.fastjson.JSON.parseObject(cont, InfoContent.class);
                // If parsing yields null or throws, such as for plain text that is not JSON, cont
                // is wrapped as the description of a new InfoContent. For example, cont "hello"
                // gives an InfoContent whose desc is "hello".
                if (infoContent == null) {
                    infoContent = new InfoContent();
                    infoContent.setDesc(cont);
                }
            } catch (Exception e) {
                infoContent = new InfoContent();
                infoContent.setDesc(cont);
            }
        }
        return infoContent;
    }

    public void setInfoContent(InfoContent content) {
        // Replaces the cached content without touching cont; call updateCont to write it back.
        this.infoContent = content;
    }

    @Override
    public boolean getIsPraise() {
        return this.isPraise;
    }

    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    @Override
    public int getFloorNo() {
        return this.floorNo;
    }

    public void setFloorNo(int floorNo) {
        this.floorNo = floorNo;
    }


    public int getFollowerStatus() {
        return this.FollowerStatus;
    }

    public void setFollowerStatus(int FollowerStatus) {
        this.FollowerStatus = FollowerStatus;
    }

    @JSONField(serialize = false)
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (CDate == null) {
            // A null date is written as -1 and read back as null, so a Date exactly -1 ms from the
            // epoch would also come back as null.
            dest.writeLong(-1);
        } else {
            dest.writeLong(this.CDate.getTime());
        }
        // The field order here must match createFromParcel read for read, or every later value is
        // misread. sendErrorMsg, FollowerStatus and the cached infoContent are not written.
        dest.writeInt(this.cmtCnt);
        dest.writeString(this.cont);
        dest.writeInt(this.contType);
        dest.writeInt(this.floorNo);
        dest.writeInt(this.hot);
        // Booleans travel as ints 1 or 0 and are read back as true only for 1.
        dest.writeInt(this.isDel ? 1 : 0);
        dest.writeInt(this.isPraise ? 1 : 0);
        dest.writeInt(this.isTop ? 1 : 0);
        dest.writeLong(this.PID);
        dest.writeInt(this.praiseCnt);
        if (PushDate == null) {
            dest.writeLong(-1);
        } else {
            dest.writeLong(this.PushDate.getTime());
        }
        dest.writeLong(this.roomID);
        if (RplDate == null) {
            dest.writeLong(-1);
        } else {
            dest.writeLong(this.RplDate.getTime());
        }
        dest.writeInt(this.subTopicCnt);
        dest.writeString(this.topComments);
        dest.writeLong(this.TopicID);
        dest.writeString(this.topPraises);
        dest.writeLong(this.UID);
        dest.writeString(this.UName);
        dest.writeString(this.UPic);
        dest.writeString(this.uuid);
    }

    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
        public Topic createFromParcel(Parcel source) {
            // Reads in exactly the order writeToParcel wrote, restoring each -1 date sentinel to
            // null.
            Topic mTopic = new Topic();
            long cdate = source.readLong();
            if (cdate == -1) {
                mTopic.CDate = null;
            } else {
                mTopic.CDate = new Date(cdate);
            }
            mTopic.cmtCnt = source.readInt();
            mTopic.cont = source.readString();
            mTopic.contType = source.readInt();
            mTopic.floorNo = source.readInt();
            mTopic.hot = source.readInt();
            mTopic.isDel = source.readInt() == 1;
            mTopic.isPraise = source.readInt() == 1;
            mTopic.isTop = source.readInt() == 1;
            mTopic.PID = source.readLong();
            mTopic.praiseCnt = source.readInt();
            long pushdate = source.readLong();
            if (pushdate == -1) {
                mTopic.PushDate = null;
            } else {
                mTopic.PushDate = new Date(pushdate);
            }
            mTopic.roomID = source.readLong();
            long rpldate = source.readLong();
            if (rpldate == -1) {
                mTopic.RplDate = null;
            } else {
                mTopic.RplDate = new Date(rpldate);
            }
            mTopic.subTopicCnt = source.readInt();
            mTopic.topComments = source.readString();
            mTopic.TopicID = source.readLong();
            mTopic.topPraises = source.readString();
            mTopic.UID = source.readLong();
            mTopic.UName = source.readString();
            mTopic.UPic = source.readString();
            mTopic.uuid = source.readString();
            return mTopic;
        }

        // Required by Parcelable.Creator; it returns an array of nulls of the given size.
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
