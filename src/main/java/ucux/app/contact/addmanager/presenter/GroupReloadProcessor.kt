/*
 * Reloads one group from the server after a change notice and rewrites the local copy.
 * createReloadTask fetches the group list. If it is empty, it deletes the group's local app data,
 * members and subgroups. Otherwise it recomputes pgid, then runs app-SD sync, sub-app sync, member
 * refresh and the function-control update in parallel, and emits once all four finish. The fields
 * pgid, newGroups and newMembers carry state between stages: newGroups and pgid are set before
 * refreshMembers() is built, and saveNewMembers reads both lists. startRequest subscribes and
 * forwards the outcome to CallBack.
 */
package ucux.app.contact.addmanager.presenter

import android.util.Log

import java.util.ArrayList

import rx.Observable
import rx.functions.Func2
import rx.functions.Func4

import ucux.app.biz.SessionBiz
import ucux.app.biz.SubAppBiz
import ucux.app.managers.UnreadHelper
import ucux.core.net.base.apiScheduler
import ucux.entity.dao.GroupsDao
import ucux.entity.dao.MemberDao
import ucux.entity.relation.contact.Groups
import ucux.entity.relation.contact.Member
import ucux.frame.api.SnsApi
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.biz.AppSdBiz
import ucux.frame.db.DaoMaster
import ucux.frame.manager.EventCenter
import ucux.mgr.db.DBManager

/**
 * 群变更通知处理器
 *
 */
class GroupReloadProcessor(gid: Long) {
    private val TAG = "GroupReloadProcess"
    private val gid: Long
    /**
     * Stays -1 only until init runs updatePGID. After that it is the root id whose tree
     * deleteLocalContacts clears.
     */
    private var pgid = -1L
    private var newGroups: List<Groups>? = null
    private var newMembers: List<Member>? = null

    init {
        this.gid = gid
        val groups = DaoMaster.getGroupDao().queryByGid(gid)
        updatePGID(groups)
    }

    /**
     * Resolves the root group. No local record falls back to gid. A record with pgid 0 is its own
     * root, so gid 5 with pgid 0 gives 5. A child such as gid 7 with pgid 5 gives 5.
     */
    private fun updatePGID(groups: Groups?) {
        if (groups == null) {
            this.pgid = this.gid
        } else {
            if (groups.pgid == 0L) {
                this.pgid = groups.gid
            } else {
                this.pgid = groups.pgid
            }
        }
    }

    /**
     * Success is reported from onCompleted, so it fires only after the whole zipped task ends. An
     * error from any of the parallel tasks goes to onError instead.
     */
    fun startRequest(callback: CallBack) {
        apiScheduler(createReloadTask())
                .subscribe(object : ApiSubscriber<Boolean>() {
                    override fun onStart() {
                        callback.onGroupReloadStart()
                    }

                    override fun onCompleted() {
                        callback.onGroupReloadSuccess()
                    }

                    override fun onError(e: Throwable?) {
                        callback.onGroupReloadError(e)
                    }
                })
    }

    /**
     * Only the first returned group recomputes pgid, but the full list is kept in newGroups and
     * later saved by saveNewMembers.
     */
    fun createReloadTask(): Observable<Boolean> {
        return SnsApi.getGroups(gid)
                .flatMap { gs ->
                    newGroups = gs
                    val gss = newGroups
                    if (gss == null || gss.isEmpty()) {
                        //群被删除了
                        clearDataForGroupNotExist(gid)
                        Observable.just(true)
                    } else {
                        val group = gss[0]
                        //更新pgid
                        updatePGID(group)

                        //同步全部appsd
                        val allSdTask = Observable.zip(apiScheduler(AppSdBiz.createSyncAllInitGroupSDsTask().map { true }),
                                apiScheduler(AppSdBiz.createSyncAllCustomAppSDsTask().map { true }), Func2 { gsdh: Boolean, constsdh: Boolean ->
                                    //发出更新所有AppSD的通知
                                    UnreadHelper.instance().postUpdateAllAppSD()
                                    true
                                })


                        //同步群下面的子应用和子应用插件
                        val subAppTask = apiScheduler(SubAppBiz.createSyncAllSubAppAndExtPluginAndNotifyUIChangeTask().map { true })
                        // zip waits for one item from each source. The combined value is always
                        // true, so the result only signals completion.
                        Observable.zip(allSdTask, subAppTask, refreshMembers(), apiScheduler(SnsApi.updateAllFuncControlAsync().map { true }), Func4 { t1: Boolean, t2: Boolean, t3: Boolean, t4: Boolean ->
                            true
                        })
                    }
                }
    }

