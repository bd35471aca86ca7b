package ucux.entity.relation.contact;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrovio.util.Util_stringKt;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import ucux.bl.R;
import ucux.entity.dao.GroupsDao;
import ucux.entity.relation.IContactSearchDisplay;
import ucux.enums.GroupPer;
import ucux.impl.IContactBook;
import ucux.impl.IContactBookAdapterStyle;
import ucux.impl.IContactSelect;
import ucux.impl.IContactToGroupPermission;
import ucux.impl.IStickHeader;
import ucux.mgr.db.DBManager;

@Entity
public class Member implements IContactBook, Cloneable, IContactToGroupPermission, IContactSelect, IContactSearchDisplay {

    @Id(autoincrement = true)
    private Long id;

    private long MID;
    private long GID;
    private short MTypeID;
    private String MTypeName;

    private String name;
    private String title;
    private String GTitle;
    private String PTel;
    private String PTitle;

    private long childMID;
    private long UID;
    private String UCode;
    private String UName;

    private String tel;
    private String pic;
    private String PY;

    private int appST;
    private int admLevel;
    private boolean banned;
    private boolean allowSendInfo;

    private String props;
    private boolean MParent;

    private boolean isSelected = false;
    @JSONField(deserialize = false,serialize = false)
    private String contactSearchDesc = null;

    public int TelDisplay;

    @Override
    @JSONField(serialize = false)
    public int getSortFieldOne() {
        return 0;
    }

    @Override
    @JSONField(serialize = false)
    public int getSortFieldTwo() {
        return 0;
    }

    @Override
    public String getSortFieldThree() {
        return PY;
    }

    @Override
    @JSONField(serialize = false)
    public String getHead() {
        return pic;
    }

