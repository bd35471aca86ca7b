package ucux.app.v4.mgr.unread

import ucux.entity.common.SubApp
import ucux.entity.dao.AppSDDao
import ucux.entity.dao.BasePushMsgDao
import ucux.entity.dao.SubAppDao
import ucux.enums.EntranceType
import ucux.enums.PushCmd
import ucux.enums.SendState
import ucux.mgr.cache.AppDataCache
import ucux.mgr.db.DBManager

/**
 * The unread tree of the app: "AppRoot" holds the message sessions, new friends, circle notices
 * and the sub-app tips; each branch is counted again from the local database when it changes.
 * The launcher badge (BadgeHelper) shows the root.
 */
object UnreadManager {

    const val ROOT = "AppRoot"
    const val SESSION = "Session"
    const val NEW_FRIEND = "NewFriend"
    const val FBLOG_COMMENT = "FBlogComment"
    const val FBLOG_MAIN_TOPIC = "FBlogMainTopic"
    const val FOUND_APP = "FoundApp"
    const val USER_APP = "UserApp"

    private val root = UnreadNode(ROOT)

    init {
        root.addChild(UnreadNode(SESSION))
        root.addChild(UnreadNode(NEW_FRIEND))
        root.addChild(UnreadNode(FBLOG_COMMENT))
        root.addChild(UnreadNode(FBLOG_MAIN_TOPIC))
        root.addChild(UnreadNode(FOUND_APP))
        root.addChild(UnreadNode(USER_APP))
    }

    fun getChild(name: String): UnreadNode? = root.getChild(name)

    /** Logout: every mark is dropped. */
    @Synchronized
    fun reset() {
        root.clear()
    }

    /** Sessions with badge type 1 add their count; the others show a dot when they have unread. */
    @Synchronized
    fun resetSessionUnread() {
        val node = root.getChild(SESSION)!!
        node.clear()
        if (AppDataCache.instance().isLogin) {
            val sds = DBManager.instance().daoSession.appSDDao.queryBuilder()
                    .where(AppSDDao.Properties.UnReadCnt.gt(0)).list()
            for (sd in sds) {
                if (sd.tipLevel == 1)
                    node.selfCount += sd.unReadCnt
                else
                    node.selfDot = true
            }
        }
    }

    @Synchronized
    fun resetNewFriendUnread() {
        root.getChild(NEW_FRIEND)!!.selfCount = countSendingPushMsg(PushCmd.NewFriendNotify)
    }

    @Synchronized
    fun resetFBlogCommentUnread() {
        root.getChild(FBLOG_COMMENT)!!.selfCount = countSendingPushMsg(PushCmd.GetFBlogComment)
    }

    @Synchronized
    fun resetFBlogMainTopicUnread() {
        root.getChild(FBLOG_MAIN_TOPIC)!!.selfDot = countSendingPushMsg(PushCmd.GetRoomMainTopic) > 0
    }

    @Synchronized
    fun resetFoundAppUnread() {
        root.getChild(FOUND_APP)!!.selfDot = hasNewSubApp(EntranceType.Found)
    }

    @Synchronized
    fun resetUserAppUnread() {
        root.getChild(USER_APP)!!.selfDot = hasNewSubApp(EntranceType.User)
    }

    fun clearUserSubAppTip(subApp: SubApp) {
        clearSubAppNew(subApp)
        resetUserAppUnread()
    }

    fun clearFoundSubAppTip(subApp: SubApp) {
        clearSubAppNew(subApp)
        resetFoundAppUnread()
    }

    private fun clearSubAppNew(subApp: SubApp) {
        subApp.isNew = false
        if (!AppDataCache.instance().isLogin)
            return
        val dao = DBManager.instance().daoSession.subAppDao
        val subApps = dao.queryBuilder().where(SubAppDao.Properties.SubAppID.eq(subApp.subAppID),
                SubAppDao.Properties.EntrType.eq(subApp.entrType)).list()
        subApps.forEach { it.isNew = false }
        dao.updateInTx(subApps)
    }

    private fun hasNewSubApp(type: EntranceType): Boolean {
        if (!AppDataCache.instance().isLogin)
            return false
        return DBManager.instance().daoSession.subAppDao.queryBuilder()
                .where(SubAppDao.Properties.EntrType.eq(type.value), SubAppDao.Properties.IsNew.eq(true))
                .count() > 0
    }

    private fun countSendingPushMsg(cmd: PushCmd): Int {
        if (!AppDataCache.instance().isLogin)
            return 0
        return DBManager.instance().daoSession.basePushMsgDao.queryBuilder()
                .where(BasePushMsgDao.Properties.Cmd.eq(cmd.value),
                        BasePushMsgDao.Properties.State.eq(SendState.Sending.value))
                .count().toInt()
    }
}
