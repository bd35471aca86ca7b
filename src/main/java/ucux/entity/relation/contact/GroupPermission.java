/*
 * Models one group permission entry keyed by GID, MTypeID, Per and two long parameters.
 * Implementing the contact-book, selection, sort and to-permission interfaces lets it appear in
 * contact lists and selection screens. Display methods return fixed values or the description. The
 * style setters and view-style hooks have empty bodies, so injected styles are dropped, and only
 * the selection flag changes through the interfaces. Parceling writes Desc, GID, MTypeID, Param1,
 * Param2 and Per, and CREATOR reads them back in that order. id, OtherGIDs, IsHide, name,
 * selection and the cached sort string do not survive a parcel round trip.
 */
package ucux.entity.relation.contact;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ucux.bl.R;
import ucux.impl.IContactBook;
import ucux.impl.IContactBookAdapterStyle;
import ucux.impl.IContactSelect;
import ucux.impl.IContactSort;
import ucux.impl.IContactToGroupPermission;
import ucux.impl.IStickHeader;

/**
 * 群权限
 */
public class GroupPermission implements Parcelable, IContactBook, IContactSelect, IContactToGroupPermission, IContactSort
{
    private Long id;


    private long GID;
    private long MTypeID;
    private int Per;
    private long Param1;
    private long Param2;
    private String Desc;
    private String OtherGIDs;
    private boolean IsHide;


    private String name;
    /**
     * Selection state; it defaults to false and is not written to a parcel.
     */
    boolean isSelected = false;
    /**
     * Lazy cache for getPYCode, null until the first call.
     */
    private String sortChar = null;

    public GroupPermission()
    {
    }

    public GroupPermission(Long id, long GID, long MTypeID, int Per, long Param1, long Param2, String Desc, String OtherGIDs, boolean IsHide)
    {
        this.id = id;
        this.GID = GID;
        this.MTypeID = MTypeID;
        this.Per = Per;
        this.Param1 = Param1;
        this.Param2 = Param2;
        this.Desc = Desc;
        this.OtherGIDs = OtherGIDs;
        this.IsHide = IsHide;
    }

    @Override
    public int getSortFieldOne()
    {
        return 0;
    }

    @Override
    public int getSortFieldTwo()
    {
        return 0;
    }

    @Override
    public String getSortFieldThree()
    {
        // Sorting by the third key uses the cached code from getPYCode, which is the same for
        // every instance.
        return getPYCode();
    }

    @Override
    public String getPYCode()
    {
        // On a null or empty cache, it copies the one-space template into a char array and
        // overwrites each char with code zero. The cached result is therefore a single NUL
        // character. sortChar is assigned nowhere else, so every call returns that value.
        if (TextUtils.isEmpty(sortChar))
        {
            String strCode = " ";
            char[] cha = strCode.toCharArray();
            for (int i = 0; i < cha.length; i++) {
                cha[i] = (char) 0;
            }
            sortChar = new String(cha);
        }
        return sortChar;
    }

    /**
     * name is independent of Desc; getMainName and getSelectName both return Desc, not name.
     */
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public String getFirstChar()
    {
        return " ";
    }

    @Override
    public String getHeaderString()
    {
        return " ";
    }

    @Override
    public long getPrimaryKey() {
        // A null id, as after unparceling, maps to key 0.
        return this.id == null ? 0 :this.id;
    }

    @Override
    public String getHead() {
        return "";
    }

    @Override
    public int getDefResId()
    {
        // Always uses the group placeholder, because setAdapterStyle ignores any style passed in.
        return R.drawable.placeholder_group;
    }

    @Override
    public String getMainName()
    {
        return Desc;
    }

    @Override
    public String getRemarkName()
    {
        return "";
    }

    @Override
    public int sourceType()
    {
        return 0;
    }

    @Override
    public boolean isShowArrow()
    {
        return false;
    }

    @Override
    public boolean isSelected()
    {
        return isSelected;
    }

    @Override
    public void setSelected(boolean isSelected)
    {
        this.isSelected = isSelected;
    }

    @Override
    public void setOtherViewStyle(View tv)
    {

    }

    @Override
    public void setOtherView2Style(TextView tv)
    {

    }

    @Override
    public void setAdapterStyle(IContactBookAdapterStyle adapterStyle)
    {

    }

    @Override
    public void setStickHeaderStyle(IStickHeader stickHeaderStyle)
    {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public GroupPermission toGroupPermissionModel()
    {
        // Returns this same instance, not a copy, so changes made through the result affect this
        // object.
        return  this;
    }

    @Override
    public String getMapKey()
    {
        // Fields are joined with underscores except between Param2 and Per. For example, GID 5,
        // MTypeID 2, Param1 0, Param2 1 and Per 3 give "5_2_0_13".
        return GID +"_"+MTypeID+"_"+Param1+"_"+Param2+Per;
    }

    @Override
    public String getSelectName()
    {
        return Desc;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in createFromParcel: Desc first, then the four
        // longs, then Per as an int.
        dest.writeString(Desc);
        dest.writeLong(GID);
        dest.writeLong(MTypeID);
        dest.writeLong(Param1);
        dest.writeLong(Param2);
        dest.writeInt(Per);
    }

    public static final Parcelable.Creator<GroupPermission> CREATOR = new Parcelable.Creator<GroupPermission>() {
        @Override
        public GroupPermission createFromParcel(Parcel source) {
            // Starts from the no-argument constructor, so id stays null, IsHide false and
            // OtherGIDs null.
            GroupPermission mAddr = new GroupPermission();
            mAddr.Desc = source.readString();
            mAddr.GID = source.readLong();
            mAddr.MTypeID = source.readLong();
            mAddr.Param1 = source.readLong();
            mAddr.Param2 = source.readLong();
            mAddr.Per = source.readInt();
            return mAddr;
        }

        @Override
        public GroupPermission[] newArray(int size) {
            return new GroupPermission[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public long getMTypeID() {
        return MTypeID;
    }

    public void setMTypeID(long MTypeID) {
        this.MTypeID = MTypeID;
    }

    public int getPer() {
        return Per;
    }

    public void setPer(int Per) {
        this.Per = Per;
    }

    public long getParam1() {
        return Param1;
    }

    public void setParam1(long Param1) {
        this.Param1 = Param1;
    }

    public long getParam2() {
        return Param2;
    }

    public void setParam2(long Param2) {
        this.Param2 = Param2;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public String getOtherGIDs() {
        return OtherGIDs;
    }

    public void setOtherGIDs(String OtherGIDs) {
        this.OtherGIDs = OtherGIDs;
    }

    public boolean getIsHide() {
        return IsHide;
    }

    public void setIsHide(boolean IsHide) {
        this.IsHide = IsHide;
    }

}
