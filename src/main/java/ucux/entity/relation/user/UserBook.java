/*
 * Represents one phone contact-book entry with an id, name, phone and int state ST. It also
 * carries the linked UID, a flag for being a platform friend and a selection flag for picking
 * contacts. All fields are public and mirrored by accessors. Parcelable carries all seven fields
 * through writeToParcel and CREATOR, with the two booleans sent as ints 1 or 0. CREATOR and
 * several accessors are marked @JSONField(serialize = false).
 */
package ucux.entity.relation.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 通讯录实体类
 */
public class UserBook implements Parcelable {

    @JSONField(serialize = false)
    public static final Parcelable.Creator<UserBook> CREATOR = new Parcelable.Creator<UserBook>() {
        @Override
        public UserBook createFromParcel(Parcel source) {
            // The parcel carries id, Name, Tel, ST, UID, IsUserFriend and IsSelected.
            UserBook mAddr = new UserBook();
            mAddr.id = source.readLong();
            mAddr.Name = source.readString();
            mAddr.Tel = source.readString();
            mAddr.ST = source.readInt();
            mAddr.UID = source.readLong();
            // Any nonzero int reads as true, matching the 1 or 0 written for each flag.
            mAddr.IsUserFriend = source.readInt() != 0;
            mAddr.IsSelected = source.readInt() != 0;

            return mAddr;
        }

        @Override
        public UserBook[] newArray(int size) {
            return new UserBook[size];
        }
    };

    public UserBook(){}

    /**
     * Only id, Name, Tel and ST come from arguments; UID stays 0 and both flags stay false.
     */
    public UserBook(long id, String mName, String mTel, int mST) {
        this.id = id;
        Name = mName;
        Tel = mTel;
        ST = mST;
    }

    /**
     * 是否是平台好友
     */
    public boolean IsUserFriend = false;

    /**
     * 是否用于选择联系人（选中状态）
     */
    public boolean IsSelected = false;
    /**
     * 0 until set; in the parcel it sits between ST and IsUserFriend.
     */
    public long UID;

    @JSONField(serialize = false)
    public boolean isIsUserFriend() {
        return IsUserFriend;
    }
    @JSONField(serialize = false)
    public long getUID() {
        return UID;
    }
    @JSONField(serialize = false)
    public void setUID(long UID) {
        this.UID = UID;
    }
    @JSONField(serialize = false)
    public void setIsUserFriend(boolean IsUserFriend) {
        this.IsUserFriend = IsUserFriend;
    }

    @JSONField(serialize = false)
    public boolean isIsSelected() {
        return IsSelected;
    }
    @JSONField(serialize = false)
    public void setIsSelected(boolean IsSelected) {
        this.IsSelected = IsSelected;
    }


    public long id; // book id
    public String Name; // 通讯录名称
    public String Tel; // 通讯录电话
    public int ST; // 状态
    /**
     * 0 because no field holds a file descriptor.
     */
    @JSONField(serialize = false)
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel: long, string, string, int, long, int, int.
        dest.writeLong(id);
        dest.writeString(Name);
        dest.writeString(Tel);
        dest.writeInt(ST);
        dest.writeLong(UID);
        dest.writeInt(IsUserFriend ? 1 : 0);
        dest.writeInt(IsSelected ? 1 : 0);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public int getST() {
        return ST;
    }

    public void setST(int ST) {
        this.ST = ST;
    }
}
