/*
 * Stores course publish records in the local greenDAO session from DBManager, keyed by ResKey.
 * Insert-or-replace first deletes every row sharing the record's ResKey and then writes the
 * record. A null or empty key makes the query return null and the delete do nothing.
 */
package ucux.mdl.belmerex.db

import ucux.entity.dao.MetaCoursePublishRecordDao
import ucux.entity.sws.meta.MetaCoursePublishRecord
import ucux.mgr.db.DBManager

/**
 *  [Sws本地记录的Dao操作]
 */
object SwsDaoImpl: SwsDao {

    /**
     * When several rows share the key, only the first one returned by the list is used.
     */
    override fun queryMetaCoursePublishRecord(key: String?): MetaCoursePublishRecord? {
        if(key == null || key.isEmpty()) return null
        return DBManager.instance().daoSession.metaCoursePublishRecordDao
                .queryBuilder()
                .where(MetaCoursePublishRecordDao.Properties.ResKey.eq(key))
                .list().firstOrNull()
    }

    /**
     *  [删除发布的课件记录;方法修改时,务必同步insertOrReplaceMetaCoursePublishRecord]
     */
    override fun deleteMetaCoursePublishRecord(key: String?) {
        // The delete runs directly in the database, and entity objects already cached in the
        // session stay in its identity scope.
        if(key == null || key.isEmpty()) return
        DBManager.instance().daoSession.metaCoursePublishRecordDao
                .queryBuilder()
                .where(MetaCoursePublishRecordDao.Properties.ResKey.eq(key))
                .buildDelete().executeDeleteWithoutDetachingEntities()
    }

    /**
     * [刷新/插入/替换课件发布记录]
     */
    override fun insertOrReplaceMetaCoursePublishRecord(record: MetaCoursePublishRecord) {
        //先删除
        deleteMetaCoursePublishRecord(record.ResKey)
        //添加
        DBManager.instance().daoSession.metaCoursePublishRecordDao.insertOrReplace(record)
    }
}
