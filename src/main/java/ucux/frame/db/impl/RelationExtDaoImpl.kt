/*
 * Manages the MemberType table through the session that DBManager exposes. resetMemberTypes
 * replaces the whole table, and the remaining queries read it by GTypeID, optionally excluding one
 * MTypeID, or by MTypeID alone.
 */
package ucux.frame.db.impl

import org.greenrobot.greendao.query.QueryBuilder
import ucux.entity.dao.MemberTypeDao
import ucux.entity.relation.contact.MemberType
import ucux.frame.db.dao.RelationExtDao
import ucux.mgr.db.DBManager

class RelationExtDaoImpl : RelationExtDao {
    /**
     * The DAO is fetched from the session on every access instead of being cached in a field.
     */
    private val memberTypeDao : MemberTypeDao
        get() = DBManager.instance().daoSession.memberTypeDao

    /**
     * The table is emptied even when datas is null or empty, so passing null clears all member
     * types.
     */
    override fun resetMemberTypes(datas : List<MemberType>?) {
        memberTypeDao.deleteAll()
        datas?.apply {
            if (isNotEmpty()) {
                memberTypeDao.insertInTx(this)
            }
        }
    }

    /**
     * The count, list and exclusion queries all start from this GTypeID filter, so they select
     * rows the same way.
     */
    private fun buildMemberTypeByGTypeIdQuery(gTypeId : Long) : QueryBuilder<MemberType> {
        return memberTypeDao.queryBuilder()
                .where(MemberTypeDao.Properties.GTypeID.eq(gTypeId))
    }

    override fun getMemberTypeCount(gTypeId : Long) : Long {
        return buildMemberTypeByGTypeIdQuery(gTypeId).count()
    }

    override fun queryMemberTypeByGTypeId(gTypeId : Long) : MutableList<MemberType>? {
        return buildMemberTypeByGTypeIdQuery(gTypeId).list()
    }

    /**
     * Example: if GTypeID 3 holds MTypeIDs 1 and 2 and mTypeId is 2, only the row with MTypeID 1
     * comes back.
     */
    override fun queryMemberTypeByGTypeIdExcludeMTypeId(gTypeId : Long, mTypeId : Long) : MutableList<MemberType>? {
        return buildMemberTypeByGTypeIdQuery(gTypeId)
                .where(MemberTypeDao.Properties.MTypeID.notEq(mTypeId))
                .list()
    }

    /**
     * Rows are matched by MTypeID alone, so rows from every GTypeID with that id are returned.
     */
    override fun queryMemberTypeByMTypeId(mTypeId : Long) : MutableList<MemberType>? {
        return memberTypeDao.queryBuilder().where(MemberTypeDao.Properties.MTypeID.eq(mTypeId))
                .list()
    }

}
