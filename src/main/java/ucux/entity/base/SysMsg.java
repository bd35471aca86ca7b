/*
 * Represents one system message whose flat fields become a content object for SystemMessageData.
 * getBaseContent builds that object lazily: when Cont is empty it assembles a SysMsgContent from
 * Title, Desc, Date, DescExt, Pic and Url, and otherwise it parses Cont according to Type.
 * getContentType applies the same emptiness test, so the type it reports matches the content that
 * gets built.
 */
package ucux.entity.base;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrovio.util.Util_stringKt;

import java.util.Date;

import ucux.entity.content.BaseContent;
import ucux.entity.content.SysMsgContent;
import ucux.enums.ContentType;

public class SysMsg implements SystemMessageData{

    public SysMsg(long MsgID, long UID, String Pic, String Title, String Desc, String DescExt, int CmdType, String Url, Date Date, int Type, String Cont) {
        this.MsgID = MsgID;
        this.UID = UID;
        this.Pic = Pic;
        this.Title = Title;
        this.Desc = Desc;
        this.DescExt = DescExt;
        this.CmdType = CmdType;
        this.Url = Url;
        this.Date = Date;
        this.Type = Type;
        this.Cont = Cont;
    }

    public SysMsg() {
    }

    @Override
    public long getMsgID() {
        return MsgID;
    }

    public void setMsgID(long MsgID) {
        this.MsgID = MsgID;
    }


    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public String getDescExt() {
        return DescExt;
    }

    public void setDescExt(String DescExt) {
        this.DescExt = DescExt;
    }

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

    public Date getDate() {
        return Date;
    }

    public void setDate(Date Date) {
        this.Date = Date;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getCont() {
        return Cont;
    }

    public void setCont(String Cont) {
        this.Cont = Cont;
    }

    /**
     * The result is cached in baseContent on the first call, and later changes to Cont, Type or
     * the other fields do not rebuild it. UID and CmdType are not copied into the built content.
     */
    @Override
    @JSONField(deserialize = false, serialize = false)
    public BaseContent getBaseContent(){
        if(baseContent == null){
            boolean emptyCont = Util_stringKt.isNullOrEmpty(Cont);
            if(emptyCont){
                SysMsgContent sysMsgContent = new SysMsgContent();
                sysMsgContent.setTitle(this.Title);
                sysMsgContent.setDesc(this.Desc);
                sysMsgContent.setDate(this.Date);
                sysMsgContent.setDescExt(this.DescExt);
                sysMsgContent.setThumbImg(this.Pic);
                sysMsgContent.setUrl(this.Url);
                baseContent = sysMsgContent;
            }else{
                // Type is converted through ContentType.valueOf to choose how the Cont string is
                // parsed.
                baseContent = BaseContent.toRealContent(ContentType.valueOf(this.Type),this.Cont);
            }
        }
        return baseContent;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public int getContentType() {
        // Reports 17 whenever Cont is null or empty, which matches the SysMsgContent branch of
        // getBaseContent, and the stored Type otherwise; for example, an empty Cont with Type 3
        // reports 17.
        return Util_stringKt.isNullOrEmpty(Cont)?17:Type;
    }

    /**
     * Cache for getBaseContent; the annotation tells fastjson neither to write it nor to fill it
     * from input.
     */
    @JSONField(deserialize = false, serialize = false)
    private BaseContent baseContent;

    /**
     * Public fields behind the accessors above; the eleven-argument constructor sets each of them
     * but leaves baseContent null.
     */
    public long MsgID;
    public long UID;
    public String Pic;
    public String Title;
    public String Desc;
    public String DescExt;
    public int CmdType;
    public String Url;
    public Date Date;
    public int Type;
    public String Cont;

}
