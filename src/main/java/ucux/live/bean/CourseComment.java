/*
 * One comment on a course as parsed from JSON, with author, parent and nested SubComments fields,
 * whose body is a JSON string in Cont. getInfoContent turns that string into an InfoContent on
 * demand.
 */
package ucux.live.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrovio.integration.converter.FastJsonKt;

import java.util.Date;
import java.util.List;

import ucux.entity.content.InfoContent;

public class CourseComment {
    public long BID;

    public long BRID;

    public long BUID;

    public long CommID;

    public String Cont;

    public int ContType;

    public String CourseTitle;

    public Date Date;

    public long GID;

    public boolean IsDel;

    public long PCommID;

    public String PDesc;

    public long PUID;

    public String PUName;

    public int Scence;

    public String SectionTitle;

    public long UID;

    public List<CourseReply> SubComments;

    public String UName;

    public String UPic;

    /**
     * Cached parsed body that is never written to JSON; when set, getInfoContent returns it
     * instead of parsing Cont.
     */
    @JSONField(serialize = false)
    public InfoContent infoContent;

    /**
     * Without a cached value, each call parses Cont again and does not store the result; a null or
     * empty Cont yields a new empty InfoContent.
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
