/*
 * Groups is the contact-book record for one organisation, class or group, and it feeds list
 * display, sorting, selection and parcelling. The methods marked @JSONField(serialize = false) are
 * computed from the stored fields and left out of fastjson output. The sort keys, head text and
 * first-char values come from isHomeGroup, CTypeSNO, SNO, PY and CTypeName, unless a
 * stickHeaderStyle has been set. The display name, remark and default icon can likewise be
 * replaced by an adapterStyle. The selection fields mtypeId and mtypeName feed getMapKey,
 * getSelectName and toGroupPermissionModel. writeToParcel and CREATOR must list the fields in the
 * same order.
 */
package ucux.entity.relation.contact;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import ucux.biz.GroupsBeanBiz;
import ucux.bl.R;
import ucux.enums.GroupPer;
import ucux.impl.IContactBook;
import ucux.impl.IContactBookAdapterStyle;
import ucux.impl.IContactSelect;
import ucux.impl.IContactToGroupPermission;
import ucux.impl.IStickHeader;

/**
 * 组织机构、班级可公开显示的信息（通讯录）
 */
public class Groups implements IContactBook, Parcelable, Cloneable, IContactToGroupPermission, IContactSelect {
    /**
     * GID
     */
    public long GID;
    /**
     * CardNo
     */
    private long cardNo;
    /**
     * CTypeName
     */
    private String CTypeName;
    /**
     * CTypeSNO
     */
    private int CTypeSNO;
    /**
     * GTypeID
     */
    private long GTypeID;
    /**
     * GTypeName
     */
    private String GTypeName;
    /**
     * GTypeSNO
     */
    private int GTypeSNO;
    /**
     * 1 : 集团 ; 2 : 园区 ； 3 : 校区 ； 4：部门 ；5 ：年级 ； 6 ：班级 ； 7 ：组
     */
    private short level;
    /**
     * PGID：上一级群组ID
     */
    private long PGID;
    /**
     * PGName：上一级群组名称
     */
    private String PGName;
    /**
     * RID：地理位置编码ID
     */
    private long RID;
    /**
     * RName：地理位置
     */
    private String RName;
    /**
     * Pic：图标
     */
    private String pic;
    /**
     * Name：名称
     */
    private String name;
    /**
     * PY：拼音
     */
    private String PY;
    /**
     * FName：全称
     */
    private String FName;
    /**
     * desc：别名（我的别名）
     */
    private String desc;
    /**
     * SNO：序号
     */
    private short SNO;
    /**
     * JMode：加入群方式; 0 : 可直接加入；1 : 需要邀请码；2 : 需要审核；3 : 不开放
     */
    public int JMode;
    /**
     * InCode：邀请码
     */
    private String InCode;
    /**
     * 是否在群中
     */
    private boolean inGroup;
    /**
     * 已发出申请
     */
    private boolean requested;
    /**
     * admCnt：管理员数
     */
    private int admCnt;
    /**
     * MemberCnt：成员数
     */
    private int memberCnt;
    /**
     * UnRelateCnt：未关联
     */
    private int unRelateCnt;
    /**
     * AllowSendInfo：可发送短信到通讯录
     */
    private boolean allowSendInfo;
    /**
     * ShowContact：在联系人中显示
     */
    private boolean showContact;
    /**
     * Recommend：推荐加入群组
     */
    private boolean recommend;
    /**
     * IsCust：定制机构
     */
    private boolean IsCust;
    /**
     * AllowCreateGroup：可创建群
     */
    private boolean allowCreateGroup;
    /**
     * 机构扩展属性 (JSON字串)
     */
    private String props;
    /**
     * 所属学段 (字取“学段”编码 Dtl)
     */
    private String phase;
    /**
     * 所属年级 (2代表小2年级, 7代表初1年级)
     */
    private int grade;
    /**
     * 所属班号 (2代表2班，7代表7班)
     */
    private int classNO;
    /**
     * 含有手机号
     */
    private boolean HasSD;

    /**
     * Date
     */
    private Date Date;
    /**
     * SendStudentInfo
     */
    private boolean SendStudentInfo;
    /**
     * ShowHead
     */
    private boolean ShowHead;
    /**
     * JoinBySelf
     */
    private boolean JoinBySelf;


    /**
     * Used by CREATOR. Stored fields keep Java defaults (0, false, null), mtypeName starts as ""
     * and isSelected as false.
     */
    public Groups() {

    }

