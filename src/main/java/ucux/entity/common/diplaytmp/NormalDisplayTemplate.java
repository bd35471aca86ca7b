/*
 * Extends the title-bar block with NormalDisplayItem rows; getTemplateType overrides the base -1.
 */
package ucux.entity.common.diplaytmp;

import java.util.List;

/**
 * Template 0: label and value rows.
 */
public class NormalDisplayTemplate extends BaseDisplayTemplate {
    public List<NormalDisplayItem> Items;

    @Override
    public int getTemplateType() {
        return 0;
    }
}
