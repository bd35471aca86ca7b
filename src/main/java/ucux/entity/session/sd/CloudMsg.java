/*
 * Represents one stored cloud message as a SystemMessageData item, keeping its content type code
 * and raw content string. getBaseContent turns Type and Cont into a typed BaseContent on first
 * call through ContentType.valueOf and BaseContent.toRealContent. It then caches the result in a
 * field excluded from JSON. The public fields are mirrored by plain getters and setters for
 * bean-style mapping.
 */
package ucux.entity.session.sd;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import ucux.entity.base.SystemMessageData;
import ucux.entity.content.BaseContent;
import ucux.enums.ContentType;

public class CloudMsg implements SystemMessageData {
    public long CloudMsgID;

    public long UID;

    public long CloudID;

    public long SDID;

    public Date Date;

    /**
     * ContentType
     */
    public int Type;

    public String Cont;

    /**
     * Cache filled by getBaseContent; setType and setCont do not reset it, so after the first
     * successful call later changes to those fields are not reflected in the returned content.
     */
    @JSONField(serialize = false, deserialize = false)
    private BaseContent baseContent;

    /**
     * Assigns each argument to its field; baseContent stays null until getBaseContent is first
     * called.
     */
    public CloudMsg(long CloudMsgID,
                    long UID,
                    long CloudID,
                    long SDID,
                    Date Date,
                    int Type, String Cont) {
        this.CloudMsgID = CloudMsgID;
        this.UID = UID;
        this.CloudID = CloudID;
        this.SDID = SDID;
        this.Date = Date;
        this.Type = Type;
        this.Cont = Cont;
    }

    /**
     * Empty constructor for fastjson and other reflective builders, which set the fields
     * afterwards.
     */
    public CloudMsg() {

    }

    /**
     * The interface accessors are excluded from JSON, so only the stored fields are read and
     * written.
     */
    @JSONField(serialize = false, deserialize = false)
    @Override
    public long getMsgID() {
        return CloudMsgID;
    }

    @JSONField(serialize = false, deserialize = false)
    @Override
    public int getContentType() {
        return Type;
    }

    @JSONField(serialize = false, deserialize = false)
    @Override
    public BaseContent getBaseContent() {
        if (baseContent == null) {
            // Conversion runs once per instance; if toRealContent returns null the cache stays
            // null and the conversion is attempted again on the next call.
            baseContent = BaseContent.toRealContent(ContentType.valueOf(Type), Cont);
        }
        return baseContent;
    }

    public long getCloudMsgID() {
        return CloudMsgID;
    }

    public void setCloudMsgID(long CloudMsgID) {
        this.CloudMsgID = CloudMsgID;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public long getCloudID() {
        return CloudID;
    }

    public void setCloudID(long CloudID) {
        this.CloudID = CloudID;
    }

    public long getSDID() {
        return SDID;
    }

    public void setSDID(long SDID) {
        this.SDID = SDID;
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
}