    /**
     * Copies every persisted field in declaration order. mtypeId, mtypeName, isSelected and both
     * style references keep their defaults.
     */
    public Groups(long GID, long cardNo, String CTypeName, int CTypeSNO, long GTypeID, String GTypeName, int GTypeSNO, short level, long PGID, String PGName, long RID, String RName, String pic, String name, String PY, String FName, String desc, short SNO, int JMode, String InCode, boolean inGroup, boolean requested, int admCnt, int memberCnt, int unRelateCnt, boolean allowSendInfo, boolean showContact, boolean recommend, boolean IsCust, boolean allowCreateGroup, String props, String phase, int grade, int classNO, boolean HasSD, Date Date, boolean SendStudentInfo, boolean ShowHead, boolean JoinBySelf) {
        this.GID = GID;
        this.cardNo = cardNo;
        this.CTypeName = CTypeName;
        this.CTypeSNO = CTypeSNO;
        this.GTypeID = GTypeID;
        this.GTypeName = GTypeName;
        this.GTypeSNO = GTypeSNO;
        this.level = level;
        this.PGID = PGID;
        this.PGName = PGName;
        this.RID = RID;
        this.RName = RName;
        this.pic = pic;
        this.name = name;
        this.PY = PY;
        this.FName = FName;
        this.desc = desc;
        this.SNO = SNO;
        this.JMode = JMode;
        this.InCode = InCode;
        this.inGroup = inGroup;
        this.requested = requested;
        this.admCnt = admCnt;
        this.memberCnt = memberCnt;
        this.unRelateCnt = unRelateCnt;
        this.allowSendInfo = allowSendInfo;
        this.showContact = showContact;
        this.recommend = recommend;
        this.IsCust = IsCust;
        this.allowCreateGroup = allowCreateGroup;
        this.props = props;
        this.phase = phase;
        this.grade = grade;
        this.classNO = classNO;
        this.HasSD = HasSD;
        this.Date = Date;
        this.SendStudentInfo = SendStudentInfo;
        this.ShowHead = ShowHead;
        this.JoinBySelf = JoinBySelf;
    }

    @JSONField(serialize = false)
    @Override
    public int getSortFieldOne() {
        // A home group returns 0; any other group returns CTypeSNO. For example, level 6 with PGID
        // 42 and CTypeSNO 3 gives 3. A non-home group whose CTypeSNO is 0 ties with home groups
        // here.
        return isHomeGroup() ? 0 : CTypeSNO;
    }

    @JSONField(serialize = false)
    @Override
    public int getSortFieldTwo() {
        // This needs both PGID == 0 and level == 1, which is stricter than isHomeGroup. A level-1
        // group with PGID 5 gets 0 from getSortFieldOne but its SNO here.
        return PGID == 0 && level == 1 ? 0 : SNO;
    }

    @Override
    public String getSortFieldThree() {
        // Returns PY as stored, so it can be null if the field was never set.
        return PY;
    }

    /**
     * Not set by the constructor or the parcel, so it is 0 until setMtypeId is called. It shapes
     * getMapKey and the permission model's Param1 and MTypeID.
     */
    long mtypeId;//IContactSelect

    public long getMtypeId() {
        return mtypeId;
    }

    public void setMtypeId(long mtypeId) {
        this.mtypeId = mtypeId;
    }

    /**
     * Starts as "" so getSelectName adds nothing until a type name is set. A null set here would
     * be appended as "null".
     */
    String mtypeName = "";//IContactSelect

    public String getMtypeName() {
        return mtypeName;
    }

    public void setMtypeName(String mtypeName) {
        this.mtypeName = mtypeName;
    }

    @JSONField(serialize = false)
    @Override
    public String getHead() {
        // The head image is the pic field, unchanged.
        return pic;
    }

    @JSONField(serialize = false)
    @Override
    public int sourceType() {
        // Every Groups object reports source type 0.
        return 0;
    }

    /**
     * Selection flag for IContactSelect. It is not written to the parcel, so a parcelled copy
     * starts unselected.
     */
    boolean isSelected = false;

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @JSONField(serialize = false)
    @Override
    public int getDefResId() {
        // An adapterStyle wins outright. Otherwise the GroupsBeanBiz checks run in the order
        // company, school, class, and the first match picks the drawable. The group-chat drawable
        // is the fallback.
        return adapterStyle != null ? adapterStyle.getDefResId() : GroupsBeanBiz.isCompany(this) ? R.drawable.skin_ph_home_company :
                GroupsBeanBiz.isSchool(this) ? R.drawable.skin_ph_home_school :
                        GroupsBeanBiz.isClass(this) ? R.drawable.skin_ph_home_class :
                                R.drawable.skin_contact_groupchat;
    }

