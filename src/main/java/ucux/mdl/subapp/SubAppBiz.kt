/*
 * Fetches a group's sub-apps from SubAppApi, caches them with their categories in the local
 * database, and turns category lists into SubAppWrapper rows for display. requestUpdateGrpSubApp
 * wraps the network call so that each emitted list replaces the stored Grp-entrance rows before it
 * is passed on. syncGrpSubApp blocks on that flow, and hasGroupSubApps reads the stored rows back.
 */
package ucux.mdl.subapp

import android.support.annotation.WorkerThread
import rx.Observable
import ucux.app.v4.index.SubAppWrapper
import ucux.core.net.base.apiScheduler
import ucux.entity.common.SubApp
import ucux.entity.common.SubAppCategory
import ucux.entity.dao.SubAppDao
import ucux.frame.api.SubAppApi
import ucux.mgr.db.DBManager

object SubAppBiz {
    @JvmStatic
    @WorkerThread
    fun syncGrpSubApp(gid: Long): List<SubApp>? {
        // Blocks until the first emission arrives, and an error from the API is rethrown to the
        // caller.
        return requestUpdateGrpSubApp(gid).apiScheduler().toBlocking().first()
    }

    fun hasGroupSubApps(gid: Long): Boolean {
        val daoSession = DBManager.instance().daoSession
        val dao = daoSession.subAppDao
        val count = dao.queryBuilder().where(SubAppDao.Properties.GID.eq(gid),
                SubAppDao.Properties.EntrType.eq(ucux.enums.EntranceType.Grp.value)).count()
        return count > 0
    }

    fun requestUpdateGrpSubApp(gid: Long): Observable<List<SubApp>> {
        return SubAppApi.getGrpSavedSubAppsAsync(gid)
                .map {
                    // Because the save runs inside map, the database is updated before any
                    // subscriber gets the list.
                    saveGroupSubAppsDB(gid, it)
                    it
                }
    }

    @JvmStatic
    fun saveGroupSubAppsDB(gid: Long, subApps: List<SubApp>?) {
        val daoSession = DBManager.instance().daoSession
        val subAppDao = daoSession.subAppDao
        // A gid of 0 deletes the Grp-entrance rows of every group, not only those stored under 0.
        if (gid == 0L) {
            // 需要把不受组控制的应用给清除掉
            subAppDao.queryBuilder().where(SubAppDao.Properties.EntrType.eq(ucux.enums.EntranceType.Grp.value)).buildDelete().executeDeleteWithoutDetachingEntities()
        } else {
            subAppDao.queryBuilder().where(SubAppDao.Properties.GID.eq(gid), SubAppDao.Properties.EntrType.eq(ucux.enums.EntranceType.Grp.value)).buildDelete().executeDeleteWithoutDetachingEntities()
        }
        // A null or empty list still leaves the earlier rows deleted, with nothing inserted in
        // their place.
        if (subApps.orEmpty().any()) {
            subAppDao.insertOrReplaceInTx(subApps)
            saveSubAppCategoryDB(subApps)
        }
    }

    private fun saveSubAppCategoryDB(subApps: List<SubApp>?) {
        if (subApps.orEmpty().any()) {
            // Categories are keyed by catgID and the first one seen wins, so apps in categories 5,
            // 5 and 7 store two categories.
            val subAppCategorys = HashMap<Long, SubAppCategory?>()
            for (item in subApps!!) {
                val category = item.category
                if (category != null && !subAppCategorys.containsKey(category.catgID)) {
                    subAppCategorys.put(category.catgID, category)
                }
            }
            val daoSession = DBManager.instance().daoSession
            val subAppCategoryDao = daoSession.subAppCategoryDao
            subAppCategoryDao.insertOrReplaceInTx(subAppCategorys.values)
        }
    }

    @JvmStatic
    fun mapToSubAppWrapper(subAppCategories: List<SubAppCategory>): List<SubAppWrapper> {
        val wrappers = ArrayList<SubAppWrapper>()
        for ((index, item) in subAppCategories.withIndex()) {
            val subApps = item.subAppList
            // A category with no sub-apps produces no rows.
            if (!subApps.orEmpty().any()) continue

            if (item.IsFold) {
                // The separator line goes in only where a non-folded category comes just before in
                // the input, even if that category was skipped as empty. For example, unfolded A,
                // folded B and folded C give A's header, A's apps, a line, B and then C.
                if (index > 0) {
                    val prevSubAppCategory = subAppCategories[index - 1]
                    if (!prevSubAppCategory.isFold) {
                        wrappers.add(SubAppWrapper.covertWrapLine())
                    }
                }
                wrappers.add(SubAppWrapper.covertFoldSubApp(item))
            } else {
                wrappers.add(SubAppWrapper.convertCategory(item))
                wrappers.addAll(SubAppWrapper.convertSubAppList(subApps))
            }
        }
        return wrappers
    }
}
