/*
 * Holds one address entry of a user and shows it as a two-line list row through ITwoLine: name as
 * the title and addr as a subtitle of up to two lines, with addrID as its primary key. It is also
 * Parcelable, and writeToParcel and CREATOR.createFromParcel handle the same eight fields in one
 * fixed order. A field added to one must therefore be added to the other at the same position. The
 * ITwoLine getters are kept out of JSON output.
 */
package ucux.entity.relation.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.impl.ITwoLine;

public class UserAddress implements ITwoLine, Parcelable {
    @JSONField(serialize = false)
    @Override
    public String getTitle() {
        return name;
    }

    @JSONField(serialize = false)
    @Override
    public String getSubTitle() {
        return addr;
    }

    @JSONField(serialize = false)
    @Override
    public int getDescMaxLines() {
        // Two lines for the address text, where User allows one.
        return 2;
    }


    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order is long addrID, long UID, string name, string tel, long RID, then strings
        // addr, postCode and RName.
        dest.writeLong(addrID);
        dest.writeLong(UID);
        dest.writeString(name);
        dest.writeString(tel);
        dest.writeLong(RID);
        dest.writeString(addr);
        dest.writeString(postCode);
        dest.writeString(RName);
    }

    public static final Parcelable.Creator<UserAddress> CREATOR = new Parcelable.Creator<UserAddress>() {
        @Override
        public UserAddress createFromParcel(Parcel source) {
            // Starts from the no-arg constructor and sets the private fields directly, which the
            // nested anonymous class may do; the reads must follow the write order in
            // writeToParcel.
            UserAddress mAddr = new UserAddress();
            mAddr.addrID = source.readLong();
            mAddr.UID = source.readLong();
            mAddr.name = source.readString();
            mAddr.tel = source.readString();
            mAddr.RID = source.readLong();
            mAddr.addr = source.readString();
            mAddr.postCode = source.readString();
            mAddr.RName = source.readString();

            return mAddr;
        }

        @Override
        public UserAddress[] newArray(int size) {
            return new UserAddress[size];
        }
    };

    private long addrID;
    private long UID;
    private String name;
    private String tel;
    private long RID;
    private String addr;
    private String postCode;
    private String RName;

    public UserAddress(long mAddrID, long mUID, String mName, String mTel, long mRID, String mAddr, String mPostCode, String mRName) {
        addrID = mAddrID;
        UID = mUID;
        name = mName;
        tel = mTel;
        RID = mRID;
        addr = mAddr;
        postCode = mPostCode;
        RName = mRName;
    }
    public UserAddress() {
    }


    /**
     * Keyed by addrID rather than UID, so several addresses of the same user stay distinct.
     */
    @Override
    public long getPrimaryKey() {
        return addrID;
    }

    public long getAddrID() {
        return addrID;
    }

    public void setAddrID(long addrID) {
        this.addrID = addrID;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public long getRID() {
        return RID;
    }

    public void setRID(long RID) {
        this.RID = RID;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getRName() {
        return RName;
    }

    public void setRName(String RName) {
        this.RName = RName;
    }
}
