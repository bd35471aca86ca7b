/*
 * Implements the notice queries with greenDAO query builders keyed on the GID column.
 */
package ucux.frame.db.impl

import ucux.entity.dao.InfoDao
import ucux.entity.session.sd.Info
import ucux.frame.db.dao.InfoDao as FrameInfoDao

internal class InfoDaoImpl : FrameInfoDao() {

    override fun queryLatestPage(gid: Long): MutableList<Info> =
            dao.queryBuilder().where(InfoDao.Properties.GID.eq(gid)).orderDesc(InfoDao.Properties.Date).list()

    override fun insertOrReplaceInTx(gid: Long, infos: List<Info>) {
        // The delete and the insert run in one transaction, so a failure leaves the previous page
        // in place.
        dao.session.runInTx {
            deleteAllByGid(gid)
            dao.insertOrReplaceInTx(infos)
        }
    }

    override fun deleteAllByGid(gid: Long) {
        dao.queryBuilder().where(InfoDao.Properties.GID.eq(gid)).buildDelete().executeDeleteWithoutDetachingEntities()
        // The bulk delete bypasses greenDAO's entity cache, so detachAll clears that cache. This
        // drops the cached notices of every group, not only those of gid.
        dao.detachAll()
    }

    override fun delete(infoId: Long) {
        dao.deleteByKey(infoId)
    }
}
