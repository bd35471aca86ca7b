/*
 * Reloads one group from the server and rewrites the local copy. createReloadTask fetches the
 * groups for gid. An empty answer wipes local data; otherwise pgid is reset and two refreshes are
 * merged: session data for groups flagged hasSD, and the full member list, which replaces every
 * stored group and member under pgid. startRequest runs the chain and reports to a CallBack.
 * newGroups and newMembers carry fetched lists between steps.
 */
package ucux.app.contact.addmanager.presenter

import android.util.Log
import easy.kotlin.isNullOrEmpty
import ms.frame.network.MSApi
import rx.Observable
import ucux.app.biz.SessionBiz
import ucux.app.managers.UnreadHelper
import ucux.entity.dao.GroupsDao
import ucux.entity.dao.MemberDao
import ucux.entity.relation.contact.Groups
import ucux.entity.relation.contact.Member
import ucux.frame.api.SnsApi
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.biz.GroupsBiz
import ucux.frame.manager.EventCenter
import ucux.mgr.db.DBManager

class GroupReloadProcess {

    private val TAG = "GroupReloadProcess"
    val gid:Long
    /**
     * Root group id used for deletes and session cleanup. It is set in the constructor and
     * overwritten from the server's first group in createReloadTask.
     */
    private var pgid:Long = 0L
    /**
     * Set in createReloadTask's map step. It is read later by refreshAppSds and saveNewMembers,
     * which only run after that step.
     */
    private var newGroups:List<Groups>? = null
    private var newMembers:List<Member>? = null

    /**
     * Picks the root id from the stored group. A pgid of 0 means the group is its own root, and an
     * unknown gid is used as-is. Example: a stored group with gid 12 and pgid 5 gives 5; with pgid
     * 0 it gives 12.
     */
    constructor(gid:Long){
        this.gid = gid
        val groups = GroupsBiz.queryGroupsDB(gid)
        if (groups == null){
            this.pgid = gid
        }else{
            if (groups.pgid == 0L){
                this.pgid = groups.gid
            }else{
                this.pgid = groups.pgid
            }
        }
    }


    /**
     * Emits one true when the group is gone, otherwise one per merged refresh. startRequest
     * ignores the values; only completion or error matters.
     */
    fun createReloadTask(): Observable<Boolean> {
        return SnsApi.getGroups(gid)
                .map{groups ->
                    newGroups = groups
                    // An empty server result means the group is gone, so local sessions and
                    // contacts under gid are removed and the chain emits true at once.
                    if (groups.isNullOrEmpty()) {
                        //群已经被删除
                        SessionBiz.deleteLocalAppSD(gid, true)
                        deleteLocalContacts(gid)
                        EventCenter.ContactEvent.updateContactEvent()
                        true
                    } else {
                        //这里目前只检查了pgid
                        if (groups[0].pgid == 0L){
                            // Only the first returned group decides the root; a pgid of 0 makes
                            // that group the root.
                            pgid = groups[0].gid
                        }else{
                            pgid = groups[0].pgid
                        }
                        // false makes the flatMap merge the session refresh with the member
                        // refresh, while true ends with a single emission.
                        false
                    }
                }.flatMap{
                    //直接退出？
                    if(it) Observable.just(true)
                    else Observable.merge(refreshAppSds(newGroups),refreshMembers())
                }
    }

    /**
     * Subscribes at once. onGroupReloadSuccess fires when all merged steps complete. Failures in
     * getGroups or getAllMembers reach onGroupReloadError, but session refresh failures do not.
     */
    fun startRequest(callback: CallBack){
        createReloadTask()
                .compose(MSApi.ApiSchedulers())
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
     * Finds the group with this id and every group whose pgid matches. It deletes each found
     * group's members, then the group rows, and does nothing if none are stored.
     */
    private fun deleteLocalContacts(pgid: Long) {
        val groupsDao = DBManager.instance().daoSession.groupsDao
        val query = groupsDao
                .queryBuilder()
                .whereOr(GroupsDao.Properties.GID.eq(pgid),
                        GroupsDao.Properties.PGID.eq(pgid)).list()

        if (!query.isNullOrEmpty()) {
            val memberDao = DBManager.instance().daoSession.memberDao
            for (gs in query) {
                val builder = memberDao.queryBuilder()
                builder.where(MemberDao.Properties.GID.eq(gs.gid)).buildDelete().executeDeleteWithoutDetachingEntities()
            }
            groupsDao
                    .queryBuilder().where(GroupsDao.Properties.GID.eq(pgid)).buildDelete().executeDeleteWithoutDetachingEntities()
            groupsDao
                    .queryBuilder().where(GroupsDao.Properties.PGID.eq(pgid)).buildDelete().executeDeleteWithoutDetachingEntities()
        }
    }

    /**
     * Requests sessions only for groups flagged hasSD. Example: gids 3 (hasSD) and 4 (not) request
     * [3]. With no groups, or none flagged, local session data under pgid is deleted with no
     * request made.
     */
    private fun refreshAppSds(groups: List<Groups>?): Observable<Boolean> {
        if (groups == null || groups.isEmpty()) {
            SessionBiz.deleteLocalAppSD(pgid, true)
            return Observable.just(true)
        } else {
            val gids = ArrayList<Long>()
            groups.asSequence().filter{it.hasSD}.forEach{gids.add(it.gid)}
            if (gids.size == 0) {
                SessionBiz.deleteLocalAppSD(pgid, true)
                return Observable.just(true)
            }else{
                return SnsApi.getGroupSDs(gids)
                        .map{sds ->
                            SessionBiz.deleteLocalAppSD(pgid, false)
                            if (!sds.isNullOrEmpty()){
                                SessionBiz.insertOrUpdate(sds)
                            }
                            // Unread counts are refreshed even when the server returned no
                            // sessions.
                            UnreadHelper.instance().postUpdateAllAppSD()
                            true
                        }
                        .onErrorReturn{
                            Log.e(TAG, "更新AppSD错误", it)
                            true
                        }
                        .compose(MSApi.ApiSchedulers())
            }
        }
    }

    /**
     * Fetches every member of gid, then deletes the stored family under pgid before inserting the
     * fetched groups and members.
     */
    private fun refreshMembers(): Observable<Boolean> {
        return SnsApi.getAllMembers(gid, true)
                .map{members->
                    newMembers = members
                    deleteLocalContacts(pgid)
                    saveNewMembers()
                    true
                }
                .compose(MSApi.ApiSchedulers())
    }

    /**
     * Each non-empty list is written in its own transaction. The groups written are those fetched
     * at the start of createReloadTask.
     */
    private fun saveNewMembers(){
        if (!(newGroups.isNullOrEmpty())){
            DBManager.instance().daoSession.groupsDao.insertOrReplaceInTx(newGroups)
        }
        if (!(newMembers.isNullOrEmpty())){
            DBManager.instance().daoSession.memberDao.insertOrReplaceInTx(newMembers)
        }

        // The deletes above leave cached entities attached, so clearing the identity scope keeps
        // stale objects for removed rows from being served.
        DBManager.instance().clearIdentityScope()
        EventCenter.ContactEvent.updateContactEvent()
    }


    /**
     * startRequest calls onGroupReloadStart on subscription, then either success or error.
     */
    interface CallBack{
        fun onGroupReloadSuccess()
        fun onGroupReloadError(e:Throwable?)
        fun onGroupReloadStart()
    }
}
