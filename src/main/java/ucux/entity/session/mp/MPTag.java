/*
 * Wraps a tag's tagID, Name and SNO and lets Android pass it between components as a Parcelable.
 * getID, getMenuName and getCptSNO report those same three fields to the interfaces it implements.
 */
package ucux.entity.session.mp;

import android.os.Parcel;
import android.os.Parcelable;

import ucux.impl.ICategoryMenuView;
import ucux.mgr.cpt.ISnoCpt;

public class MPTag implements ICategoryMenuView,ISnoCpt,Parcelable {
    private long tagID;
    private String Name;

    @Override
    public long getID() {
        return this.tagID;
    }

    @Override
    public String getMenuName() {
        return this.Name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order tagID, Name, SNO must match the read order in createFromParcel. Adding
        // or reordering a field on one side misreads every value after it.
        dest.writeLong(tagID);
        dest.writeString(Name);
        dest.writeInt(SNO);
    }

    public static final Parcelable.Creator<MPTag> CREATOR=new Parcelable.Creator<MPTag>() {
        //从Parcel中读取数据，返回MPTag对象
        public MPTag createFromParcel(Parcel source) {
            // Fills the fields directly after the no-argument constructor, which this anonymous
            // class can do because it is nested in MPTag.
            MPTag mAddr = new MPTag();
            mAddr.tagID=source.readLong();
            mAddr.Name=source.readString();
            mAddr.SNO=source.readInt();
            return mAddr;
        }
        public MPTag[] newArray(int size) {
            return new MPTag[size];
        }
    };
    private int SNO;
    @Override
    public int getCptSNO() {
        return SNO;
    }
    public MPTag(long tagID, String Name, int SNO) {
        this.tagID = tagID;
        this.Name = Name;
        this.SNO = SNO;
    }
    public MPTag() { }

    public long getTagID() { return this.tagID; }
    public void setTagID(long tagID) { this.tagID=tagID; }
    public String getName() { return this.Name; }
    public void setName(String Name) { this.Name=Name; }

    public void setSNO(int SNO) {
        this.SNO = SNO;
    }

    public int getSNO() {
        return SNO;
    }
}
