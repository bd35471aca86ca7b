/*
 * Represents one entry of a shared value list: a type ID, an integer value and a display name,
 * plus a nullable id. Through ISingleLine it offers Val as the primary key and Name as the title.
 * Through Parcelable it can be passed between Android components, writing and reading its fields
 * in one fixed order.
 */
package ucux.entity.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.impl.ISingleLine;

/**
 * 统一值列表
 */
public class ValueListApiModel implements ISingleLine, Parcelable {
    private Long id;

    // 类型标识
    private int TypeID;
    // 值
    private int Val;
    // 名称
    private String Name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @JSONField(serialize = false)
    @Override
    public long getPrimaryKey() {
        // Widens the int value to long. TypeID is not part of the key, so entries of different
        // types with the same Val share a key.
        return Val;
    }

    @JSONField(serialize = false)
    @Override
    public String getTitle() {
        return Name;
    }

    public int getTypeID() {
        return TypeID;
    }

    public void setTypeID(int TypeID) {
        this.TypeID = TypeID;
    }

    public int getVal() {
        return Val;
    }

    public void setVal(int Val) {
        this.Val = Val;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public ValueListApiModel(Long id, int TypeID, int Val, String Name) {
        this.id = id;
        this.TypeID = TypeID;
        this.Val = Val;
        this.Name = Name;
    }

    public ValueListApiModel() {
    }

    @JSONField(serialize = false)
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue accepts a null id, unlike writeLong. The order id, Val, Name, TypeID must
        // match createFromParcel exactly, because a Parcel is read by position and swapping two
        // writes would shift every later field.
        dest.writeValue(this.id);
        dest.writeInt(this.Val);
        dest.writeString(this.Name);
        dest.writeInt(this.TypeID);
    }

    public static final Parcelable.Creator<ValueListApiModel> CREATOR = new Parcelable.Creator<ValueListApiModel>() {
        @Override
        public ValueListApiModel createFromParcel(Parcel source) {
            ValueListApiModel mAddr = new ValueListApiModel();
            // Reads back in the same order as writeToParcel; the id is read as a boxed value, so a
            // null written there comes back as null.
            mAddr.id = (Long) source.readValue(Long.class.getClassLoader());
            mAddr.Val = source.readInt();
            mAddr.Name = source.readString();
            mAddr.TypeID = source.readInt();
            return mAddr;
        }

        @Override
        public ValueListApiModel[] newArray(int size) {
            // Needed by Parcelable for array creation; every element starts as null.
            return new ValueListApiModel[size];
        }
    };
}
