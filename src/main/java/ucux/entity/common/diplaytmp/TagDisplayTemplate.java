/*
 * Extends the title-bar block with TagDisplayItem rows; getTemplateType overrides the base -1.
 */
package ucux.entity.common.diplaytmp;

import java.util.List;

/**
 * Template 3: coloured tags.
 */
public class TagDisplayTemplate extends BaseDisplayTemplate {
    public List<TagDisplayItem> Items;

    @Override
    public int getTemplateType() {
        return 3;
    }
}