    @JSONField(serialize = false)
    @Override
    public String getMainName() {
        // With an adapterStyle the name comes from it, and this object is passed in. Without one
        // it is the raw name field.
        return adapterStyle != null ? adapterStyle.getMainName(this) : name;
    }

    @JSONField(serialize = false)
    @Override
    public String getRemarkName() {
        // Same delegation as getMainName, but the fallback is desc.
        return adapterStyle != null ? adapterStyle.getRemarkName(this) : desc;
    }

    /**
     * Cache for the home-group sort string. It is filled on the first getPYCode call for a home
     * group and then reused.
     */
    private String sortChar = null;

    @JSONField(serialize = false)
    @Override
    public String getPYCode() {
        // Order of precedence: the stickHeaderStyle value, then the cached home-group string, then
        // CTypeName, which may be null.
        String mStr;
        if (stickHeaderStyle != null) {
            mStr = stickHeaderStyle.getPYCode();
        } else if (isHomeGroup()) {
            // home groups sort before everything else: a single char with value 1
            if (TextUtils.isEmpty(sortChar)) {
                // The result has as many chars as this seed string. Each char is zeroed and then
                // the last is incremented, so " " becomes {0} and then {1}, a one-char string of
                // value 1.
                String mLowerString = " ";
                char[] mCharArr = mLowerString.toCharArray();
                for (int i = 0; i < mCharArr.length; i++) {
                    mCharArr[i] = 0;
                }
                ++mCharArr[mCharArr.length - 1];
                sortChar = String.valueOf(mCharArr);
            }
            mStr = sortChar;
        } else {
            mStr = CTypeName;
        }
        return mStr;
    }

    @JSONField(serialize = false)
    public boolean isHomeGroup() {
        // True if either condition holds. Level 1 with PGID 7 is a home group, and so is level 6
        // with PGID 0.
        return level == 1 || PGID == 0;
    }

    @JSONField(serialize = false)
    @Override
    public String getFirstChar() {
        // Default returned when the expression below throws.
        String mStr=" ";
        try {
            // An empty or null CTypeName makes substring throw. The catch then leaves the " "
            // default, as it does if stickHeaderStyle throws. Home groups get a fixed
            // one-character literal.
            mStr=stickHeaderStyle != null ? stickHeaderStyle.getFirstChar() : isHomeGroup() ? "组" : CTypeName.substring(0, 1);
        } catch (Exception e) {
        }
        return mStr;
    }

    @JSONField(serialize = false)
    @Override
    public String getHeaderString() {
        String mStr = " ";
        try {
            // A null CTypeName gives " " here. Home groups get a fixed header literal.
            mStr = stickHeaderStyle != null ? stickHeaderStyle.getHeaderString() : isHomeGroup() ? "组织机构" : CTypeName == null ? " " : CTypeName;
        }catch (Exception e){
            // Reached only if stickHeaderStyle throws. This path returns CTypeName as is, which
            // can be null.
            mStr=CTypeName;
        }
        return mStr;
    }

    @JSONField(serialize = false)
    @Override
    public boolean isShowArrow() {
        // Without an adapterStyle the arrow is shown.
        return adapterStyle != null ? adapterStyle.isShowArrow() : true;
    }

    @Override
    public void setOtherViewStyle(View mMainView) {
        // Without an adapterStyle the view is left untouched.
        if (adapterStyle != null) {
            adapterStyle.setOtherViewStyle(mMainView);
        }
    }

    @Override
    public void setOtherView2Style(TextView mOtherView2) {
        // Same rule as setOtherViewStyle, for the second text view.
        if (adapterStyle != null) {
            adapterStyle.setOtherView2Style(mOtherView2);
        }
    }

    /**
     * Optional display override read by getDefResId, getMainName, getRemarkName, isShowArrow and
     * both view-style methods. It is not parcelled, and clone copies the reference.
     */
    IContactBookAdapterStyle adapterStyle;

