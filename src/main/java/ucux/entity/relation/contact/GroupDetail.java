package ucux.entity.relation.contact;

import java.util.List;

/**
 * Everything the group detail page shows: the group, its display rows and its action buttons.
 */
public class GroupDetail {
    public Groups Group;
    public List<GroupDisplay> GroupDisplay;
    public List<GroupButton> GroupButtons;
}
