/*
 * Looks up, checks and deletes Groups rows by GID, parent PGID, Level and GTypeID. queryByGidFull
 * builds on queryByGid and then asks DaoMaster.memberDao whether a user belongs to the group. Each
 * chained where call adds an AND condition, while whereOr joins only its own arguments with OR.
 */
package ucux.frame.db.impl

import ucux.entity.dao.GroupsDao
import ucux.entity.relation.contact.Groups
import ucux.frame.db.DaoMaster
import ucux.frame.db.dao.GroupDao

class GroupDaoImpl : GroupDao() {
    /**
     * A null group gives false without a query; otherwise both GID and PGID must match the same
     * row.
     */
    override fun isExist(groups : Groups?) : Boolean {
        return if (groups != null) {
            dao.queryBuilder().where(GroupsDao.Properties.GID.eq(groups.gid))
                    .where(GroupsDao.Properties.PGID.eq(groups.pgid))
                    .count() > 0
        } else false
    }

    override fun isExist(gid : Long) : Boolean {
        return dao.queryBuilder().where(GroupsDao.Properties.GID.eq(gid))
                .count() > 0
    }


    /**
     * The gid is passed straight to deleteByKey as the entity key.
     */
    override fun deleteByGid(gid : Long) {
        getDao().deleteByKey(gid)
    }

    /**
     * Only level-2 rows under the given parent are returned.
     */
    override fun querySubGroups(pgid : Long) : MutableList<Groups> {
        return dao.queryBuilder().where(GroupsDao.Properties.Level.eq(2))
                .where(GroupsDao.Properties.PGID.eq(pgid)).list()
    }

    /**
     * unique() returns null on no match and throws if more than one row has this GID.
     */
    override fun queryByGid(gid : Long) : Groups? {
        return dao.queryBuilder().where(GroupsDao.Properties.GID.eq(gid))
                .unique()
    }

    /**
     * When no group is found, null is returned and no membership query runs.
     */
    override fun queryByGidFull(gid : Long, uid: Long) : Groups? {
        val group = queryByGid(gid)
        group?.apply {
            this.inGroup = DaoMaster.memberDao.isInGroup(gid, uid)
        }
        return group
    }

    /**
     * A row qualifies if it has Level 1 or has PGID 0; either condition is enough.
     */
    override fun queryOrganAndSocialGroups() : MutableList<Groups>? {
        return dao.queryBuilder()
                .whereOr(GroupsDao.Properties.Level.eq(1),
                        GroupsDao.Properties.PGID.eq(0)).list()
    }

    override fun querySubGroupsExcludeClass(pgid : Long) : MutableList<Groups>? {
        return dao.queryBuilder().where(GroupsDao.Properties.Level.eq(2))
                .where(GroupsDao.Properties.PGID.eq(pgid))
                // 112: class group type
                .where(GroupsDao.Properties.GTypeID.notEq(112.toShort()))
                .list()
    }
}
