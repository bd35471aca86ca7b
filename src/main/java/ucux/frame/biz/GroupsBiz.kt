/*
 * Reads and writes cached group data and refreshes it from the network. A GroupDetail is built
 * from the group row plus its display items and buttons, each queried by gid and sorted by
 * sequence numbers. The writers delete all rows for a gid before inserting, so the stored set
 * matches the latest list. requestGroupDetail prepares a fetched detail and then saves it through
 * those writers.
 */
package ucux.frame.biz

import com.fenrovio.util.isNullOrEmpty
import com.fenrovio.util.orDefault

import rx.Observable

import ucux.entity.dao.GroupButtonDao
import ucux.entity.dao.GroupDisplayDao
import ucux.entity.relation.contact.GroupButton
import ucux.entity.relation.contact.GroupDetail
import ucux.entity.relation.contact.GroupDisplay
import ucux.entity.relation.contact.Groups
import ucux.enums.ValueListType
import ucux.frame.api.OtherApi
import ucux.frame.db.DaoMaster
import ucux.mgr.cache.AppDataCache
import ucux.mgr.cpt.Comparators
import ucux.mgr.db.DBManager

object GroupsBiz  {

    /**
     * Only level-2 groups get a description; any other or missing group gives an empty string.
     * With a parent named P and a phase that maps to name N, the result is "P N".
     */
    fun getGroupPhase(gid: Long): String {
        val gp = DaoMaster.getGroupDao().queryByGid(gid)
        return if (gp != null && gp.level == 2.toShort())
        {
            var groupDesc = gp.phase.orEmpty()

            if (groupDesc.isNotEmpty()) {
                val vlas = BaseBiz.queryValueListApiModelsDB(ValueListType.Phase)
                // The phase is stored as text, and a non-numeric value is compared as 0. A missing
                // value list or no matching entry leaves the phase name empty.
                groupDesc = (vlas?.firstOrNull { it.`val` == groupDesc.toIntOrNull().orDefault(0) }?.name) ?: ""
            }

            //获取上级群组的名称，比如一年级
            val pgp = DaoMaster.getGroupDao().queryByGid(gp.pgid)
            if (pgp != null && !pgp.name.isNullOrEmpty()){
                groupDesc = "${pgp.name} $groupDesc"
            }
            // Trimming removes the trailing space left when the parent name exists but the phase
            // name is empty.
            groupDesc.trim()
        }
        else ""
    }

    fun queryGroupsDB(gid: Long): Groups? = DaoMaster.getGroupDao().queryByGid(gid)

    fun queryGroupDetailDB(gid: Long): GroupDetail? {
        // The full query is scoped to the current user's uid. A missing group gives null rather
        // than an empty detail.
        val group = DaoMaster.getGroupDao().queryByGidFull(gid, AppDataCache.instance().uid)
        return if (group != null) queryGroupDetailDB(group) else null
    }

    fun queryGroupDetailDB(group: Groups): GroupDetail {
        val groupDetail = GroupDetail()
        groupDetail.Group = group
        groupDetail.GroupDisplay = queryGroupDisplayDB(group.gid)
        groupDetail.GroupButtons = queryGroupButtonDB(group.gid)
        return groupDetail
    }

    fun queryGroupDisplayDB(gid: Long): List<GroupDisplay>? {
        return DBManager.instance().daoSession.groupDisplayDao
                .queryBuilder().where(GroupDisplayDao.Properties.Gid.eq(gid))
                .orderAsc(GroupDisplayDao.Properties.GSNO, GroupDisplayDao.Properties.SNO)
                .list()
    }

    fun insertOrReplaceGroupDisplayDB(gid: Long, datas: List<GroupDisplay>) {
        val dao = DBManager.instance().daoSession.groupDisplayDao

        // Because this delete always runs, an empty list clears all of the gid's display rows.
        // Loaded entities are not detached from the session.
        dao.queryBuilder().where(GroupDisplayDao.Properties.Gid.eq(gid)).buildDelete()
                .executeDeleteWithoutDetachingEntities()

        if (!datas.isEmpty())
            dao.insertOrReplaceInTx(datas)
    }

    fun queryGroupButtonDB(gid: Long): List<GroupButton>? {
        return DBManager.instance().daoSession.groupButtonDao
                .queryBuilder().where(GroupButtonDao.Properties.Gid.eq(gid))
                .orderAsc(GroupButtonDao.Properties.SNO)
                .list()
    }

    fun insertOrReplaceGroupButtonDB(gid: Long, datas: List<GroupButton>?) {
        val daoSession = DBManager.instance().daoSession
        val dao = daoSession.groupButtonDao

        dao.queryBuilder().where(GroupButtonDao.Properties.Gid.eq(gid)).buildDelete()
                .executeDeleteWithoutDetachingEntities()

        // A null or empty list still clears the buttons, since the delete above always runs.
        if (datas != null && !datas.isEmpty())
            dao.insertOrReplaceInTx(datas)
    }

    fun requestGroupDetail(gid: Long): Observable<GroupDetail> {
        return OtherApi.getGroupInfo(gid).map { groupDetal ->

            val list = groupDetal?.GroupDisplay
            if (!list.isNullOrEmpty()) {
                // Children are stamped with the parent gid so the gid-based delete and query find
                // them. Sorting matches the order the local queries return.
                for (t in groupDetal!!.GroupDisplay) t.gid = groupDetal.Group.gid
                groupDetal?.GroupDisplay?.sortWith(Comparators.TWO_SNO_CPT_ASC)
            }

            val btnList = groupDetal?.GroupButtons
            if (!btnList.isNullOrEmpty()) {
                for (t in groupDetal!!.GroupButtons) t.gid = groupDetal.Group.gid
                groupDetal?.GroupButtons?.sortWith(Comparators.SNO_CPT_ASC)
            }

            val groups = groupDetal?.Group
            if (groups != null) {
                groups.inGroup = MemberBiz.isInGroup(groups.gid, AppDataCache.instance().uid)

                // The group is saved only when the DAO reports it already exists. Otherwise the
                // detail is returned without being cached.
                val isExist = DaoMaster.getGroupDao().isExist(groupDetal.Group)
                if (isExist) {
                    DaoMaster.getGroupDao().insertOrReplace(groupDetal.Group)

                    insertOrReplaceGroupDisplayDB(groups.gid, groupDetal.GroupDisplay.orEmpty())
                    insertOrReplaceGroupButtonDB(groups.gid, groupDetal.GroupButtons)
                }
            }
            return@map groupDetal
        }
    }
}
