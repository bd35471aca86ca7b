/*
 * Builds the contact home list from the local database: menu entries first, then groups, then user
 * friends, in that order.
 */
package ucux.mdl.contact.biz

import ucux.entity.base.AppMenu
import ucux.entity.dao.MemberDao
import ucux.entity.relation.contact.UserFriend
import ucux.enums.PushCmd
import ucux.frame.biz.UserBiz
import ucux.frame.db.DaoMaster
import ucux.impl.IContactBook
import ucux.mdl.contact.model.AppMenuContactWrapper
import ucux.mgr.cache.AppDataCache
import ucux.mgr.db.DBManager

object ContactBizImpl : ContactBiz {

    override fun queryUserFriendList(): List<UserFriend>? =
        DBManager.instance().daoSession.userFriendDao.loadAll()

    /**
     * Counts member rows for this user whose type ID is 12 or 13; any match gives true.
     */
    override fun isStudentOrParent(uid: Long) = DBManager.instance().daoSession.memberDao
        .queryBuilder()
        .where(MemberDao.Properties.UID.eq(uid))
        .whereOr(
            MemberDao.Properties.MTypeID.eq(12.toShort()),
            MemberDao.Properties.MTypeID.eq(13.toShort())
        )
        .buildCount().forCurrentThread().count() > 0L

    private fun getContactAppMenuList(): List<AppMenu>? {
        // Computed once, then used by the filter for every menu of act type 21; other menus always
        // pass.
        val enableFamilyMenu = isStudentOrParent(AppDataCache.instance().uid)
        // 非学生/家长时不显示家庭类菜单
        return UserBiz.queryAppMenusDB(3)
            ?.filter { if (it.ActType == 21) enableFamilyMenu else true }
    }

    override fun getContactHomeDataList(): List<IContactBook> {
        val list: MutableList<IContactBook> = arrayListOf<IContactBook>()
        getContactAppMenuList()?.forEach {
            val app = AppMenuContactWrapper(it)
            // For act type 18, a sending-state new-friend push message sets one unread item with
            // tip level zero.
            if (it.ActType == 18) {
                if (DaoMaster.pushMsgDao.hasSendingStatePushMsg(PushCmd.NewFriendNotify)) {
                    app.unreadCnt = 1
                    app.tipLevel = 0
                }
            }
            list.add(app)
        }

        // Groups are appended only when the query returns a non-null, non-empty list.
        DaoMaster.groupDao.queryOrganAndSocialGroups()?.takeIf {
            it.isNotEmpty()
        }?.run { list.addAll(this) }

        // Friends come from loading the whole friend table and are added last.
        queryUserFriendList()?.apply { list.addAll(this) }

        return list
    }
}