    @Override
    public void setAdapterStyle(IContactBookAdapterStyle style) {
        this.adapterStyle = style;
    }

    /**
     * Optional sort and header override read by getPYCode, getFirstChar and getHeaderString. It is
     * not parcelled.
     */
    IStickHeader stickHeaderStyle;

    @Override
    public void setStickHeaderStyle(IStickHeader style) {
        this.stickHeaderStyle = style;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in a fixed order that createFromParcel reads back one for one. Booleans go
        // as 1/0 ints and short fields are widened to int. Adding, removing or reordering a field
        // here needs the same change in the reader.
        dest.writeInt(admCnt);
        dest.writeInt(allowCreateGroup ? 1 : 0);
        dest.writeInt(allowSendInfo ? 1 : 0);
        dest.writeLong(cardNo);
        dest.writeInt(classNO);
        dest.writeString(CTypeName);
        dest.writeInt(CTypeSNO);
        // A null Date is written as 0. The reader maps 0 back to null, so a Date whose time is
        // exactly 0 also returns as null.
        if (Date == null) {
            dest.writeLong(0);
        } else {
            dest.writeLong(getDate().getTime());
        }
        dest.writeString(desc);
        dest.writeString(FName);
        dest.writeLong(GID);
        dest.writeInt(grade);
        dest.writeLong(GTypeID);
        dest.writeString(GTypeName);
        dest.writeInt(GTypeSNO);
        dest.writeInt(HasSD ? 1 : 0);
        dest.writeString(InCode);
        dest.writeInt(inGroup ? 1 : 0);
        dest.writeInt(JMode);
        // level is a short written as int; the reader casts it back.
        dest.writeInt(level);
        dest.writeInt(memberCnt);
        dest.writeString(name);
        dest.writeLong(PGID);
        dest.writeString(PGName);
        dest.writeString(phase);
        dest.writeString(pic);
        dest.writeString(props);
        dest.writeString(PY);
        dest.writeInt(recommend ? 1 : 0);
        dest.writeInt(requested ? 1 : 0);
        dest.writeLong(RID);
        dest.writeString(RName);
        dest.writeInt(showContact ? 1 : 0);
        dest.writeInt(SNO);
        dest.writeInt(unRelateCnt);
        // The last four slots are IsCust, ShowHead, JoinBySelf, SendStudentInfo. This does not
        // follow declaration order, so the reader follows this list.
        dest.writeInt(IsCust ? 1 : 0);
        dest.writeInt(ShowHead ? 1 : 0);
        dest.writeInt(JoinBySelf ? 1 : 0);
        dest.writeInt(SendStudentInfo ? 1 : 0);
    }

