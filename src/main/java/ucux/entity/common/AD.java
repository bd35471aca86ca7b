/*
 * Carries one advertisement and serves it through two interfaces, ICourseHomeAd and ADData, by
 * mapping their getters onto the same fields. getConverUrl and getImageUrl both return Thumb, and
 * getUrl and getLinkUrl both return Url, so one assignment feeds both views. Those mapped getters,
 * plus getTitle, are marked so fastjson neither writes nor reads them; the fields are public, and
 * values can also be set through the setters or the all-field constructor.
 */
package ucux.entity.common;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import ucux.impl.ADData;
import ucux.impl.ICourseHomeAd;

/**
 * One instance can be handed to code expecting either interface; both read the same mutable
 * fields.
 */
public class AD implements ICourseHomeAd, ADData {
    public long       ADID;
    public long       ADSpaceID;
    public int        TypeID;
    public Date       Start;
    public Date       End;
    public String     Title;
    public String     Thumb;
    public String     Url;
    public String     Desc;
    public short      SNO;
    public int        ADSrc;
    public String     ViewUrl;
    public String     ClickUrl;
    public String     DeeplinkUrl;
    public int        AutoCloseTime;

    /**
     * Assigns every argument to the field of the same name; the parameters shadow the fields,
     * which is why each assignment goes through this.
     */
    public AD(long ADID, long ADSpaceID, int TypeID, Date Start, Date End, String Title, String Thumb, String Url, String Desc, short SNO, int ADSrc, String ViewUrl, String ClickUrl, String DeeplinkUrl, int AutoCloseTime) {
        this.ADID = ADID;
        this.ADSpaceID = ADSpaceID;
        this.TypeID = TypeID;
        this.Start = Start;
        this.End = End;
        this.Title = Title;
        this.Thumb = Thumb;
        this.Url = Url;
        this.Desc = Desc;
        this.SNO = SNO;
        this.ADSrc = ADSrc;
        this.ViewUrl = ViewUrl;
        this.ClickUrl = ClickUrl;
        this.DeeplinkUrl = DeeplinkUrl;
        this.AutoCloseTime = AutoCloseTime;
    }

    /**
     * Leaves every field at its default (0, null) so a deserializer can create the object and fill
     * it afterwards.
     */
    public AD() {
    }

    /**
     * Excluded from fastjson both ways, so this getter adds no JSON property; Url is still
     * reachable through the public field and setUrl.
     */
    @JSONField(serialize = false, deserialize = false)
    @Override
    public String getUrl() {
        return Url;
    }

    @JSONField(serialize = false, deserialize = false)
    @Override
    public String getConverUrl() {
        return Thumb;
    }

    @JSONField(serialize = false, deserialize = false)
    @Override
    public String getTitle() {
        return Title;
    }

    public long getADID() {
        return ADID;
    }

    public void setADID(long ADID) {
        this.ADID = ADID;
    }

    public int getTypeID() {
        return TypeID;
    }

    public void setTypeID(int typeID) {
        TypeID = typeID;
    }

    public Date getStart() {
        return Start;
    }

    public void setStart(Date start) {
        Start = start;
    }

    public Date getEnd() {
        return End;
    }

    public void setEnd(Date end) {
        End = end;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getThumb() {
        return Thumb;
    }

    public void setThumb(String thumb) {
        Thumb = thumb;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public short getSNO() {
        return SNO;
    }

    public void setSNO(short SNO) {
        this.SNO = SNO;
    }

    public int getAutoCloseTime() {
        return AutoCloseTime;
    }

    public void setAutoCloseTime(int autoCloseTime) {
        AutoCloseTime = autoCloseTime;
    }

    @Override
    public int getADSrc() {
        return ADSrc;
    }

    public void setADSrc(int ADSrc) {
        this.ADSrc = ADSrc;
    }

    @Override
    public String getViewUrl() {
        return ViewUrl;
    }

    public void setViewUrl(String viewUrl) {
        ViewUrl = viewUrl;
    }

    @Override
    public String getClickUrl() {
        return ClickUrl;
    }

    public void setClickUrl(String clickUrl) {
        ClickUrl = clickUrl;
    }

    /**
     * Same source as getConverUrl; changing Thumb changes both results.
     */
    @JSONField(serialize = false, deserialize = false)
    @Override
    public String getImageUrl() {
        return Thumb;
    }

    /**
     * Same source as getUrl, so the link and the URL can never differ.
     */
    @JSONField(serialize = false, deserialize = false)
    @Override
    public String getLinkUrl() {
        return Url;
    }

    @Override
    public String getDeeplinkUrl() {
        return DeeplinkUrl;
    }

    public void setDeeplinkUrl(String deeplinkUrl) {
        DeeplinkUrl = deeplinkUrl;
    }

    public long getADSpaceID() {
        return ADSpaceID;
    }

    public void setADSpaceID(long ADSpaceID) {
        this.ADSpaceID = ADSpaceID;
    }
}
