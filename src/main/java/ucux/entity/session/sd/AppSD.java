/*
 * Holds one session entry as a bean that fastjson and Java serialization can fill, and adapts it
 * to ISessionAdapter for display. The getSession* methods are marked to be skipped by fastjson and
 * derive display values from the stored fields. The description and sort number depend on whether
 * sdType equals SDType.Custom. The background color is parsed from a hex string, and the default
 * icon is picked from sdType and SDID. Several stored fields are exposed twice, through a plain
 * getter and through an interface method under another name, such as Tips as the mark text and Url
 * as the command.
 */
package ucux.entity.session.sd;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

import ucux.bl.R;
import ucux.enums.SDType;
import ucux.impl.ISessionAdapter;
import ucux.lib.util.DateFormater;

public class AppSD implements ISessionAdapter, Serializable {

    /**
     * Fixed so that Java serialization keeps accepting stored instances while the field layout
     * stays compatible; changing it makes earlier serialized data unreadable.
     */
    private static final long serialVersionUID = 8495779145937193114L;

    /**
     * Session id, returned by getID and, as text, by getSessionKey; getSessionDefaultIcon also
     * matches it against fixed values.
     */
    private long SDID;

    /**
     * Raw session type code, compared against the SDType.Custom and SDType.MP values and converted
     * by SDType.valueOf in getSessionType.
     */
    private int sdType;

    /**
     * 业务 ID
     */
    private long BID;

    /**
     * 是否合并为一条会话
     */
    private boolean Fold;

    /**
     * 提示级别
     */
    private int TipLevel;

    /**
     * 配置信息
     */
    private String Config;

    /**
     * 会话标题
     */
    private String Title;

    /**
     * 底标提示语
     */
    private String Tips;

    /**
     * 底标提示语颜色
     */
    private String TipsColor;

    /**
     * 会话图标
     */
    private String Pic;

    /**
     * 标题颜色
     */
    private String TitleColor;

    /**
     * 背景颜色
     */
    private String BgColor;

    private int CmdType;

    /**
     * Returned by getCmd as the session's command string.
     */
    private String Url;

    /**
     * Used in place of Desc as the session description when sdType is the Custom type.
     */
    private String CusDesc;

    private Date CusDate;

    private int FollowST;

    private String SDWarn;

    /**
     * 消息描述
     */
    private String Desc;

    private int unReadCnt;

    private Date date;

    /**
     * Sort number reported by getSessionSNO for every type except Custom.
     */
    private int SNO;

    /**
     * Copies each of the 22 arguments into the field of the same name with no checks, so callers
     * must pass them in exactly this order; many neighbouring parameters share a type, such as the
     * run of Strings, and a swapped pair still compiles.
     */
    public AppSD(long SDID, int sdType, long BID, boolean Fold, int TipLevel,
                 String Config, String Title, String Tips, String TipsColor, String Pic,
                 String TitleColor, String BgColor, int CmdType, String Url, String CusDesc,
                 Date CusDate, int FollowST, String SDWarn, String Desc, int unReadCnt, Date date, int SNO) {
        this.SDID = SDID;
        this.sdType = sdType;
        this.BID = BID;
        this.Fold = Fold;
        this.TipLevel = TipLevel;
        this.Config = Config;
        this.Title = Title;
        this.Tips = Tips;
        this.TipsColor = TipsColor;
        this.Pic = Pic;
        this.TitleColor = TitleColor;
        this.BgColor = BgColor;
        this.CmdType = CmdType;
        this.Url = Url;
        this.CusDesc = CusDesc;
        this.CusDate = CusDate;
        this.FollowST = FollowST;
        this.SDWarn = SDWarn;
        this.Desc = Desc;
        this.unReadCnt = unReadCnt;
        this.date = date;
        this.SNO = SNO;
    }

