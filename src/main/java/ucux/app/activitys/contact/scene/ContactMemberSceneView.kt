package ucux.app.activitys.contact.scene

import ucux.entity.relation.contact.Member

/**
 * The member list a scene reports back to after a member has been removed from the group.
 */
interface ContactMemberSceneView {

    fun onMemberDeleteSuccess(member: Member, relateParents: List<Member>?)
}
