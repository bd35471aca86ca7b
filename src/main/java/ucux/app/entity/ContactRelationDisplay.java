/*
 * A mutable holder without logic: both fields stay null until set, and the setters keep the given
 * member and list exactly as passed, without copying them.
 */
package ucux.app.entity;

import java.util.List;

import ucux.entity.relation.user.UserFamilyMember;

/**
 * 我的家庭：一个孩子及其家长
 */
public class ContactRelationDisplay {

    private UserFamilyMember child;
    private List<UserFamilyMember> parents;

    public UserFamilyMember getChild() {
        return child;
    }

    public void setChild(UserFamilyMember child) {
        this.child = child;
    }

    public List<UserFamilyMember> getParents() {
        return parents;
    }

    public void setParents(List<UserFamilyMember> parents) {
        this.parents = parents;
    }
}
