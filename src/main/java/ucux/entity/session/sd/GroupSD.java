/*
 * Pairs a group with its AppSD session entry as two independently set fields with plain accessors.
 */
package ucux.entity.session.sd;

import ucux.entity.relation.contact.Groups;

public class GroupSD {
    private Groups Group;
    private AppSD SD;

    public AppSD getSD() {
        return SD;
    }

    public void setSD(AppSD sD) {
        SD = sD;
    }

    public Groups getGroup() {
        return Group;
    }

    public void setGroup(Groups group) {
        Group = group;
    }
}
