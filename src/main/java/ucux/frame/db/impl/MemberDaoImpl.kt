/*
 * Answers membership questions against the member table by counting matching rows instead of
 * loading them.
 */
package ucux.frame.db.impl

import ucux.enums.AdminLevel
import ucux.frame.db.dao.MemberDao

internal class MemberDaoImpl : MemberDao() {
    override fun isInGroup(gid : Long, uid : Long) : Boolean {
        return dao.queryBuilder().where(ucux.entity.dao.MemberDao.Properties.GID.eq(gid))
                .where(ucux.entity.dao.MemberDao.Properties.UID.eq(uid)).buildCount().count() > 0;
    }

    /**
     * True when uid has a membership in one of the given groups and, in that row, is Manager,
     * ClassManager or Master, or has AllowSendInfo set; the OR group is ANDed with the UID and GID
     * conditions.
     */
    override fun hasMemberCanSendInfo(uid : Long, vararg gid : Long) : Boolean {
        val qb = dao.queryBuilder().where(ucux.entity.dao.MemberDao.Properties.UID.eq(uid))
                .whereOr(ucux.entity.dao.MemberDao.Properties.AdmLevel.eq(AdminLevel.Manager.value),
                        ucux.entity.dao.MemberDao.Properties.AdmLevel.eq(AdminLevel.ClassManager.value),
                        ucux.entity.dao.MemberDao.Properties.AdmLevel.eq(AdminLevel.Master.value),
                        ucux.entity.dao.MemberDao.Properties.AllowSendInfo.eq(true))
        // One id uses an equality test, and any other count uses IN over all ids.
        if (gid.size == 1)
            qb.where(ucux.entity.dao.MemberDao.Properties.GID.eq(gid.first()))
        else
            qb.where(ucux.entity.dao.MemberDao.Properties.GID.`in`(*gid.toTypedArray()))
        // forCurrentThread gives the calling thread its own query instance, since greenDAO queries
        // are bound to the thread that built them.
        return qb.buildCount().forCurrentThread().count() > 0
    }

}
