/*
 * Keeps the local AppSD session rows in step with the server. Server lists pass through
 * mergeLocalAppSdField before they are written, so fields tracked only on the device survive a
 * sync. All reads and writes go through the AppSdDao held by DaoMaster. The sync tasks save inside
 * map, so nothing is written until a caller subscribes, and the writes run on whichever scheduler
 * delivers the response.
 */
package ucux.frame.biz

import rx.Observable
import ucux.app.biz.InfoBiz
import ucux.entity.session.sd.AppSD
import ucux.entity.session.sd.GroupSD
import ucux.entity.session.sd.Info
import ucux.enums.MPFollowStatus
import ucux.enums.SDType
import ucux.frame.api.OtherApi
import ucux.frame.api.SnsApi
import ucux.frame.db.DaoMaster

/**
 * 会话(AppSD)的本地存取与从服务器的同步
 */
object AppSdBiz {

    fun queryAppSdDB(sdid: Long): AppSD? = DaoMaster.getAppSdDao().queryAppSd(sdid)

    fun insertOrReplace(sd: AppSD?) {
        DaoMaster.getAppSdDao().insertOrReplace(sd)
    }

    fun deleteAppSdDB(sd: AppSD?) {
        DaoMaster.getAppSdDao().delete(sd)
    }

    /**
     * 消息页显示的会话：未折叠；公众号会话只显示自己关注的
     */
    fun isShowInUxTab(sd: AppSD): Boolean =
            !sd.fold && (sd.sdType != SDType.MP.value || sd.followST == MPFollowStatus.FollowBySelf.value)

    /**
     * 本地保存的、在消息页显示的会话，最近的在前
     */
    fun getUxAppSDsDB(): List<AppSD> =
            DaoMaster.getAppSdDao().getDao().loadAll()
                    .filter { isShowInUxTab(it) }
                    .sortedByDescending { it.date?.time ?: 0L }

    /**
     * 用本地已有会话中只在本机记录的内容（未读数、提示、排序、最后消息）补全服务器返回的会话
     * @param mode 1：连同最后一条消息的描述与时间一起保留
     */
    fun mergeLocalAppSdField(serverSd: AppSD?, mode: Int) {
        if (serverSd == null) return
        // With no local row there is nothing to keep, so the server's values stand.
        val local = queryAppSdDB(serverSd.sdid) ?: return
        serverSd.unReadCnt = local.unReadCnt
        serverSd.tipLevel = local.tipLevel
        serverSd.sdWarn = local.sdWarn
        serverSd.sno = local.sno
        // Any mode other than 1 leaves the server's desc and date in place; for example, mode 0
        // keeps the server's last-message text.
        if (mode == 1) {
            serverSd.desc = local.desc
            serverSd.date = local.date
        }
    }

    /**
     * 保存服务器返回的会话，保留本地的未读数等
     */
    fun saveServerAppSds(sds: List<AppSD>?) {
        if (sds == null || sds.isEmpty()) return
        // The merge must come first: insertOrReplace writes whole rows, so unmerged sessions would
        // overwrite the local unread counts and sort order.
        sds.forEach { mergeLocalAppSdField(it, 1) }
        DaoMaster.getAppSdDao().insertOrReplaceInTx(sds)
    }

    fun insertOrReplaceGroupSDs(groupSDs: List<GroupSD>?) {
        // Entries without an sd are dropped. A null list passes on as null, and saveServerAppSds
        // ignores it.
        val sds = groupSDs?.mapNotNull { it.sd }
        saveServerAppSds(sds)
    }

    /**
     * 从服务器同步所有初始群组的会话
     */
    fun createSyncAllInitGroupSDsTask(): Observable<List<GroupSD>> =
            SnsApi.getAllInitGroupSDs().map {
                insertOrReplaceGroupSDs(it)
                it
            }

    /**
     * 从服务器同步自定义会话：本地的自定义会话换成服务器的
     */
    fun createSyncAllCustomAppSDsTask(): Observable<List<AppSD>> =
            OtherApi.getCustomAppSdListAsync().map {
                // A null response becomes an empty list, so the delete below still runs and the
                // local custom sessions end up cleared.
                val sds = it.orEmpty()
                // Merging reads the existing local rows, so it has to run before
                // deleteAllCustomAppSds.
                sds.forEach { sd -> mergeLocalAppSdField(sd, 1) }
                DaoMaster.getAppSdDao().deleteAllCustomAppSds()
                DaoMaster.getAppSdDao().insertOrReplaceInTx(sds)
                sds
            }

    /**
     * 群组通知列表重新加载后，按最新一条通知重置该群通知会话的描述与未读
     */
    fun updateSessionByInfoReset(gid: Long, latestInfo: Info?) {
        // Returns without any change when the group has no Info-type session stored.
        val sd = DaoMaster.getAppSdDao().queryAppSdByGid(gid, SDType.Info.value) ?: return
        InfoBiz.resetInfoSessionUnreadAndDesc(sd, latestInfo)
    }
}