    /**
     * Leaves every field at its default, for fastjson and similar reflective builders that create
     * the object first and then fill it through setters.
     */
    public AppSD() {

    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getSessionDesc() {
        // Custom sessions show CusDesc; every other type shows Desc, and a null value is passed
        // through unchanged.
        return sdType == SDType.Custom.getValue() ? CusDesc : Desc;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getCmd() {
        return Url;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getSessionSNO() {
        // Custom sessions report Integer.MAX_VALUE whatever their SNO, a value greater than or
        // equal to every stored sort number.
        return sdType == SDType.Custom.getValue() ? Integer.MAX_VALUE : SNO;
    }

    @JSONField(serialize = false, deserialize = false)
    @NotNull
    @Override
    public String getSessionKey() {
        return String.valueOf(SDID);
    }

    @Override
    public long getID() {
        return SDID;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getSessionTitleColor() {
        return TitleColor;
    }

    @JSONField(serialize = false, deserialize = false)
    @Override
    public int getSessionBgColor() {
        // Starts fully transparent (alpha 0), which is also the result for a null or empty
        // BgColor.
        int color = 0x00000000;
        try {
            // BgColor is stored without the leading '#', so it is added here; for example "FF0000"
            // becomes "#FF0000", which Color.parseColor turns into opaque red 0xFFFF0000. A string
            // parseColor rejects is logged by printStackTrace and leaves the transparent default.
            if (!TextUtils.isEmpty(BgColor))
                color = Color.parseColor("#" + BgColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getSessionBadgeType() {
        return TipLevel;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getSessionUnreadCnt() {
        return unReadCnt;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getSessionIconUrl() {
        return Pic;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getSessionTitle() {
        return Title;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getSessionDateText() {
        // Formats date, not CusDate, for every session type, Custom included.
        return DateFormater.toFriendlyString(date);
    }

    @JSONField(serialize = false, deserialize = false)
    @Override
    public SDType getSessionType() {
        return SDType.valueOf(sdType);
    }

    public long getSDID() {
        return SDID;
    }

    public void setSDID(long SDID) {
        this.SDID = SDID;
    }

    public int getSDType() {
        return sdType;
    }

    public void setSDType(int sdType) {
        this.sdType = sdType;
    }

    @Override
    public long getBID() {
        return BID;
    }

    public void setBID(long BID) {
        this.BID = BID;
    }

    public boolean getFold() {
        return Fold;
    }

    public void setFold(boolean Fold) {
        this.Fold = Fold;
    }

    public int getTipLevel() {
        return TipLevel;
    }

    public void setTipLevel(int TipLevel) {
        this.TipLevel = TipLevel;
    }

    public String getConfig() {
        return Config;
    }

    public void setConfig(String Config) {
        this.Config = Config;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }


    /**
     * Tips serves as the mark text, and TipsColor below as the mark background color; getTips and
     * getTipsColor at the end of the class return the same two fields.
     */
    @Override
    public String getSessionMarkText() {
        return Tips;
    }

    public void setTips(String Tips) {
        this.Tips = Tips;
    }

    @Override
    public String getSessionMarkBackgroundColor() {
        return TipsColor;
    }

    public void setTipsColor(String TipsColor) {
        this.TipsColor = TipsColor;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }

    public String getTitleColor() {
        return TitleColor;
    }

    public void setTitleColor(String TitleColor) {
        this.TitleColor = TitleColor;
    }

    public String getBgColor() {
        return BgColor;
    }

    public void setBgColor(String BgColor) {
        this.BgColor = BgColor;
    }

    @Override
    public int getCmdType() {
        return CmdType;
    }

    public void setCmdType(int CmdType) {
        this.CmdType = CmdType;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public String getCusDesc() {
        return CusDesc;
    }

    public void setCusDesc(String CusDesc) {
        this.CusDesc = CusDesc;
    }

    public Date getCusDate() {
        return CusDate;
    }

    public void setCusDate(Date CusDate) {
        this.CusDate = CusDate;
    }

    public int getFollowST() {
        return FollowST;
    }

    public void setFollowST(int FollowST) {
        this.FollowST = FollowST;
    }

    public String getSDWarn() {
        return SDWarn;
    }

    public void setSDWarn(String SDWarn) {
        this.SDWarn = SDWarn;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public int getUnReadCnt() {
        return unReadCnt;
    }

    public void setUnReadCnt(int unReadCnt) {
        this.unReadCnt = unReadCnt;
    }

    @Override
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public int getSNO() {
        return SNO;
    }

    public void setSNO(int SNO) {
        this.SNO = SNO;
    }

    @JSONField(serialize = false, deserialize = false)
    @Override
    public int getSessionDefaultIcon() {
        // The checks run in order, so an MP-type session gets skin_ph_home_subscribe whatever its
        // SDID. Otherwise SDID 100, 200 and 99 select skin_ph_home_friend_noti,
        // skin_ph_home_group_noti and skin_ph_home_sys_msg, and any other id falls back to
        // skin_ph_home_company. For example, sdType MP with SDID 100 yields the subscribe
        // drawable, while a non-MP session with SDID 7 yields the company drawable.
        return sdType == SDType.MP.getValue() ? R.drawable.skin_ph_home_subscribe :
                SDID == 100L ? R.drawable.skin_ph_home_friend_noti :
                        SDID == 200L ? R.drawable.skin_ph_home_group_noti :
                                SDID == 99L ? R.drawable.skin_ph_home_sys_msg :
                                        R.drawable.skin_ph_home_company;
    }

    /**
     * Plain bean accessors for fastjson; the interface getters above return the same Tips and
     * TipsColor values.
     */
    public String getTips() {
        return Tips;
    }

    public String getTipsColor() {
        return TipsColor;
    }
}