    /**
     * Android uses this creator to rebuild Groups objects and arrays from a Parcel.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Groups> CREATOR = new Parcelable.Creator<Groups>() {
        @Override
        public Groups createFromParcel(Parcel in) {
            // Builds from the no-arg constructor and assigns fields directly, in exactly the order
            // writeToParcel used.
            Groups groups = new Groups();
            groups.admCnt = in.readInt();
            // Only a stored 1 reads as true; any other int becomes false.
            groups.allowCreateGroup = in.readInt() == 1;
            groups.allowSendInfo = in.readInt() == 1;
            groups.cardNo = in.readLong();
            groups.classNO = in.readInt();
            groups.CTypeName = in.readString();
            groups.CTypeSNO = in.readInt();
            // The 0 written for a null Date maps back to null here; any other value becomes a Date
            // with that time.
            long _SDate = in.readLong();
            if (_SDate == 0) {
                groups.Date = null;
            } else {
                groups.Date = new Date(_SDate);
            }
            groups.desc = in.readString();
            groups.FName = in.readString();
            groups.GID = in.readLong();
            groups.grade = in.readInt();
            groups.GTypeID = in.readLong();
            groups.GTypeName = in.readString();
            groups.GTypeSNO = in.readInt();
            groups.HasSD = in.readInt() == 1;
            groups.InCode = in.readString();
            groups.inGroup = in.readInt() == 1;
            groups.JMode = in.readInt();
            // Reverses the short-to-int widening done on write; SNO below does the same.
            groups.level = (short) in.readInt();
            groups.memberCnt = in.readInt();
            groups.name = in.readString();
            groups.PGID = in.readLong();
            groups.PGName = in.readString();
            groups.phase = in.readString();
            groups.pic = in.readString();
            groups.props = in.readString();
            groups.PY = in.readString();
            groups.recommend = in.readInt() == 1;
            groups.requested = in.readInt() == 1;
            groups.RID = in.readLong();
            groups.RName = in.readString();
            groups.showContact = in.readInt() == 1;
            groups.SNO = (short) in.readInt();
            groups.unRelateCnt = in.readInt();
            groups.IsCust = in.readInt() == 1;
            groups.ShowHead = in.readInt() == 1;
            groups.JoinBySelf = in.readInt() == 1;
            groups.SendStudentInfo = in.readInt() == 1;
            return groups;
        }

        @Override
        public Groups[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator expects.
            return new Groups[size];
        }
    };

    @Override
    @JSONField(serialize = false)
    public long getPrimaryKey() {
        // GID alone is the primary key, so two objects with the same GID share a key whatever
        // their other fields.
        return GID;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy. Strings, the Date and both style references are
        // shared with the original, so mutating the Date affects both.
        return super.clone();
    }

    @Override
    public GroupPermission toGroupPermissionModel() {
        // GroupPer.Group sets the permission kind. mtypeId goes into both Param1 and MTypeID. The
        // description is taken through getMainName, so an adapterStyle changes it.
        GroupPermission mModel = new GroupPermission();
        mModel.setPer(GroupPer.Group.getValue());
        mModel.setGID(GID);
        mModel.setParam1(mtypeId);
        mModel.setMTypeID(mtypeId);
        mModel.setDesc(getMainName());
        return mModel;
    }

    @Override
    public String getMapKey() {
        // PGID 10, GID 25 and mtypeId 3 give "10_25_3". The same group selected under two mtypeIds
        // therefore gets two distinct keys.
        return PGID + "_" + GID + "_" + mtypeId;
    }

    @Override
    public String getSelectName() {
        // The display name plus mtypeName, with no separator. With the default "" this equals
        // getMainName.
        return getMainName() + mtypeName;
    }

    /**
     * @return GID
     */
    public long getGID() {
        // GID is also public, so it can be read or written without this accessor.
        return GID;
    }

    /**
     * @param GID GID
     */
    public void setGID(long GID) {
        this.GID = GID;
    }

    /**
     * @return CardNo
     */
    public long getCardNo() {
        return cardNo;
    }