    /**
     * 清理群信息，（群被删除）
     * @param gid Long
     */
    private fun clearDataForGroupNotExist(gid: Long) {
        SessionBiz.deleteLocalAppSD(gid, true)
        deleteLocalContacts(gid)
        EventCenter.ContactEvent.updateContactEvent()
    }

    /**
     * 删除本地联系人
     */
    private fun deleteLocalContacts(pgid: Long) {
        //查询本群及其子群
        val gDao = DBManager.instance().daoSession.groupsDao
        val groups = gDao.queryBuilder()
                .whereOr(GroupsDao.Properties.GID.eq(pgid), GroupsDao.Properties.PGID.eq(pgid))
                .list()
        if (groups == null || groups.isEmpty()) {
            return
        }
        //删除群成员
        val mDao = DBManager.instance().daoSession.memberDao
        groups.forEach { g ->
            mDao.queryBuilder().where(MemberDao.Properties.GID.eq(g.gid)).buildDelete().executeDeleteWithoutDetachingEntities()
        }

        //删除群
        gDao.queryBuilder().whereOr(GroupsDao.Properties.GID.eq(pgid), GroupsDao.Properties.PGID.eq(pgid)).buildDelete().executeDeleteWithoutDetachingEntities()
    }

    /**
     * 获取应用信息
     * @param groups List<Groups>?
     */
    private fun createReloadAppSDTask(groups: List<Groups>?): Observable<Boolean> {
        if (groups == null || groups.isEmpty()) {
            //群被删除了
            clearDataForGroupNotExist(pgid)
            return Observable.just(true)
        } else {
            //有应用信息的群集合
            val gids = ArrayList<Long>()
            groups.forEach({ g ->
                if (g.hasSD) {
                    gids.add(g.gid)
                }
            })
            if (gids.isEmpty()) {
                clearDataForGroupNotExist(pgid)
                return Observable.just(true)
            }
            //加载应用信息
            return apiScheduler(SnsApi.getGroupSDs(gids).map { sds ->
                //删除通讯录应用信息
                SessionBiz.deleteLocalAppSD(pgid, false)
                //插入新应用
                if (sds != null && sds.isNotEmpty()) {
                    AppSdBiz.saveServerAppSds(sds)
                }
                //发出更新所有AppSD的通知
                UnreadHelper.instance().postUpdateAllAppSD()
                true
            }.onErrorReturn({ t ->
                Log.e(TAG, "更新AppSD错误", t)
                true
            }))

        }
    }

    /**
     * 刷新群成员的操作
     */
    private fun refreshMembers(): Observable<Boolean> {
        // Old rows are deleted inside map, so a failed getAllMembers call leaves the local data
        // untouched. The delete runs before the insert so that removed members do not linger.
        val obs = SnsApi.getAllMembers(gid, true)
                .map { members ->
                    newMembers = members
                    //删除旧成员
                    deleteLocalContacts(pgid)
                    saveNewMembers()
                    true
                }
        return apiScheduler(obs)
    }

    /**
     * 保存新群信息
     */
    private fun saveNewMembers() {
        //1.插入群信息
        val gList = this.newGroups
        if (gList != null && !gList.isEmpty()) {
            val gDao = DBManager.instance().daoSession.groupsDao
            gDao.insertOrReplaceInTx(gList)
        }
        //2.插入群成员信息
        val mList = this.newMembers
        if (mList != null && !mList.isEmpty()) {
            val mDao = DBManager.instance().daoSession.memberDao
            mDao.insertOrReplaceInTx(mList)
        }
        //3.清空所有Dao实体缓存
        DBManager.instance().clearIdentityScope()

        //触发联系人更新事件
        EventCenter.ContactEvent.updateContactEvent()
    }

    /**
     * Receives onGroupReloadStart first, then either onGroupReloadSuccess or onGroupReloadError.
     */
    interface CallBack {
        fun onGroupReloadStart()
        fun onGroupReloadSuccess()
        fun onGroupReloadError(e: Throwable?)
    }

}
