/*
 * Pairs a group's GroupSD with a paged PageViewModel of Member entries; both are plain references
 * that stay null until set.
 */
package ucux.entity.relation.contact;

import ucux.entity.session.sd.GroupSD;
import ucux.pb.PageViewModel;

public class GroupMember {

    private GroupSD GroupSD;
    private PageViewModel<Member> members;

    public GroupSD getGroupSD() {
        return GroupSD;
    }

    public void setGroupSD(GroupSD groupSD) {
        GroupSD = groupSD;
    }

    public PageViewModel<Member> getMembers() {
        return members;
    }

    public void setMembers(PageViewModel<Member> members) {
        this.members = members;
    }
}
