/*
 * One reply under a course comment, with the same author, parent and JSON-string body fields as
 * CourseComment but no course or section titles and no nested replies.
 */
package ucux.live.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrovio.integration.converter.FastJsonKt;

import java.util.Date;

import ucux.entity.content.InfoContent;

public class CourseReply {
    public long BID;

    public long BRID;

    public long BUID;

    public long CommID;

    public String Cont;

    public int ContType;

    public Date Date;

    public long GID;

    public boolean IsDel;

    public long PCommID;

    public String PDesc;

    public long PUID;

    public String PUName;

    public int Scence;

    public long UID;

    public String UName;

    public String UPic;

    @JSONField(serialize = false)
    public InfoContent infoContent;

    /**
     * Returns the cached infoContent when it is set; otherwise parses Cont on each call without
     * caching, and yields an empty InfoContent when Cont is null or empty.
     */
    @JSONField(serialize = false)
    public InfoContent getInfoContent(){
        if (this.infoContent != null)
            return this.infoContent;
        if (!TextUtils.isEmpty(Cont)){
            return FastJsonKt.toObject(Cont, InfoContent.class);
        }else{
            return new InfoContent();
        }
    }
}
