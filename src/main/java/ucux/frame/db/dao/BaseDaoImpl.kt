/*
 * Wraps the DAO returned by getDao() so that every write skips null input instead of forwarding
 * it.
 */
package ucux.frame.db.dao

abstract class BaseDaoImpl<T> : BaseDao<T> {

    /**
     * Returns the row id from insertOrReplace, or -1 when item is null.
     */
    override fun insertOrReplace(item : T?) = item?.run { getDao().insertOrReplace(item) } ?: -1L

    override fun insertOrReplaceInTx(items: List<T>?) {
        // An empty list is skipped as well, unlike updateInTx, which forwards an empty iterable.
        if (items!=null && items.isNotEmpty()) {
            getDao().insertOrReplaceInTx(items)
        }
    }

    override fun updateInTx(entities: Iterable<T>?) {
        if (entities!=null){
            getDao().updateInTx(entities)
        }
    }

    override fun update(entity: T?) {
        if (entity!=null){
            getDao().update(entity)
        }
    }

    override fun delete(item: T?) {
        if (item!=null){
            getDao().delete(item)
        }
    }

    override fun deleteAll() {
        getDao().deleteAll()
    }

}
