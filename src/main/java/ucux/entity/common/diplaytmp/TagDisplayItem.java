package ucux.entity.common.diplaytmp;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.mgr.cpt.ISnoCpt;

/**
 * A tag: its text and its colours as hex RGB without the '#'.
 */
public class TagDisplayItem implements ISnoCpt {
    public int SNO;
    public String Title;
    public String BackgroundColor;
    public String FontColor;
    public String Action;

    @Override
    @JSONField(deserialize = false, serialize = false)
    public int getCptSNO() {
        return this.SNO;
    }
}
