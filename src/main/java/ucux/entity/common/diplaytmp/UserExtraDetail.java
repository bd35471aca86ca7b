/*
 * Holds a display template as JSON text together with a numeric kind, and parses it into the
 * matching BaseDisplayTemplate subclass on every call without caching.
 */
package ucux.entity.common.diplaytmp;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrovio.integration.converter.FastJsonKt;

import ucux.mgr.cpt.ISnoCpt;

public class UserExtraDetail implements ISnoCpt {

    public int SNO;
    public String Template;
    public int TemplateType;
    @Override
    @JSONField(deserialize = false, serialize = false)
    public int getCptSNO(){
        return this.SNO;
    }

    public BaseDisplayTemplate parseToTemplate() {
        // Kind 3 maps to TagDisplayTemplate, 2 to MsgDisplayTemplate, 1 to ImgGrpDisplayTemplate
        // and 0 to NormalDisplayTemplate. Any other value returns null, so callers must handle
        // null.
        if (this.TemplateType == 3) {
            return FastJsonKt.toObject(this.Template, TagDisplayTemplate.class);
        }
        else if (this.TemplateType == 2) {
            return FastJsonKt.toObject(this.Template, MsgDisplayTemplate.class);
        }
        else if (this.TemplateType == 1) {
            return FastJsonKt.toObject(this.Template, ImgGrpDisplayTemplate.class);
        }
        else if (this.TemplateType == 0) {
            return FastJsonKt.toObject(this.Template, NormalDisplayTemplate.class);
        }
        return null;
    }
}
