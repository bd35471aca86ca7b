/*
 * Shows the messages of one cloud session, whose AppSD arrives as JSON in the launching intent.
 * beforeInitViews restores that AppSD, and the later overrides use its sdid, title and unread
 * count. The initial data is the locally stored list followed by a refreshed one: remote messages
 * are saved, the whole local list is queried again and emitted, then the server is asked to delete
 * by the highest id received. Deleting all messages also blanks the session description and writes
 * the record back.
 */
package ucux.app.v4.activitys.session

import android.content.Context
import android.content.Intent
import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toObject
import rx.Observable
import ucux.app.managers.UnreadHelper
import ucux.core.net.base.apiScheduler
import ucux.entity.session.sd.AppSD
import ucux.entity.session.sd.CloudMsg
import ucux.frame.api.SessionApi
import ucux.frame.biz.SessionBiz
import ucux.frame.db.DaoMaster
import ucux.lib.UxException

class CloudSdMessageActivity : BaseSystemMessageActivity<CloudMsg>() {

    lateinit var mAppSd: AppSD

    /**
     * Fails with IllegalArgumentException when toObject gives null; otherwise it sets mAppSd,
     * which the other overrides here read.
     */
    override fun beforeInitViews() {
        val temp = toObject(
            intent.getStringExtra("extra_data"), AppSD::class.java)
            ?: throw IllegalArgumentException("")
        mAppSd = temp
    }

    override fun deleteAllMessage() {
        SessionBiz.deleteAllCloudMessageDB(mAppSd.sdid)
        mAdapter.clear()
        mAppSd.desc = ""
        DaoMaster.appSdDao.insertOrReplace(mAppSd)
    }

    override fun afterInitViews() {
        navTitle.text = mAppSd.title
        emptyView.text = "暂无相关信息."
    }

    override fun clearSessionUnreadCountOnCreate() {
        mAppSd.unReadCnt = 0
        DaoMaster.appSdDao.insertOrReplace(mAppSd)
        val helper = UnreadHelper.instance()
        helper.postUpdateAppSd(mAppSd)
    }

    /**
     * concat subscribes to the remote task only after the local one completes, so the cached list
     * is emitted first and the refreshed list second.
     */
    override fun createInitDataAsyncTask(): Observable<List<CloudMsg>> {
        val localTask = loadSysMsgFromLocal()
        val remoteTask = fetchSysMsgFromRemote()
        return Observable.concat(localTask, remoteTask)
    }

    private fun loadSysMsgFromLocal(): Observable<List<CloudMsg>> {
        return Observable.just(SessionBiz.queryCloudMessagesDB())
    }

    private fun fetchSysMsgFromRemote(): Observable<List<CloudMsg>> {
        return SessionApi.getCloudSDMsgs(mAppSd.sdid)
            .map {
                // A null response or one without SD turns into a UxException, which ends the
                // stream with an error after the local list was already emitted.
                if (it == null || it.SD == null) {
                    throw UxException("会话不存在。")
                }
                it.Msgs
            }
            .doOnNext { SessionBiz.saveCloudMessagesDB(it) }
            .flatMap { Observable.just(SessionBiz.queryCloudMessagesDB()) }
            .doOnNext { sysMsgList -> delSysMsgAsync(sysMsgList) }
    }

    /**
     * 从远程删除取得的信息（用这最大的Id）
     * @param sysMsgs
     */
    private fun delSysMsgAsync(sysMsgs: List<CloudMsg>?) {
        // A null or empty list sends no request. For ids 3, 9 and 5, one delete is sent with 9,
        // and its result is ignored apart from printing errors.
        if (sysMsgs != null && !sysMsgs.isEmpty()) {
            //找到最大的Id
            val msg = sysMsgs.maxBy { it.CloudMsgID }
            if (null != msg) {
                val maxId = msg.CloudMsgID
                apiScheduler(SessionApi.delCloudSDMsg(mAppSd.sdid, maxId))
                    .subscribe(
                        { },
                        { it.printStackTrace() }
                    )
            }
        }
    }

    companion object {
        fun newIntent(context: Context, sd: AppSD): Intent {
            val intent = Intent(context, CloudSdMessageActivity::class.java)
            intent.putExtra("extra_data", toJson(sd))
            return intent
        }
    }
}
