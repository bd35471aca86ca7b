/*
 * Extends the title-bar block with MsgDisplayItem rows; getTemplateType overrides the base -1.
 */
package ucux.entity.common.diplaytmp;

import java.util.List;

/**
 * Template 2: message rows.
 */
public class MsgDisplayTemplate extends BaseDisplayTemplate {
    public List<MsgDisplayItem> Items;

    @Override
    public int getTemplateType() {
        return 2;
    }
}
