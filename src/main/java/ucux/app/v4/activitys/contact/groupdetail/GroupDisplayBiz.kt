/*
 * Decides which rows of a group detail screen stay visible, what subtitle each one carries and
 * whether it reacts to taps. The decision uses the group's type, whether the viewer is an admin,
 * and counts read from the local database. completeGroupDisplay walks the caller's list in place:
 * it drops rows through the iterator and fills subtitle and enableClick on the rows that remain.
 * getGroupDisplayValue recomputes the live count for member and admin rows and otherwise hands
 * back the stored subtitle. getLocalGroupsJModeDesc supplies the subtitle for the JMODE row.
 */
package ucux.app.v4.activitys.contact.groupdetail

import ucux.app.biz.MemberBiz
import ucux.biz.GroupsBeanBiz
import ucux.entity.relation.contact.GroupDisplay
import ucux.entity.relation.contact.Groups
import ucux.frame.db.DaoMaster

object GroupDisplayBiz {
    /**
     * Keys matched against GroupDisplay.key to pick how each row is treated.
     */
    const val DGK_PIC = "PIC"
    const val DGK_NAME = "NAME"
    const val DGK_DESC = "DESC"
    const val DGK_QRCODE = "QRCODE"
    const val DGK_H5QRCODE = "H5QRCODE"
    const val DGK_RECOMMEND = "RECOMMEND"
    const val DGK_AREA = "AREA"
    const val DGK_JMODE = "JMODE"
    const val DGK_INVITEREGISTER = "INVITEREGISTER"
    const val DGK_MEMBERS = "MEMBERS"
    const val DGK_ADMINS = "ADMINS"
    const val DGK_SENDINFO = "SENDINFO"

    /**
     * The key is compared exactly as stored, so unlike completeGroupDisplay a lower-case key falls
     * through to the stored subtitle.
     */
    fun getGroupDisplayValue(groups: Groups, groupDisplay: GroupDisplay): String {
        when (groupDisplay.key) {
            DGK_MEMBERS -> return MemberBiz.getGroupMembersCnt(groups.GID).toString()
            DGK_ADMINS -> return MemberBiz.getGroupAdminMembersCnt(groups.GID).toString()
            else -> return groupDisplay.subTitle
        }
    }

    fun completeGroupDisplay(isAdmin: Boolean, groups: Groups, groupDisplays: MutableList<GroupDisplay>) {
        // Removal goes through the iterator so the loop never sees a
        // ConcurrentModificationException; the caller's list shrinks in place.
        val itr = groupDisplays.iterator()
        while (itr.hasNext()) {
            val item = itr.next()
            // A null key becomes an empty string and lands in the else branch; uppercasing lets
            // "qrcode" match QRCODE.
            when (item.key.orEmpty().toUpperCase()) {
                DGK_NAME -> {
                    item.enableClick = isAdmin
                }
                DGK_DESC -> {
                    item.enableClick = isAdmin
                }
                // Both QR rows disappear for company or school groups and are otherwise clickable
                // whatever the viewer's role.
                DGK_QRCODE, DGK_H5QRCODE -> {
                    if (GroupsBeanBiz.isCompanyOrSchool(groups)) {
                        itr.remove()
                    } else {
                        item.enableClick = true
                    }
                }
                // All three conditions must hold; failing any one removes the row.
                DGK_RECOMMEND -> if (!GroupsBeanBiz.isCompanyOrSchool(groups) && groups.inGroup && isAdmin) {
                    item.subTitle = groups.recommend.toString()
                    item.enableClick = true
                } else {
                    itr.remove()
                }
                DGK_AREA -> {
                    item.enableClick = isAdmin
                }
                DGK_JMODE -> if (!GroupsBeanBiz.isCompanyOrSchool(groups) && groups.inGroup && isAdmin) {
                    if (item.subTitle.isNullOrEmpty()) {
                    }
                    // The subtitle is always overwritten with the locally derived join-mode text.
                    item.subTitle = getLocalGroupsJModeDesc(groups)
                    item.enableClick = isAdmin
                } else {
                    itr.remove()
                }
                // Kept only when the group is stored locally; the subtitle shows the count of
                // unrelated members.
                DGK_INVITEREGISTER -> if (!GroupsBeanBiz.isCompanyOrSchool(groups) && DaoMaster.getGroupDao().isExist(groups.GID)) {
                    item.subTitle = MemberBiz.getGroupUnrelateMemebersCnt(groups.GID).toString()
                    item.enableClick = true
                } else {
                    itr.remove()
                }
                DGK_MEMBERS -> if (!GroupsBeanBiz.isCompanyOrSchool(groups) && DaoMaster.getGroupDao().isExist(groups.GID)) {
                    // A class group whose type has more than one member type loses the row: a
                    // count of 2 removes it, while a count of 1 shows the member count.
                    if (GroupsBeanBiz.isClass(groups) && DaoMaster.getRelationExtDao().getMemberTypeCount(groups.getGTypeID()) > 1) {
                        itr.remove()
                    } else {
                        item.subTitle = MemberBiz.getGroupMembersCnt(groups.GID).toString()
                        item.enableClick = true
                    }
                } else {
                    itr.remove()
                }
                // There is no company or school check here; the row stays whenever the group
                // exists locally, for admins and non-admins alike.
                DGK_ADMINS -> if (DaoMaster.getGroupDao().isExist(groups.GID)) {
                    item.subTitle = MemberBiz.getGroupAdminMembersCnt(groups.GID).toString()
                    item.enableClick = true
                } else {
                    itr.remove()
                }
                DGK_SENDINFO -> if (!GroupsBeanBiz.isCompanyOrSchool(groups) && isAdmin) {
                    item.subTitle = MemberBiz.getGroupCanSendInfoMemebersCnt(groups.GID).toString()
                    item.enableClick = isAdmin
                } else {
                    itr.remove()
                }
                // other keys are clickable only when they carry an action
                else -> item.enableClick = !item.Action.isNullOrEmpty()
            }
        }
    }

    /**
     * Maps JMode 0 to 4 to fixed text, with mode 2 embedding groups.inCode; any other value yields
     * an empty string.
     */
    fun getLocalGroupsJModeDesc(groups: Groups): String {
        var ExtMsg = ""
        when (groups.JMode) {
            0 -> ExtMsg = "管理员手动添加"
            1 -> ExtMsg = "管理员审核加入"
            2 -> ExtMsg = "通过邀请码:" + groups.inCode + "加入"
            3 -> ExtMsg = "付费加入"
            4 -> ExtMsg = "免验证加入"
        }
        return ExtMsg
    }
}
