package ucux.entity.common.diplaytmp;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A block of the contact detail page: a title bar (title, subtitle, link) over content that each
 * template kind lays out its own way.
 */
public class BaseDisplayTemplate {
    public String Title;
    public String SubTitle;
    public String Action;

    /** Which kind of template this is, as UserExtraDetail.TemplateType numbers them. */
    @JSONField(serialize = false)
    public int getTemplateType() {
        return -1;
    }
}
