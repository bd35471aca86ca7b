/*
 * Lets callers find, delete or insert-or-replace a MetaCoursePublishRecord; lookup and delete both
 * accept a null key.
 */
package ucux.mdl.belmerex.db

import ucux.entity.sws.meta.MetaCoursePublishRecord

/**
 *  [Sws本地记录的Dao:微课发布记录,以ResKey为键]
 */
interface SwsDao {
    fun queryMetaCoursePublishRecord(key: String?): MetaCoursePublishRecord?
    fun deleteMetaCoursePublishRecord(key: String?)
    fun insertOrReplaceMetaCoursePublishRecord(record: MetaCoursePublishRecord)
}
