package ucux.entity.common.diplaytmp;

import java.util.List;

/**
 * Template 1: a strip of images; ImgGrpAction is the link of the whole strip and of the images
 * that have none.
 */
public class ImgGrpDisplayTemplate extends BaseDisplayTemplate {
    public String ImgGrpAction;
    public List<ImgGrpDisplayItem> Items;

    @Override
    public int getTemplateType() {
        return 1;
    }
}
