package ucux.entity.relation.contact;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.annotation.JSONField;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

import ucux.bl.R;
import ucux.entity.relation.IContactSearchDisplay;
import ucux.entity.relation.user.User;
import ucux.impl.IContactBook;
import ucux.impl.IContactBookAdapterStyle;
import ucux.impl.IContactSelect;
import ucux.impl.IContactToGroupPermission;
import ucux.impl.IStickHeader;

@Entity
public class UserFriend implements IContactBook, Cloneable, IContactToGroupPermission, IContactSelect, IContactSearchDisplay {
    @Id
    @Unique
    private long FID;

    private long FUID;
    private String FCode;
    private String FName;
    private String tel;
    private String pic;
    private String desc;
    private String RName;
    private String remark;
    //key 拼音简码
    private String PY;

    private boolean isSelected = false;
    IContactBookAdapterStyle adapterStyle;

    @Override
    @JSONField(serialize = false,deserialize = false)
    public int getSortFieldOne() {
        return 100;
    }

    @Override
    @JSONField(serialize = false,deserialize = false)
    public int getSortFieldTwo() {
        return 100;
    }

    @Override
    @JSONField(serialize = false,deserialize = false)
    public String getSortFieldThree() {
        return PY;
    }

    @Override
    @JSONField(serialize = false,deserialize = false)
    public String getHead() {
        return pic;
    }

    @Override
    @JSONField(serialize = false,deserialize = false)
    public int getDefResId() {
        return R.drawable.skin_ph_avatar;
    }

    @Override
    @JSONField(serialize = false,deserialize = false)
    public String getMainName() {
        return TextUtils.isEmpty(remark)?FName:remark;
    }

    @Override
    @JSONField(serialize = false,deserialize = false)
    public String getRemarkName() {
        return remark;
    }

    @Override
    @JSONField(serialize = false,deserialize = false)
    public String getPYCode() {
        return PY;
    }

    @Override
    @JSONField(serialize = false,deserialize = false)
    public String getFirstChar() {
        return TextUtils.isEmpty(PY)?" ":PY.substring(0, 1);
    }

    @Override
    @JSONField(serialize = false,deserialize = false)
    public boolean isShowArrow() {
        return false;
    }

    @Override
    @JSONField(serialize = false,deserialize = false)
    public int sourceType() {
        return 0;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean b) {
        isSelected = b;
    }

    @Override
    @JSONField(serialize = false,deserialize = false)
    public String getHeaderString() {
        return String.valueOf(getFirstChar());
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
        return FID;
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    @Override
    public GroupPermission toGroupPermissionModel() {
        return null;
    }

    @Override
    public String getMapKey() {
        return FID+"";
    }

    @Override
    public String getSelectName() {
        return  this.getMainName();
    }

    public User toUser(){
        User model=new User();
        model.setUID(FUID);
        model.setCode(FCode);
        model.setName(FName);
        model.setTel(tel);
        model.setPic(pic);
        model.setDesc(desc);
        return model;
    }
    @Generated(hash = 630255178)
    public UserFriend(long FID, long FUID, String FCode, String FName, String tel,
            String pic, String desc, String RName, String remark, String PY) {
        this.FID = FID;
        this.FUID = FUID;
        this.FCode = FCode;
        this.FName = FName;
        this.tel = tel;
        this.pic = pic;
        this.desc = desc;
        this.RName = RName;
        this.remark = remark;
        this.PY = PY;
    }
    @Generated(hash = 1908096643)
    public UserFriend() {
    }
    public long getFID() {
        return this.FID;
    }
    public void setFID(long FID) {
        this.FID = FID;
    }
    public long getFUID() {
        return this.FUID;
    }
    public void setFUID(long FUID) {
        this.FUID = FUID;
    }
    public String getFCode() {
        return this.FCode;
    }
    public void setFCode(String FCode) {
        this.FCode = FCode;
    }
    public String getFName() {
        return this.FName;
    }
    public void setFName(String FName) {
        this.FName = FName;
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
    public String getDesc() {
        return this.desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public String getRName() {
        return this.RName;
    }
    public void setRName(String RName) {
        this.RName = RName;
    }
    public String getRemark() {
        return this.remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getPY() {
        return this.PY;
    }
    public void setPY(String PY) {
        this.PY = PY;
    }

    @Override
    @JSONField(serialize = false,deserialize = false)
    public String getContactSearchHead() {
        return pic;
    }

    @Override
    @JSONField(serialize = false,deserialize = false)
    public String getContactSearchTitle() {
        return getMainName();
    }

    @Override
    @JSONField(serialize = false,deserialize = false)
    public String getContactSearchDesc() {
        return null;
    }

    @Override
    @JSONField(serialize = false,deserialize = false)
    public String getContactSearchTypeText() {
        return "好友";
    }

    @Override
    public String getContactSearchKey() {
        return FID+"";
    }
}
