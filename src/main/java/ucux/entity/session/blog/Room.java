/*
 * Holds one room whose tags and admins arrive as raw JSON strings and are parsed on demand.
 * getRoomTags and getRoomAdmins keep their parsed lists behind WeakReferences. The parse therefore
 * runs again whenever the collector has cleared a list. Parcelling writes and reads fields in one
 * fixed order, including isRecommand, which the full constructor does not take. Two rooms are
 * equal when their RoomID values match. In JSON, the parsed tag list is emitted under the key
 * "tags" while the raw string getter is not serialized.
 */
package ucux.entity.session.blog;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrovio.integration.converter.FastJsonKt;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import ucux.bl.R;
import ucux.impl.ICircleHomeView;
import ucux.lib.util.DateFormater;

public class Room implements Parcelable
		, ICircleHomeView
{

	public Room() {
		super();
	}

	/**
	 * Weak caches for parsed admins and tags. They are not parcelled and are rebuilt from the
	 * strings after being cleared.
	 */
	WeakReference<List<RoomAdmin>> roomAdminsRef = null;

    WeakReference<List<RoomTag>> roomTagsRef = null;

    @JSONField(serialize = false)
	public String getTags() {
		return tags;
	}

	/**
	 * Parses tags again on every call, without using the weak cache. It returns null when tags is
	 * null or empty. The JSONField name makes serialized output carry this list under "tags" in
	 * place of the raw string.
	 */
	@JSONField(name = "tags")
	public List<Tag> getTagsList() {
		return !TextUtils.isEmpty(tags) ? FastJsonKt.toObjectList(tags, Tag.class) : null;
	}

	// Parsed tags are cached through a weak reference
    @JSONField(serialize = false)
    public List<RoomTag> getRoomTags() {
        // The result is null when tags is empty or when parsing throws. The exception is
        // swallowed, so callers must handle null.
        List<RoomTag> result = null;
        if (!TextUtils.isEmpty(tags)) {
            try {
                if (roomTagsRef == null || roomTagsRef.get() == null) {
					List<RoomTag> roomTags = FastJsonKt.toObjectList(tags, RoomTag.class);
                    roomTagsRef = new WeakReference<>(roomTags);
                }
                result = roomTagsRef.get();
            } catch (Exception e) {
            }
        }
        return result;
    }


    @JSONField(serialize = false)
	public boolean isRecommand() {
		return isRecommand;
	}

	public void setRecommand(boolean isRecommend) {
		this.isRecommand = isRecommend;
	}

    @JSONField(serialize = false)
    public int getDefaultPic() {
        return R.drawable.placeholder_room;
    }

    @JSONField(serialize = false)
	public String getDetail() {
		// Prefers the newest topic text and falls back to desc when NewTopicDesc is null or empty.
		return TextUtils.isEmpty(NewTopicDesc) ? desc : NewTopicDesc;
	}

	@JSONField(serialize = false)
	public int getHeadId() {
		// Head id 1 marks recommended rooms and 0 marks the user's own rooms. getHeadTitle returns
		// the matching heading for each.
		return isRecommand ? 1 : 0;
	}

	@JSONField(serialize = false)
	public String getHeadTitle() {
		return isRecommand ? "推荐圈子" : "我的圈子";
	}


    @JSONField(serialize = false)
    public int describeContents() {
		return 0;
	}

    @JSONField(serialize = false)
	public boolean[] isAdmin(long UID) {
		boolean[] isAdmin = new boolean[2];
		isAdmin[0] = false;
		isAdmin[1] = false;
		List<RoomAdmin> userList = getRoomAdmins();
		if (userList == null || userList.size() == 0)
			return isAdmin;
		for (RoomAdmin user : userList) {
			if (user.getUID() != UID)
				continue;
			isAdmin[0] = true;
			isAdmin[1] = user.isCreator();
			break;
		}
		return isAdmin;
	}

	private boolean isRecommand = false;

	@JSONField(serialize = false)
	public String getDateString() {
		// Returns an empty string when no topic date exists, instead of passing null to the
		// formatter.
		return null == NewTopicDate ? "" : DateFormater
				.toFriendlyString(NewTopicDate);
	}

	@JSONField(deserialize = false, serialize = false)
	public Date getSortDate() {
		return NewTopicDate;
	}

	@JSONField(serialize = false)
	public long getComparatorID() {
		return this.RoomID;
	}

   public List<RoomAdmin> getRoomAdmins()
    {
        // Has the same caching and failure rules as getRoomTags. It returns null for empty admins
        // or when parsing throws.
        List<RoomAdmin> result = null;
        if (!TextUtils.isEmpty(admins))
        {
            try {
                if (roomAdminsRef == null
                        || roomAdminsRef.get() == null) {
					List<RoomAdmin> roomAdmins = FastJsonKt.toObjectList(admins, RoomAdmin.class);
                    roomAdminsRef = new WeakReference<>(roomAdmins);
                }
                result = roomAdminsRef.get();
            } catch (Exception e) {
            }
        }
        return result;
    }
	
	/**
	 * Compares RoomID alone, so two rooms with different names but the same id are equal.
	 */
	public boolean equals(Object object) {
		
		return object instanceof Room && this.getRoomID()==((Room) object).getRoomID();
	}
	
	/**
	 * Maps tag to tags, datetime to date and isFollow to isFollowed. isRecommand keeps its default
	 * of false.
	 */
	public Room(long roomID, long gID, String name, String desc, String pic,
			String remark, String no, int privacy, int followPolicy,
			String invCode, String tag, Date datetime, String admins,
			int status, boolean isFollow, int topiccnt, int usercnt,
			String newTopicDesc, Date newTopicDatetime, String contact,
			String tel, String allowAttachType) {
		super();
		RoomID = roomID;
		GID = gID;
		this.name = name;
		this.desc = desc;
		this.pic = pic;
		this.remark = remark;
		this.no = no;
		this.privacy = privacy;
		this.followPolicy = followPolicy;
		this.invCode = invCode;
		this.tags = tag;
		this.date = datetime;
		this.admins = admins;
		this.status = status;
		this.isFollowed = isFollow;
		this.topicCnt = topiccnt;
		this.userCnt = usercnt;
		this.NewTopicDesc = newTopicDesc;
		this.NewTopicDate = newTopicDatetime;
		this.Contact = contact;
		this.Tel = tel;
		this.AllowAttachType = allowAttachType;
	}

	/**
	 * Must read in exactly the order writeToParcel writes. Adding or moving a field on one side
	 * only shifts every later read.
	 */
	protected Room(Parcel in) {
		RoomID = in.readLong();
		GID = in.readLong();
		name = in.readString();
		desc = in.readString();
		pic = in.readString();
		remark = in.readString();
		no = in.readString();
		privacy = in.readInt();
		followPolicy = in.readInt();
		invCode = in.readString();
		tags = in.readString();
		admins = in.readString();
		status = in.readInt();
		isFollowed = in.readByte() != 0;
		topicCnt = in.readInt();
		userCnt = in.readInt();
		NewTopicDesc = in.readString();
		Contact = in.readString();
		Tel = in.readString();
        // date and NewTopicDate are parcelled as serializable values, so null survives the round trip.
        date = (Date) in.readSerializable();
        NewTopicDate = (Date) in.readSerializable();
        // isRecommand travels through the parcel even though the full constructor does not set it.
        isRecommand = in.readByte() != 0;
        AllowAttachType = in.readString();
	}


	public long getRoomID() {
		return RoomID;
	}

	public void setRoomID(long roomID) {
		RoomID = roomID;
	}

	public long getGID() {
		return GID;
	}

	public void setGID(long gID) {
		GID = gID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public int getPrivacy() {
		return privacy;
	}

	public void setPrivacy(int privacy) {
		this.privacy = privacy;
	}

	public int getFollowPolicy() {
		return followPolicy;
	}

	public void setFollowPolicy(int followPolicy) {
		this.followPolicy = followPolicy;
	}

	public String getInvCode() {
		return invCode;
	}

	public void setInvCode(String invCode) {
		this.invCode = invCode;
	}

	public String getContact() {
		return Contact;
	}

	public void setContact(String contact) {
		Contact = contact;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		Tel = tel;
	}


	public void setTags(String tags) {
		this.tags = tags;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getAdmins() {
		return admins;
	}

	public void setAdmins(String admins) {
		this.admins = admins;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean getIsFollowed() {
		return isFollowed;
	}

	public void setIsFollowed(boolean isAttend) {
		this.isFollowed = isAttend;
	}

	public int getTopicCnt() {
		return topicCnt;
	}

	public void setTopicCnt(int topicCnt) {
		this.topicCnt = topicCnt;
	}

	public int getUserCnt() {
		return userCnt;
	}

	public void setUserCnt(int userCnt) {
		this.userCnt = userCnt;
	}

	public String getNewTopicDesc() {
		return NewTopicDesc;
	}

	public void setNewTopicDesc(String newTopicDesc) {
		NewTopicDesc = newTopicDesc;
	}

	public Date getNewTopicDate() {
		return NewTopicDate;
	}

	public void setNewTopicDate(Date newTopicDate) {
		NewTopicDate = newTopicDate;
	}

	public String getAllowAttachType() {
		return AllowAttachType;
	}

	public void setAllowAttachType(String allowAttachType) {
		AllowAttachType = allowAttachType;
	}

	private long RoomID;
    private long GID;
    private String name;
    private String desc;
    private String pic;
    private String remark;
    private String no;
    private int privacy;
    private int followPolicy;
    private String invCode;
    private String tags;
    private Date date;
    private String admins;
    private int status;
    private boolean isFollowed;
    private int topicCnt;
    private int userCnt;
    private String NewTopicDesc;
    private Date NewTopicDate;
    private String Contact;
    private String Tel;
    // 允许发送的附加内容
	private String AllowAttachType;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(RoomID);
		dest.writeLong(GID);
		dest.writeString(name);
		dest.writeString(desc);
		dest.writeString(pic);
		dest.writeString(remark);
		dest.writeString(no);
		dest.writeInt(privacy);
		dest.writeInt(followPolicy);
		dest.writeString(invCode);
		dest.writeString(tags);
		dest.writeString(admins);
		dest.writeInt(status);
		dest.writeByte((byte) (isFollowed ? 1 : 0));
		dest.writeInt(topicCnt);
		dest.writeInt(userCnt);
		dest.writeString(NewTopicDesc);
		dest.writeString(Contact);
		dest.writeString(Tel);
		dest.writeSerializable(date);
		dest.writeSerializable(NewTopicDate);
        dest.writeByte((byte) (isRecommand ? 1 : 0));
        dest.writeString(AllowAttachType);
	}

	/**
	 * Rebuilds rooms through the protected Parcel constructor, keeping the read order in one
	 * place.
	 */
	public static final Creator<Room> CREATOR = new Creator<Room>() {
		
		public Room createFromParcel(Parcel in) {
			return new Room(in);
		}

		public Room[] newArray(int size) {
			return new Room[size];
		}
	};
}
