/*
 * Holds a user's message alert preferences: switches for notifications, sound, vibration, all-day
 * receipt, location sharing and stranger messages, plus a receive window stored as two time
 * strings. A fresh instance has every switch on and the window from "08:00" to "22:00". Parcelable
 * writes the six switches as one byte each with the two strings in between, and CREATOR reads them
 * back in the same order. clone gives a shallow field-by-field copy.
 */
package ucux.entity.relation.user;

import android.os.Parcel;
import android.os.Parcelable;

public class UserMsgSetting implements Parcelable , Cloneable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format: four flag bytes, the from-time, the to-time, then two
        // more flag bytes. createFromParcel must read in exactly this sequence.
        dest.writeByte((byte) (this.IsAllowNotifi ? 1:0));
        dest.writeByte((byte) (this.IsAllowVoice ? 1:0));
        dest.writeByte((byte) (this.IsAllowVibra ? 1:0));
        dest.writeByte((byte) (this.IsAllDay ? 1:0));
        dest.writeString(this.rvMsgTimeFrom);
        dest.writeString(this.rvMsgTimeTo);
        dest.writeByte((byte) (this.shareLocation ? 1:0));
        dest.writeByte((byte) (this.rvStrangerMsg ? 1:0));
    }

    public static final Parcelable.Creator<UserMsgSetting> CREATOR = new Parcelable.Creator<UserMsgSetting>() {
        @Override
        public UserMsgSetting createFromParcel(Parcel source) {
            // Every field initializer is overwritten from the parcel, so a time written as null
            // comes back null rather than as its default.
            UserMsgSetting mSet = new UserMsgSetting();
            mSet.IsAllowNotifi = (source.readByte() != 0);
            mSet.IsAllowVoice  = (source.readByte() != 0);
            mSet.IsAllowVibra  = (source.readByte() != 0);
            mSet.IsAllDay      = (source.readByte() != 0);
            mSet.rvMsgTimeFrom = source.readString();
            mSet.rvMsgTimeTo   = source.readString();
            mSet.shareLocation = (source.readByte() != 0);
            mSet.rvStrangerMsg = (source.readByte() != 0);

            return mSet;
        }

        @Override
        public UserMsgSetting[] newArray(int size) {
            return new UserMsgSetting[size];
        }
    };

    /**
     * 是否允许新消息通知
     */
    private boolean IsAllowNotifi = true;

    /**
     * 是否允许声音提示
     */
    private boolean IsAllowVoice = true;

    /**
     * 是否允许震动提示
     */
    private boolean IsAllowVibra = true;

    /**
     * 全天接收信息
     */
    private boolean IsAllDay = true;

    /**
     * 接收消息开始时间
     */
    private String rvMsgTimeFrom = "08:00";

    /**
     * 接收消息结束时间
     */
    private String rvMsgTimeTo = "22:00";

    private boolean shareLocation = true;
    private boolean rvStrangerMsg = true;


    public boolean isIsAllowNotifi() {
        return IsAllowNotifi;
    }

    public void setIsAllowNotifi(boolean IsAllowNotifi) {
        this.IsAllowNotifi = IsAllowNotifi;
    }

    public boolean isIsAllowVoice() {
        return IsAllowVoice;
    }

    public void setIsAllowVoice(boolean IsAllowVoice) {
        this.IsAllowVoice = IsAllowVoice;
    }

    public boolean isIsAllowVibra() {
        return IsAllowVibra;
    }

    public void setIsAllowVibra(boolean IsAllowVibra) {
        this.IsAllowVibra = IsAllowVibra;
    }

    public boolean isIsAllDay() {
        return IsAllDay;
    }

    public void setIsAllDay(boolean IsAllDay) {
        this.IsAllDay = IsAllDay;
    }

    public String getRvMsgTimeFrom() {
        return rvMsgTimeFrom;
    }

    /**
     * Stored as given, with no format check.
     */
    public void setRvMsgTimeFrom(String MsgTimeFrom) {
        this.rvMsgTimeFrom = MsgTimeFrom;
    }

    public String getRvMsgTimeTo() {
        return rvMsgTimeTo;
    }

    public void setRvMsgTimeTo(String MsgTimeTo) {
        this.rvMsgTimeTo = MsgTimeTo;
    }

    public boolean isShareLocation() {
        return shareLocation;
    }

    public void setShareLocation(boolean shareLocation) {
        this.shareLocation = shareLocation;
    }

    public boolean isRvStrangerMsg() {
        return rvStrangerMsg;
    }

    public void setRvStrangerMsg(boolean rvStrangerMsg) {
        this.rvStrangerMsg = rvStrangerMsg;
    }

    /**
     * super.clone copies each field, and sharing the two Strings is harmless because String is
     * immutable. Since the class implements Cloneable, Object.clone does not throw here, so the
     * null return is not reached; callers cast the Object result.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (Exception e) {
        }
        return null;
    }
}
