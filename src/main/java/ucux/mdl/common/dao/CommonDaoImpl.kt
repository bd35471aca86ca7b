/*
 * Reads and writes cloud settings and subject entries through the DBManager session. Subjects are
 * the StringTable rows whose Type equals StrTableType.Subject.value, and each subject value is
 * kept as a single row.
 */
package ucux.mdl.common.dao

import ucux.entity.common.CloudSettingApiModel
import ucux.entity.common.StringTable
import ucux.entity.dao.CloudSettingApiModelDao
import ucux.entity.dao.StringTableDao
import ucux.enums.StrTableType
import ucux.mgr.db.DBManager

object CommonDaoImpl : CommonDao {
    /**
     * limit(1) keeps unique() from seeing more than one row, so a duplicated key yields its first
     * match, and no match yields null.
     */
    override fun queryCloudSetting(key: String): CloudSettingApiModel? {
        return DBManager.instance().daoSession.cloudSettingApiModelDao
                .queryBuilder()
                .where(CloudSettingApiModelDao.Properties.Key.eq(key))
                .limit(1)
                .unique()
    }

    /**
     * Clears the table first, so a null list leaves no settings stored; the delete and the insert
     * run as separate steps.
     */
    override fun replaceAllCloudSetting(newSettings: List<CloudSettingApiModel>?) {
        val dao = DBManager.instance().daoSession.cloudSettingApiModelDao
        dao.deleteAll()
        newSettings?.apply { dao.insertInTx(this) }
    }

    override fun querySubjectList(): List<StringTable>? {
        // Returns the newest subjects first, by descending Id.
        return DBManager.instance().daoSession.stringTableDao.queryBuilder()
                .where(StringTableDao.Properties.Type.eq(StrTableType.Subject.value))
                .orderDesc(StringTableDao.Properties.Id)
                .list()
    }

    override fun insertOrReplaceSubjectList(subjects: List<StringTable>?) {
        if (!subjects.isNullOrEmpty()) {
            DBManager.instance().daoSession.stringTableDao.insertOrReplaceInTx(subjects)
        }
    }

    override fun insertOrReplaceSubject(subject: StringTable?) {
        if (subject != null) {
            val dao = DBManager.instance().daoSession.stringTableDao
            // Deletes any subject row with the same val before inserting, so adding an existing
            // value replaces it instead of duplicating it.
            dao.queryBuilder()
                    .where(StringTableDao.Properties.Type.eq(StrTableType.Subject.value), StringTableDao.Properties.Val.eq(subject.`val`))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities()
            dao.insert(subject)
        }
    }

    override fun deleteSubject(subject: StringTable?) {
        // A null subject is ignored.
        if (subject != null) {
            DBManager.instance().daoSession.stringTableDao.delete(subject)
        }
    }
}
