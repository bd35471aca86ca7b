package ucux.entity.common.diplaytmp;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.mgr.cpt.ISnoCpt;

/**
 * A label (Title) and value (SubTitle) row, with an optional link.
 */
public class NormalDisplayItem implements ISnoCpt {
    public int SNO;
    public String Title;
    public String SubTitle;
    public String Action;

    @Override
    @JSONField(deserialize = false, serialize = false)
    public int getCptSNO() {
        return this.SNO;
    }
}
