/*
 * Checks local group membership by counting member rows that match both the group id and the user
 * id.
 */
package ucux.frame.biz

import ucux.entity.dao.MemberDao
import ucux.mgr.db.DBManager

object MemberBiz {
    fun isInGroup(gid: Long, uid: Long): Boolean {
        return DBManager.instance().daoSession.memberDao
                .queryBuilder()
                .where(MemberDao.Properties.GID.eq(gid), MemberDao.Properties.UID.eq(uid))
                .count() > 0;
    }
}
