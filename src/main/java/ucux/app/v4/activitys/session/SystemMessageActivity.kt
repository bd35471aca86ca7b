/*
 * Shows system messages, loading first the local list and then a refreshed one in the same way as
 * the cloud-session screen. Remote messages are stored, the full local list is queried again and
 * emitted, and a background request deletes on the server by the largest MsgID. Clearing all
 * messages also blanks the description of the app-session record looked up with key 99, if one
 * exists. Unread counts are cleared through ucux.app.biz.SessionBiz, not the imported frame
 * SessionBiz.
 */
package ucux.app.v4.activitys.session

import android.content.Context
import android.content.Intent
import rx.Observable
import ucux.core.net.base.apiScheduler
import ucux.entity.base.SysMsg
import ucux.frame.api.BaseApi
import ucux.frame.biz.SessionBiz
import ucux.frame.db.DaoMaster

class SystemMessageActivity : BaseSystemMessageActivity<SysMsg>() {

    /**
     * Nothing to restore, because newIntent puts no extras in the intent.
     */
    override fun beforeInitViews() {

    }

    override fun deleteAllMessage() {
        SessionBiz.deleteAllSystemMessageDB()
        mAdapter.clear()
        // The record is updated only when the lookup returns one.
        val sd = DaoMaster.appSdDao.queryAppSd(99)
        if (null != sd) {
            sd.desc = ""
            DaoMaster.appSdDao.insertOrReplace(sd)
        }
    }

    override fun clearSessionUnreadCountOnCreate() {
        ucux.app.biz.SessionBiz.instance().clearSysMsgSessionUR()
    }

    override fun afterInitViews() {
        navTitle.text = "系统消息"
        emptyView.text = "无系统通知信息."
    }

    override fun createInitDataAsyncTask(): Observable<List<SysMsg>> {
        //先从本地取得
        val localTask = loadSysMsgFromLocal()
        //再从远程取得
        val remoteTask = fetchSysMsgFromRemote()
        return Observable.concat(localTask, remoteTask)
    }

    private fun loadSysMsgFromLocal(): Observable<List<SysMsg>> {
        return Observable.just(SessionBiz.querySysMsgsDB())
    }

    private fun fetchSysMsgFromRemote(): Observable<List<SysMsg>> {
        return BaseApi.getSysMsgSysAsync()
            .doOnNext { SessionBiz.saveSysMsgsDB(it) }
            .flatMap { Observable.just(SessionBiz.querySysMsgsDB()) }
            .doOnNext { sysMsgList -> delSysMsgAsync(sysMsgList) }
    }

    /**
     * 从远程删除取得的信息（用这最大的Id）
     * @param sysMsgs
     */
    private fun delSysMsgAsync(sysMsgs: List<SysMsg>?) {
        if (sysMsgs != null && !sysMsgs.isEmpty()) {
            // The largest id is computed inside the chain and the delete runs through
            // apiScheduler. Both subscriber callbacks are empty, so its outcome is dropped.
            val observable = Observable.just(sysMsgs).map<Long> {
                // Orders by MsgID and treats any pair containing a null as equal. For MsgIDs 4, 12
                // and 7 it picks 12.
                val maxMsg = java.util.Collections.max(it) { lhs, rhs ->
                    if (lhs != null && rhs != null) {
                        return@max if (lhs.MsgID == rhs.MsgID) 0 else if (lhs.MsgID > rhs.MsgID) 1 else -1
                    }
                    0
                }
                maxMsg.MsgID
            }
                .flatMap<Any> { BaseApi.delSysMsgAsync(it) }
            apiScheduler(observable)
                .subscribe(
                    { },
                    { }
                )
        }
    }

    companion object {

        fun newIntent(context: Context): Intent {
            return Intent(context, SystemMessageActivity::class.java)
        }
    }
}
