/*
 * Keeps the local database copies of session entries, cloud messages, system messages and PM
 * session results in step with the server. CloudCustom session entries are synced in two steps.
 * First, local entries the server no longer lists are deleted, then the server list is saved
 * through AppSdBiz. The methods that return an Observable do their database work inside map, so it
 * runs when the server result is emitted. Cloud and system messages are read newest first, written
 * by insert-or-replace in one transaction, and deleted by session id or all at once.
 */
package ucux.frame.biz

import rx.Observable
import ucux.entity.base.SysMsg
import ucux.entity.dao.AppSDDao
import ucux.entity.dao.CloudMsgDao
import ucux.entity.dao.PMSessionResultDao
import ucux.entity.dao.SysMsgDao
import ucux.entity.session.sd.AppSD
import ucux.entity.session.sd.CloudMsg
import ucux.enums.SDType
import ucux.frame.api.SessionApi
import ucux.mgr.db.DBManager

object SessionBiz {

    //region AppSd

    fun saveCloudSds(sds: List<AppSD>?) {
        val cloudSdDao = DBManager.instance().daoSession.appSDDao
        // A null or empty server list wipes every CloudCustom entry; other SD types are never
        // touched here.
        if (sds.isNullOrEmpty()) {  // 清除本地数据库所有远端数据
            cloudSdDao.queryBuilder()
                    .where(
                            AppSDDao.Properties.SDType.eq(SDType.CloudCustom)
                    )
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities()
        } else {
            // 清除本地数据库差异数据
            val sdsIdLst = sds!!.map { it.sdid }
            // Deletes only the CloudCustom rows whose SDID is absent from the server list, so the
            // save below then updates or adds the rest.
            cloudSdDao.queryBuilder()
                    .where(
                            AppSDDao.Properties.SDType.eq(SDType.CloudCustom),
                            AppSDDao.Properties.SDID.notIn(sdsIdLst)
                    )
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities()

            AppSdBiz.saveServerAppSds(sds)
        }
    }

    fun updateCloudSdsFromServer(): Observable<List<AppSD>> {
        return SessionApi.getCloudSDs()
                .map {
                    // The save runs as a side effect inside map, so nothing is stored until the
                    // returned Observable is subscribed and emits.
                    saveCloudSds(it)
                    it
                }
    }

    fun updateCloudSdMessageFromServer(sdid: Long, desc: String): Observable<AppSD> {
        val ob: Observable<AppSD?>
        val localCloudSd = AppSdBiz.queryAppSdDB(sdid)
        // The server is asked only when no local row exists for sdid; otherwise the local copy is
        // reused.
        if (localCloudSd == null) ob = SessionApi.getCloudSD(sdid)
        else ob = Observable.just(localCloudSd)
        return ob.map { serverCloudSd ->
            AppSdBiz.mergeLocalAppSdField(serverCloudSd, 1)
            serverCloudSd?.desc = desc
            // Whichever source it came from, the entry is stored again with the new desc.
            AppSdBiz.insertOrReplace(serverCloudSd)  // default save to local
            serverCloudSd
        }
    }

    //endregion

    //region CloudMsg

    fun queryCloudMessagesDB(): List<CloudMsg> {
        val dao = DBManager.instance().daoSession.cloudMsgDao
        return dao.queryBuilder()
                .orderDesc(CloudMsgDao.Properties.Date)
                .list()
    }

    fun saveCloudMessagesDB(msgs: List<CloudMsg>?) {
        // Null or empty input writes nothing and opens no transaction.
        if (!msgs.isNullOrEmpty()) {
            val dao = DBManager.instance().daoSession.cloudMsgDao
            dao.insertOrReplaceInTx(msgs)
        }
    }

    fun deleteAllCloudMessageDB(sdid: Long) {
        val dao = DBManager.instance().daoSession.cloudMsgDao
        // Removes only the cloud messages of one session, while deleteAllSystemMessageDB below
        // clears the whole system-message table.
        dao.queryBuilder()
                .where(CloudMsgDao.Properties.SDID.eq(sdid))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
    }

    //endregion
    //region SysMsg

    fun querySysMsgsDB(): List<SysMsg> {
        val dao = DBManager.instance().daoSession.sysMsgDao
        return dao.queryBuilder()
                .orderDesc(SysMsgDao.Properties.Date)
                .list()
    }

    fun saveSysMsgsDB(msgs: List<SysMsg>?) {
        if (!msgs.isNullOrEmpty()) {
            val dao = DBManager.instance().daoSession.sysMsgDao
            dao.insertOrReplaceInTx(msgs)
        }
    }

    fun deleteAllSystemMessageDB() {
        val dao = DBManager.instance().daoSession.sysMsgDao
        dao.deleteAll()
    }

    //endregion
    //region PMSessionResult

    fun deletePMSessionResultDB(pmsid: Long) {
        val dao = DBManager.instance().daoSession.pmSessionResultDao
        dao.queryBuilder()
                .where(PMSessionResultDao.Properties.PMSID.eq(pmsid))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
    }

    //endregion
}
