/*
 * Keeps the local database copy of users, friend requests, black list and app menus, reading and
 * writing through the DAO session from DBManager, and wraps two calls to UserApi. The user table
 * holds the current user's row and the black-listed users side by side. Black-list reads, saves
 * and checks all exclude the current user's UID from AppDataCache, so that row survives a
 * black-list refresh. App menus are grouped by menu type, and each save replaces all rows of one
 * type.
 */
package ucux.frame.biz

import rx.Observable
import ucux.core.net.base.apiScheduler
import ucux.entity.base.AppMenu
import ucux.entity.dao.AppMenuDao
import ucux.entity.dao.UserDao
import ucux.entity.dao.UserFriendReqeustDao
import ucux.entity.relation.UserFriendReqeust
import ucux.entity.relation.user.User
import ucux.frame.api.UserApi
import ucux.mgr.cache.AppDataCache
import ucux.mgr.db.DBManager

object UserBiz {

    fun insertOrReplaceUsersDB(users: List<User>?) {
        // Null or empty input returns before the DAO session is touched.
        if (users == null || users.isEmpty()) return

        val session = DBManager.instance().daoSession
        val userDao = session.userDao
        // The whole list is written in one transaction, and a row whose key already exists is
        // overwritten rather than duplicated.
        userDao.insertOrReplaceInTx(users)
    }

    /**
     * 删除好友请求
     */
    fun deleteUserFriendRequestAsync(maxReqId: Long) {
        // The result is ignored and a failure is only printed, so callers get no signal about the
        // outcome.
        UserApi.deleteUserFriendRequestApi(maxReqId)
            .apiScheduler()
            .subscribe({
            }, {
                it.printStackTrace()
            })
    }

    fun queryUserFriendRequestsDB(): List<UserFriendReqeust> {
        val session = DBManager.instance().daoSession
        val userFriendRequestDao = session.userFriendReqeustDao

        // Returns newest first by ReqID, so IDs 7, 12 and 9 come back as 12, 9, 7.
        return userFriendRequestDao.queryBuilder()
            .orderDesc(UserFriendReqeustDao.Properties.ReqID)
            .list()
    }


    fun saveUserFriendRequestDB(requests: List<UserFriendReqeust>?) {
        if (requests == null || requests.isEmpty()) return

        val session = DBManager.instance().daoSession
        val userFriendRequestDao = session.userFriendReqeustDao

        // only insert requests that are not stored yet
        requests?.forEach {
            // Each item costs one count query plus at most one insert, and these run outside any
            // transaction.
            val query = userFriendRequestDao.queryBuilder()
                .where(UserFriendReqeustDao.Properties.ReqID.eq(it.reqID))
                .limit(1)

            // An already stored ReqID keeps its existing row and fields.
            if (query.count() <= 0) {
                userFriendRequestDao.insertOrReplace(it)
            }
        }
    }

    fun insertOrReplaceUserFriendRequestDB(request: UserFriendReqeust) {
        val session = DBManager.instance().daoSession
        val userFriendRequestDao = session.userFriendReqeustDao
        // Unlike saveUserFriendRequestDB, this overwrites any stored row with the same key.
        userFriendRequestDao.insertOrReplace(request)
    }

    fun updateUserFriendRequestDB(request: UserFriendReqeust) {
        val session = DBManager.instance().daoSession
        val userFriendRequestDao = session.userFriendReqeustDao
        userFriendRequestDao.update(request)
    }

    fun getBlackListAsync(): Observable<List<User>> {
        return UserApi.getBlackListApi()
            .map {
                saveBlackListDB(it)
                return@map it
            }
    }

    fun queryBlackListDB(): List<User> {
        val session = DBManager.instance().daoSession
        val userDao = session.userDao

        // Every stored user except the current one counts as black-listed.
        return userDao.queryBuilder()
            .where(UserDao.Properties.UID.notEq(AppDataCache.instance().uid))
            .list()
    }

    fun saveBlackListDB(blacks: List<User>?) {
        // The server's list replaces the stored one: every user but the current one is dropped.
        DBManager.instance().daoSession.userDao.queryBuilder()
            .where(UserDao.Properties.UID.notEq(AppDataCache.instance().uid))
            .buildDelete()
            .executeDeleteWithoutDetachingEntities()
        // With null or empty blacks, only the current user's row is left, because the delete has
        // already run.
        insertOrReplaceUsersDB(blacks)
    }

    fun isInBlackListDB(uid: Long): Boolean {
        // The current user is never reported as black-listed, even though its row sits in the same
        // table.
        if (uid != AppDataCache.instance().uid) {
            val session = DBManager.instance().daoSession
            val userDao = session.userDao

            val query = userDao.queryBuilder()
                .where(UserDao.Properties.UID.eq(uid))
            return query.count() > 0
        }

        return false
    }


    fun addBlackListDB(user: User?) {
        if (user == null) return

        val session = DBManager.instance().daoSession.userDao
        session.insertOrReplace(user)
    }

    fun removeBlackListDB(uid: Long) {
        val session = DBManager.instance().daoSession.userDao
        // Deletes every user row with this UID. Nothing happens if no such row exists.
        session.queryBuilder()
            .where(UserDao.Properties.UID.eq(uid))
            .buildDelete()
            .executeDeleteWithoutDetachingEntities()
    }

    fun insertOrReplaceAppMenusDB(menuType: Int, datas: List<AppMenu>?) {
        val session = DBManager.instance().daoSession
        val dao = session.appMenuDao

        // Rows of this type are removed first, so a null or empty list clears the type while other
        // types stay untouched.
        dao.queryBuilder()
            .where(AppMenuDao.Properties.MenuType.eq(menuType))
            .buildDelete()
            .executeDeleteWithoutDetachingEntities()

        if (datas != null && datas.any()) {
            dao.insertOrReplaceInTx(datas)
        }
    }

    fun queryAppMenusDB(menuType: Int): List<AppMenu>? {
        val session = DBManager.instance().daoSession
        val dao = session.appMenuDao
        // Rows are sorted by GSNO, then by SNO within equal GSNO, so (1,2), (0,5), (1,1) become
        // (0,5), (1,1), (1,2).
        return dao.queryBuilder()
            .where(AppMenuDao.Properties.MenuType.eq(menuType))
            .orderAsc(AppMenuDao.Properties.GSNO, AppMenuDao.Properties.SNO)
            .list()
    }
}
