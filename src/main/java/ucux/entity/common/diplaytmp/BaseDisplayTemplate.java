package ucux.entity.common.diplaytmp;

/**
 * A block of the contact detail page: a title bar (title, subtitle, link) over content that each
 * template kind lays out its own way.
 */
public class BaseDisplayTemplate {
    public String Title;
    public String SubTitle;
    public String Action;
}