    /**
     * @param cardNo CardNo
     */
    public void setCardNo(long cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * @return CTypeName
     */
    public String getCTypeName() {
        return CTypeName;
    }

    /**
     * @param CTypeName CTypeName
     */
    public void setCTypeName(String CTypeName) {
        this.CTypeName = CTypeName;
    }

    /**
     * @return CTypeSNO
     */
    public int getCTypeSNO() {
        return CTypeSNO;
    }

    /**
     * @param CTypeSNO CTypeSNO
     */
    public void setCTypeSNO(int CTypeSNO) {
        // Changes getSortFieldOne for non-home groups only.
        this.CTypeSNO = CTypeSNO;
    }

    /**
     * @return GTypeID
     */
    public long getGTypeID() {
        return GTypeID;
    }

    /**
     * @param GTypeID GTypeID
     */
    public void setGTypeID(long GTypeID) {
        this.GTypeID = GTypeID;
    }

    /**
     * @return GTypeName
     */
    public String getGTypeName() {
        return GTypeName;
    }

    /**
     * @param GTypeName GTypeName
     */
    public void setGTypeName(String GTypeName) {
        this.GTypeName = GTypeName;
    }

    /**
     * @return GTypeSNO
     */
    public int getGTypeSNO() {
        return GTypeSNO;
    }

    /**
     * @param GTypeSNO GTypeSNO
     */
    public void setGTypeSNO(int GTypeSNO) {
        this.GTypeSNO = GTypeSNO;
    }

    /**
     * @return 1 : 集团 ; 2 : 园区 ； 3 : 校区 ； 4：部门 ；5 ：年级 ； 6 ：班级 ； 7 ：组 ： 8 : 课程班
     */
    public short getLevel() {
        return level;
    }

    /**
     * @param level 1 : 集团 ; 2 : 园区 ； 3 : 校区 ； 4：部门 ；5 ：年级 ； 6 ：班级 ； 7 ：组 ： 8 : 课程班
     */
    public void setLevel(short level) {
        // Changing level can change isHomeGroup, and with it sorting, headers and the first char.
        this.level = level;
    }

    /**
     * @return PGID：上一级群组ID
     */
    public long getPGID() {
        return PGID;
    }

    /**
     * @param PGID PGID：上一级群组ID
     */
    public void setPGID(long PGID) {
        // PGID feeds isHomeGroup, getSortFieldTwo and getMapKey, so changing it can move the group
        // in a sorted list.
        this.PGID = PGID;
    }

    /**
     * @return PGName：上一级群组名称
     */
    public String getPGName() {
        return PGName;
    }

    /**
     * @param PGName PGName：上一级群组名称
     */
    public void setPGName(String PGName) {
        this.PGName = PGName;
    }

    /**
     * @return RID：地理位置编码ID
     */
    public long getRID() {
        return RID;
    }

    /**
     * @param RID RID：地理位置编码ID
     */
    public void setRID(long RID) {
        this.RID = RID;
    }

    /**
     * @return RName：地理位置
     */
    public String getRName() {
        return RName;
    }

    /**
     * @param RName RName：地理位置
     */
    public void setRName(String RName) {
        this.RName = RName;
    }

    /**
     * @return Pic：图标
     */
    public String getPic() {
        return pic;
    }

    /**
     * @param pic Pic：图标
     */
    public void setPic(String pic) {
        // The same value is returned by getHead.
        this.pic = pic;
    }

    /**
     * @return Name：名称
     */
    public String getName() {
        return name;
    }

    /**
     * @param name Name：名称
     */
    public void setName(String name) {
        // Used by getMainName only when no adapterStyle is set.
        this.name = name;
    }

    /**
     * @return PY：拼音
     */
    public String getPY() {
        return PY;
    }

    /**
     * @param PY PY：拼音
     */
    public void setPY(String PY) {
        // Used directly as getSortFieldThree.
        this.PY = PY;
    }

    /**
     * @return FName：全称
     */
    public String getFName() {
        return FName;
    }

    /**
     * @param FName FName：全称
     */
    public void setFName(String FName) {
        this.FName = FName;
    }

    /**
     * @return desc：别名（我的别名）
     */
    public String getDesc() {
        return desc;
    }

    /**
     * @param desc desc：别名（我的别名）
     */
    public void setDesc(String desc) {
        // Used by getRemarkName only when no adapterStyle is set.
        this.desc = desc;
    }

    /**
     * @return SNO：序号
     */
    public short getSNO() {
        return SNO;
    }

    /**
     * @param SNO SNO：序号
     */
    public void setSNO(short SNO) {
        // Used by getSortFieldTwo unless PGID is 0 and level is 1.
        this.SNO = SNO;
    }

    /**
     * @return JMode：加入群方式; 0 : 可直接加入；1 : 需要邀请码；2 : 需要审核；3 : 不开放
     */
    public int getJMode() {
        return JMode;
    }

    /**
     * @param JMode JMode：加入群方式; 0 : 可直接加入；1 : 需要邀请码；2 : 需要审核；3 : 不开放
     */
    public void setJMode(int JMode) {
        // JMode is public as well, so this setter is not the only writer.
        this.JMode = JMode;
    }

    /**
     * @return InCode：邀请码
     */
    public String getInCode() {
        return InCode;
    }

    /**
     * @param InCode InCode：邀请码
     */
    public void setInCode(String InCode) {
        this.InCode = InCode;
    }

    /**
     * @return 是否在群中
     */
    public boolean getInGroup() {
        return inGroup;
    }

    /**
     * @param inGroup 是否在群中
     */
    public void setInGroup(boolean inGroup) {
        this.inGroup = inGroup;
    }

    /**
     * @return 已发出申请
     */
    public boolean getRequested() {
        return requested;
    }

    /**
     * @param requested 已发出申请
     */
    public void setRequested(boolean requested) {
        this.requested = requested;
    }

    /**
     * @return admCnt：管理员数
     */
    public int getAdmCnt() {
        return admCnt;
    }

    /**
     * @param admCnt admCnt：管理员数
     */
    public void setAdmCnt(int admCnt) {
        this.admCnt = admCnt;
    }

    /**
     * @return MemberCnt：成员数
     */
    public int getMemberCnt() {
        return memberCnt;
    }

    /**
     * @param memberCnt MemberCnt：成员数
     */
    public void setMemberCnt(int memberCnt) {
        this.memberCnt = memberCnt;
    }

    /**
     * @return UnRelateCnt：未关联
     */
    public int getUnRelateCnt() {
        return unRelateCnt;
    }

    /**
     * @param unRelateCnt UnRelateCnt：未关联
     */
    public void setUnRelateCnt(int unRelateCnt) {
        this.unRelateCnt = unRelateCnt;
    }

    /**
     * @return AllowSendInfo：可发送短信到通讯录
     */
    public boolean getAllowSendInfo() {
        return allowSendInfo;
    }

    /**
     * @param allowSendInfo AllowSendInfo：可发送短信到通讯录
     */
    public void setAllowSendInfo(boolean allowSendInfo) {
        this.allowSendInfo = allowSendInfo;
    }

    /**
     * @return ShowContact：在联系人中显示
     */
    public boolean getShowContact() {
        return showContact;
    }

    /**
     * @param showContact ShowContact：在联系人中显示
     */
    public void setShowContact(boolean showContact) {
        this.showContact = showContact;
    }

    /**
     * @return Recommend：推荐加入群组
     */
    public boolean getRecommend() {
        return recommend;
    }

    /**
     * @param recommend Recommend：推荐加入群组
     */
    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    /**
     * @return IsCust：定制机构
     */
    public boolean getIsCust() {
        return IsCust;
    }

    /**
     * @param IsCust IsCust：定制机构
     */
    public void setIsCust(boolean IsCust) {
        this.IsCust = IsCust;
    }

    /**
     * @return AllowCreateGroup：可创建群
     */
    public boolean getAllowCreateGroup() {
        return allowCreateGroup;
    }

    /**
     * @param allowCreateGroup AllowCreateGroup：可创建群
     */
    public void setAllowCreateGroup(boolean allowCreateGroup) {
        this.allowCreateGroup = allowCreateGroup;
    }

    /**
     * @return 机构扩展属性 (JSON字串)
     */
    public String getProps() {
        return props;
    }

    /**
     * @param props 机构扩展属性 (JSON字串)
     */
    public void setProps(String props) {
        this.props = props;
    }

    /**
     * @return 所属学段 (字取“学段”编码 Dtl)
     */
    public String getPhase() {
        return phase;
    }

    /**
     * @param phase 所属学段 (字取“学段”编码 Dtl)
     */
    public void setPhase(String phase) {
        this.phase = phase;
    }

    /**
     * @return 所属年级 (2代表小2年级, 7代表初1年级)
     */
    public int getGrade() {
        return grade;
    }

    /**
     * @param grade 所属年级 (2代表小2年级, 7代表初1年级)
     */
    public void setGrade(int grade) {
        this.grade = grade;
    }

    /**
     * @return 所属班号 (2代表2班，7代表7班)
     */
    public int getClassNO() {
        return classNO;
    }

    /**
     * @param classNO 所属班号 (2代表2班，7代表7班)
     */
    public void setClassNO(int classNO) {
        this.classNO = classNO;
    }

    /**
     * @return 含有手机号
     */
    public boolean getHasSD() {
        return HasSD;
    }

    /**
     * @param HasSD 含有手机号
     */
    public void setHasSD(boolean HasSD) {
        this.HasSD = HasSD;
    }

    /**
     * @return Date
     */
    public Date getDate() {
        // Returns the stored Date reference itself, which clones of this object also share.
        return Date;
    }

    /**
     * @param Date Date
     */
    public void setDate(Date Date) {
        // A null set here is parcelled as 0 and read back as null.
        this.Date = Date;
    }

    /**
     * @return SendStudentInfo
     */
    public boolean getSendStudentInfo() {
        return SendStudentInfo;
    }

    /**
     * @param SendStudentInfo SendStudentInfo
     */
    public void setSendStudentInfo(boolean SendStudentInfo) {
        this.SendStudentInfo = SendStudentInfo;
    }

    /**
     * @return ShowHead
     */
    public boolean getShowHead() {
        return ShowHead;
    }

    /**
     * @param ShowHead ShowHead
     */
    public void setShowHead(boolean ShowHead) {
        this.ShowHead = ShowHead;
    }

    /**
     * @return JoinBySelf
     */
    public boolean getJoinBySelf() {
        return JoinBySelf;
    }

    /**
     * @param JoinBySelf JoinBySelf
     */
    public void setJoinBySelf(boolean JoinBySelf) {
        this.JoinBySelf = JoinBySelf;
    }
}
