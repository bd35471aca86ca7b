package ucux.entity.common.diplaytmp;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.mgr.cpt.ISnoCpt;

/**
 * An image of an image strip, with an optional link.
 */
public class ImgGrpDisplayItem implements ISnoCpt {
    public int SNO;
    public String ThumbImg;
    public String Action;

    @Override
    @JSONField(deserialize = false, serialize = false)
    public int getCptSNO() {
        return this.SNO;
    }
}
