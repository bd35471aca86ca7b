/*
 * Holds one user's profile fields and presents them through two list-display contracts:
 * IContactBook for contact rows and IMenuWithImg for menu items with an image. The interface
 * methods either reuse fields, return fixed values or do nothing. getPrimaryKey gives UID. getHead
 * and getPicUrl give pic. getMainName, getTitle and getSortFieldThree give name, and getRemarkName
 * and getSubTitle give desc. Each interface method carries @JSONField with serialize and
 * deserialize off, so fastjson maps the object only through the plain accessor pairs at the end.
 * The fixed serialVersionUID makes Java serialization compare this constant instead of one
 * computed from the class shape.
 */
package ucux.entity.relation.user;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import ucux.bl.R;
import ucux.impl.IContactBook;
import ucux.impl.IContactBookAdapterStyle;
import ucux.impl.IMenuWithImg;
import ucux.impl.IStickHeader;

public class User implements IContactBook, Serializable, IMenuWithImg {

    private static final long serialVersionUID = -6781598024633147402L;

    private long UID;
    private String code;
    private String name;
    private String tel;
    private int gender;
    private String pic;
    private String desc;
    private long RID;
    /**
     * getTel returns tel whether this flag is true or false; nothing in this class reads the flag.
     */
    private boolean IsHideTelToStranger;
    private String RName;
    private String Members;
    private String Key;
    private String Email;

    /**
     * Assigns all thirteen fields in declaration order without checks; code, name and tel are
     * adjacent strings, as are pic and desc, so swapped arguments compile without error.
     */
    public User(long mUID, String mCode, String mName, String mTel, int mGender, String mPic, String mDesc, long mRID, boolean mIsHideTelToStranger, String mRName, String mMembers, String mKey, String mEmail) {
        UID = mUID;
        code = mCode;
        name = mName;
        tel = mTel;
        gender = mGender;
        pic = mPic;
        desc = mDesc;
        RID = mRID;
        IsHideTelToStranger = mIsHideTelToStranger;
        RName = mRName;
        Members = mMembers;
        Key = mKey;
        Email = mEmail;
    }
    /**
     * Leaves every field at its Java default (0, false or null), so getMainName, getTitle and
     * getHead return null until setters run.
     */
    public User(){}


    @JSONField(deserialize = false, serialize = false)
    @Override
    public String getPYCode() {
        return "";
    }

    /**
     * Returns a one-character space rather than the empty string that getPYCode and
     * getHeaderString return, so taking its first character never fails.
     */
    @JSONField(deserialize = false, serialize = false)
    @Override
    public String getFirstChar() {
        return " ";
    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public String getHeaderString() {
        return "";
    }

    /**
     * Excluded from JSON so UID is not emitted twice; the value is the same one getUID and setUID
     * handle.
     */
    @JSONField(deserialize = false, serialize = false)
    @Override
    public long getPrimaryKey() {
        return UID;
    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public String getHead() {
        return pic;
    }

    /**
     * Fallback avatar drawable; getDefResID below returns the same resource.
     */
    @JSONField(deserialize = false, serialize = false)
    @Override
    public int getDefResId() {
        return R.drawable.skin_ph_avatar;
    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public String getMainName() {
        return name;
    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public String getRemarkName() {
        return desc;
    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public int sourceType() {
        return 0;
    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public boolean isShowArrow() {
        return false;
    }

    /**
     * Selection is not kept: setSelected below discards its argument, so this stays false after
     * any call.
     */
    @JSONField(deserialize = false, serialize = false)
    @Override
    public boolean isSelected() {
        return false;
    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public void setSelected(boolean isSelected) {
    }

    /**
     * This and the next three style hooks leave the given view, adapter style or sticky header
     * untouched.
     */
    @JSONField(deserialize = false, serialize = false)
    @Override
    public void setOtherViewStyle(View otherView) {

    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public void setOtherView2Style(TextView otherView) {

    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public void setAdapterStyle(IContactBookAdapterStyle adapterStyle) {

    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public void setStickHeaderStyle(IStickHeader stickHeader) {

    }

    /**
     * Returns desc, as getRemarkName does; getDescMaxLines below limits it to one line.
     */
    @JSONField(deserialize = false, serialize = false)

    @Override
    public String getSubTitle() {
        return desc;
    }

    @JSONField(deserialize = false, serialize = false)

    @Override
    public int getDescMaxLines() {
        return 1;
    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public String getTitle() {
        return name;
    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public String getPicUrl() {
        return pic;
    }

    /**
     * Differs from getDefResId only in letter case, so the two are separate methods, and each
     * returns the same drawable.
     */
    @JSONField(deserialize = false, serialize = false)

    @Override
    public int getDefResID() {
        return R.drawable.skin_ph_avatar;
    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public boolean showRightArrow() {
        return false;
    }

    /**
     * Both numeric sort keys are 0 for every User, so any comparison between Users on them ties,
     * and only the name from getSortFieldThree can differ.
     */
    @JSONField(deserialize = false, serialize = false)
    @Override
    public int getSortFieldOne() {
        return 0;
    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public int getSortFieldTwo() {
        return 0;
    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public String getSortFieldThree() {
        return name;
    }

    /**
     * Plain accessors without JSON annotations; with the interface methods excluded, these define
     * what fastjson reads and writes.
     */
    public long getUID() { return UID; }
    public void setUID(long UID) { this.UID = UID; }
    public String getCode() { return code; }
    public void setCode(String Code) { this.code = Code; }
    public String getName() { return name; }
    public void setName(String Name) { this.name = Name; }
    public String getTel() { return tel; }
    public void setTel(String Tel) { this.tel = Tel; }
    public int getGender() { return gender; }
    public void setGender(int Gender) { this.gender = Gender; }
    public String getPic() { return pic; }
    public void setPic(String Pic) { this.pic = Pic; }
    public String getDesc() { return desc; }
    public void setDesc(String Desc) { this.desc = Desc; }
    public long getRID() { return RID; }
    public void setRID(long RID) { this.RID = RID; }
    public boolean getIsHideTelToStranger() { return IsHideTelToStranger; }
    public void setIsHideTelToStranger(boolean IsHideTelToStranger) { this.IsHideTelToStranger = IsHideTelToStranger; }
    public String getRName() { return RName; }
    public void setRName(String RName) { this.RName = RName; }
    public String getMembers() { return Members; }
    public void setMembers(String Members) { this.Members = Members; }
    public String getKey() { return Key; }
    public void setKey(String Key) { this.Key = Key; }
    public String getEmail() { return Email; }
    public void setEmail(String Email) { this.Email = Email; }

}
