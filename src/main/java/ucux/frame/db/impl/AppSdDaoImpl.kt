/*
 * Reads and deletes AppSD rows through greenDAO query builders. Single-row lookups go by SDID, or
 * by BID optionally narrowed by SDType. A list query returns only the Info and ScienceGroup types.
 * deleteByGid reuses the BID lookup, so it removes at most one row, while deleteAllCustomAppSds
 * clears every Custom row at once.
 */
package ucux.frame.db.impl

import ucux.entity.dao.AppSDDao
import ucux.entity.session.sd.AppSD
import ucux.enums.SDType
import ucux.frame.db.dao.AppSdDao

/**
 * Desc:app小程序的dao接口实现
 */
internal class AppSdDaoImpl : AppSdDao()
{
    /**
     * limit(1) with firstOrNull yields null when nothing matches and, unlike unique(), never
     * throws when several rows share the value.
     */
    override fun queryAppSd(sdid : Long) : AppSD? =
        dao.queryBuilder().where(AppSDDao.Properties.SDID.eq(sdid))
                .limit(1).list().firstOrNull()

    override fun queryAppSdByGid(gid : Long) : AppSD? =
        dao.queryBuilder().where(AppSDDao.Properties.BID.eq(gid))
                .limit(1).list().firstOrNull()

    override fun queryAppSdByGid(gid : Long, sdType : Int) : AppSD? =
            dao.queryBuilder().where(AppSDDao.Properties.BID.eq(gid), AppSDDao.Properties.SDType.eq(sdType)).limit(1).list().firstOrNull()

    override fun queryOrganAppSds() : MutableList<AppSD>? {
        return dao.queryBuilder()
                .whereOr(AppSDDao.Properties.SDType.eq(SDType.Info.value),
                        AppSDDao.Properties.SDType.eq(SDType.ScienceGroup.value))
                .list()
    }

    /**
     * Only the first row whose BID equals gid is deleted, whatever its SDType; false means no row
     * matched.
     */
    override fun deleteByGid(gid : Long) : Boolean {
        val appsd = queryAppSdByGid(gid)
        appsd?.apply {
            getDao().delete(this)
            // This return sits inside apply but leaves deleteByGid itself.
            return true
        }
        return false
    }

    /**
     * One SQL delete removes all Custom rows; entities already loaded into the session are not
     * detached.
     */
    override fun deleteAllCustomAppSds() {
        dao.queryBuilder()
                .where(AppSDDao.Properties.SDType.eq(SDType.Custom.value))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
    }
}
