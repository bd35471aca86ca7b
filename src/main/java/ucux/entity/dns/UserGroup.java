/*
 * Group record that Android can pass between components as a Parcelable. The Parcel constructor
 * and writeToParcel must handle the seven fields in the same order and with matching types, and
 * CREATOR is the hook Android uses to rebuild instances. The no-argument constructor plus setters
 * cover manual construction.
 */
package ucux.entity.dns;

import android.os.Parcel;
import android.os.Parcelable;

public class UserGroup implements Parcelable {
    /**
     * GID : 888
     * GTypeID : 666
     * GName : 1555555
     * GPic : 29999
     * AdmLevel : 3
     * MTypeID : 1
     * CUID : 444
     */

    private long GID;
    private long GTypeID;
    private String GName;
    private String GPic;
    private int AdmLevel;
    private int MTypeID;
    private long CUID;

    public UserGroup() {}

    /**
     * Reads GID, GTypeID, GName, GPic, AdmLevel, MTypeID, CUID in exactly the order writeToParcel
     * writes them; a new field has to go into the same position in both methods, or every later
     * value is read from the wrong place.
     */
    protected UserGroup(Parcel in) {
        GID = in.readLong();
        GTypeID = in.readLong();
        GName = in.readString();
        GPic = in.readString();
        AdmLevel = in.readInt();
        MTypeID = in.readInt();
        CUID = in.readLong();
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns an array of nulls of
     * the requested size.
     */
    public static final Creator<UserGroup> CREATOR = new Creator<UserGroup>() {
        @Override
        public UserGroup createFromParcel(Parcel in) {
            return new UserGroup(in);
        }

        @Override
        public UserGroup[] newArray(int size) {
            return new UserGroup[size];
        }
    };

    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public long getGTypeID() {
        return GTypeID;
    }

    public void setGTypeID(long GTypeID) {
        this.GTypeID = GTypeID;
    }

    public String getGName() {
        return GName;
    }

    public void setGName(String GName) {
        this.GName = GName;
    }

    public String getGPic() {
        return GPic;
    }

    public void setGPic(String GPic) {
        this.GPic = GPic;
    }

    public int getAdmLevel() {
        return AdmLevel;
    }

    public void setAdmLevel(int AdmLevel) {
        this.AdmLevel = AdmLevel;
    }

    public int getMTypeID() {
        return MTypeID;
    }

    public void setMTypeID(int MTypeID) {
        this.MTypeID = MTypeID;
    }

    public long getCUID() {
        return CUID;
    }

    public void setCUID(long CUID) {
        this.CUID = CUID;
    }


    @Override
    public int describeContents() {
        // 0 tells Android no special objects such as file descriptors are flattened.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(GID);
        dest.writeLong(GTypeID);
        dest.writeString(GName);
        dest.writeString(GPic);
        dest.writeInt(AdmLevel);
        dest.writeInt(MTypeID);
        dest.writeLong(CUID);
    }
}
