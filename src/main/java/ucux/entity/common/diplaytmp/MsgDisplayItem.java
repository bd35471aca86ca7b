/*
 * Carries one message display row and turns its Cont text into an InfoContent on demand. The
 * result is cached in a field that JSON skips, and getCptSNO exposes SNO for ISnoCpt.
 */
package ucux.entity.common.diplaytmp;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_stringKt;

import java.util.Date;

import ucux.entity.content.InfoContent;
import ucux.enums.ContentType;
import ucux.mgr.cpt.ISnoCpt;

public class MsgDisplayItem implements ISnoCpt {
    public int SNO;
    public String Action;
    public String Title;
    public String SubTitle;
    public String Cont;
    public String ThumbImg;
    public Date Date;
    public ContentType ContType;

    @Override
    @JSONField(deserialize = false, serialize = false)
    public int getCptSNO() {
        return this.SNO;
    }

    @JSONField(deserialize = false, serialize = false)
    private InfoContent _realContentEntity;

    @JSONField(serialize = false)
    public InfoContent getRealContent() {
        // Parsing happens once. After a result is cached, later calls return it even if Cont
        // changes. When Cont is empty, nothing is parsed and the cached value, null at first, is
        // returned.
        if (!Util_stringKt.isNullOrEmpty(Cont) && this._realContentEntity == null) {
            try {
                _realContentEntity = FastJsonKt.toObject(this.Cont, InfoContent.class);
            } catch (Exception e) {
                e.printStackTrace();
                // If Cont does not parse as InfoContent, the raw text becomes the Desc of an
                // otherwise empty InfoContent, so callers still receive something to show.
                _realContentEntity = new InfoContent();
                _realContentEntity.setDesc(Cont);
            }
        }
        return _realContentEntity;
    }
}
