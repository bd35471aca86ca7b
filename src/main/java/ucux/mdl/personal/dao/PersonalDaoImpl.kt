/*
 * Keeps each uid's user tags in the local DAO session; saving replaces every stored row for that
 * uid.
 */
package ucux.mdl.personal.dao

import ucux.entity.dao.UserTagDao
import ucux.entity.relation.user.UserTag
import ucux.mgr.db.DBManager

internal class PersonalDaoImpl : PersonalDao {

    override fun insertOrReplaceUserTags(tags: List<UserTag>?, uid: Long) {
        val d = DBManager.instance().getDaoSession().getUserTagDao()
        // All existing rows for the uid are deleted first, so null tags leave that uid with none.
        d.queryBuilder()
                .where(UserTagDao.Properties.UID.eq(uid))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
        if (tags != null) {
            // The new tags are inserted in a single transaction.
            d.insertInTx(tags)
        }
    }

    override fun queryAllUserTags(uid: Long): List<UserTag>? {
        val d = DBManager.instance().getDaoSession().getUserTagDao()
        return d.queryBuilder()
                .where(UserTagDao.Properties.UID.eq(uid))
                .list();
    }

}