    @Override
    @JSONField(serialize = false)
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean b) {
        this.isSelected = b;
    }

    @Override
    @JSONField(serialize = false)
    public int getDefResId() {
        return R.drawable.skin_ph_avatar;
    }

    @Override
    @JSONField(serialize = false)
    public String getMainName() {
        return name;
    }

    @Override
    @JSONField(serialize = false)
    public String getRemarkName() {
        return (title + " " + GTitle).trim();
    }

    @Override
    @JSONField(serialize = false)
    public String getPYCode() {
        return PY;
    }

    @Override
    @JSONField(serialize = false)
    public String getFirstChar() {
        return TextUtils.isEmpty(PY)?" ":PY.substring(0, 1);
    }

    @Override
    @JSONField(serialize = false)
    public String getHeaderString() {
        return String.valueOf(getFirstChar());
    }

    @Override
    @JSONField(serialize = false)
    public int sourceType() {
        return 0;
    }

    @Override
    @JSONField(serialize = false)
    public boolean isShowArrow() {
        return false;
    }

    @Override
    public void setOtherViewStyle(View otherView) {

    }

    @Override
    public void setOtherView2Style(TextView otherView2) {

    }

    @Override
    public void setAdapterStyle(IContactBookAdapterStyle adapterStyle) {

    }

    @Override
    public void setStickHeaderStyle(IStickHeader headerStyle) {

    }

    @Override
    @JSONField(serialize = false)
    public long getPrimaryKey() {
        return MID;
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    @Override
    public GroupPermission toGroupPermissionModel() {
        GroupPermission model=new GroupPermission();
        model.setPer(GroupPer.Member.getValue());
        model.setGID(GID);
        model.setMTypeID(MTypeID);
        model.setParam1(MID);
        model.setDesc(name);
        return model;
    }

    @Override
    public String getMapKey() {
        return MID+"_"+GID+"_"+MTypeID;
    }

    @Override
    public String getSelectName() {
        return  this.getMainName();
    }
    @Generated(hash = 1179206345)
    public Member(Long id, long MID, long GID, short MTypeID, String MTypeName,
            String name, String title, String GTitle, String PTel, String PTitle,
            long childMID, long UID, String UCode, String UName, String tel,
            String pic, String PY, int appST, int admLevel, boolean banned,
            boolean allowSendInfo, String props, boolean MParent, int TelDisplay) {
        this.id = id;
        this.MID = MID;
        this.GID = GID;
        this.MTypeID = MTypeID;
        this.MTypeName = MTypeName;
        this.name = name;
        this.title = title;
        this.GTitle = GTitle;
        this.PTel = PTel;
        this.PTitle = PTitle;
        this.childMID = childMID;
        this.UID = UID;
        this.UCode = UCode;
        this.UName = UName;
        this.tel = tel;
        this.pic = pic;
        this.PY = PY;
        this.appST = appST;
        this.admLevel = admLevel;
        this.banned = banned;
        this.allowSendInfo = allowSendInfo;
        this.props = props;
        this.MParent = MParent;
        this.TelDisplay = TelDisplay;
    }
    @Generated(hash = 935619510)
    public Member() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public long getMID() {
        return this.MID;
    }
    public void setMID(long MID) {
        this.MID = MID;
    }
    public long getGID() {
        return this.GID;
    }
    public void setGID(long GID) {
        this.GID = GID;
    }
    public short getMTypeID() {
        return this.MTypeID;
    }
    public void setMTypeID(short MTypeID) {
        this.MTypeID = MTypeID;
    }
    public String getMTypeName() {
        return this.MTypeName;
    }
    public void setMTypeName(String MTypeName) {
        this.MTypeName = MTypeName;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getTitle() {
        return this.title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getGTitle() {
        return this.GTitle;
    }
    public void setGTitle(String GTitle) {
        this.GTitle = GTitle;
    }
    public String getPTel() {
        return this.PTel;
    }
    public void setPTel(String PTel) {
        this.PTel = PTel;
    }
    public String getPTitle() {
        return this.PTitle;
    }
    public void setPTitle(String PTitle) {
        this.PTitle = PTitle;
    }
    public long getChildMID() {
        return this.childMID;
    }
    public void setChildMID(long childMID) {
        this.childMID = childMID;
    }
    public long getUID() {
        return this.UID;
    }
    public void setUID(long UID) {
        this.UID = UID;
    }
    public String getUCode() {
        return this.UCode;
    }
    public void setUCode(String UCode) {
        this.UCode = UCode;
    }
    public String getUName() {
        return this.UName;
    }
    public void setUName(String UName) {
        this.UName = UName;
    }
    public String getTel() {
        return this.tel;
    }
    public void setTel(String tel) {
        this.tel = tel;
    }
    public String getPic() {
        return this.pic;
    }
    public void setPic(String pic) {
        this.pic = pic;
    }
    public String getPY() {
        return this.PY;
    }
    public void setPY(String PY) {
        this.PY = PY;
    }
    public int getAppST() {
        return this.appST;
    }
    public void setAppST(int appST) {
        this.appST = appST;
    }
    public int getAdmLevel() {
        return this.admLevel;
    }
    public void setAdmLevel(int admLevel) {
        this.admLevel = admLevel;
    }
    public boolean getBanned() {
        return this.banned;
    }
    public void setBanned(boolean banned) {
        this.banned = banned;
    }
    public boolean getAllowSendInfo() {
        return this.allowSendInfo;
    }
    public void setAllowSendInfo(boolean allowSendInfo) {
        this.allowSendInfo = allowSendInfo;
    }
    public String getProps() {
        return this.props;
    }
    public void setProps(String props) {
        this.props = props;
    }
    public boolean getMParent() {
        return this.MParent;
    }
    public void setMParent(boolean MParent) {
        this.MParent = MParent;
    }
    @Override
    @JSONField(serialize = false,deserialize = false)
    public String getContactSearchHead() {
        return pic;
    }

    @Override
    @JSONField(serialize = false,deserialize = false)
    public String getContactSearchTitle() {
        return Util_stringKt.isNullOrEmpty(title)?name:name+"_"+title;
    }

    @Override
    @JSONField(serialize = false,deserialize = false)
    public String getContactSearchDesc() {
        if(Util_stringKt.isNullOrEmpty(contactSearchDesc)) {
            GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
            Groups tmp=dao.queryBuilder().where(GroupsDao.Properties.GID.eq(GID)).unique();
            if(tmp!=null) {
                if (tmp.getPGID() > 0) {
                    Groups pgroup = dao.queryBuilder().where(GroupsDao.Properties.GID.eq(tmp.getPGID())).unique();
                    if(pgroup!=null){
                        contactSearchDesc= pgroup.getName() + "_" + tmp.getName();
                    }else{
                        contactSearchDesc=tmp.getName();
                    }
                } else {
                    contactSearchDesc=tmp.getName();
                }
            }
        }
        return contactSearchDesc;
    }

    @Override
    @JSONField(serialize = false,deserialize = false)
    public String getContactSearchTypeText() {
        return MTypeName;
    }

    @Override
    public String getContactSearchKey() {
        return GID+"_"+MID;
    }

    public int getTelDisplay() {
        return this.TelDisplay;
    }

    public void setTelDisplay(int TelDisplay) {
        this.TelDisplay = TelDisplay;
    }
}
