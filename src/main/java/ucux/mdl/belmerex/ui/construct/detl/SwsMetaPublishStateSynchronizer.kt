/*
 * Reconciles a micro-course's publish state across the server copy in data, a local publish record
 * and the state the Belmerex engine reports, and relays publish progress events. checkStateAction
 * and syncMetaCoursePublishState look up the local record by data.ResKey. When a record exists,
 * they ask the engine for the course's state through BelmerexMgr.onEngineInitRun and getKpList.
 * The nested callbacks then either report the course unchanged or, if the engine says it is
 * published, build a body with createPostBody and push it with syncServer. A successful push
 * deletes the local record and replaces data. Progress broadcasts arrive through a lazily built
 * receiver that is registered on activity and forwards to this class, which fans each event out to
 * listeners.
 */
package ucux.mdl.belmerex.ui.construct.detl

import android.app.Activity
import android.content.IntentFilter

import com.fenrovio.util.orDefault

import ucux.core.net.base.apiScheduler
import ucux.entity.sws.meta.MetaCoursePublishRecord
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.getFriendlyMessage
import ucux.frame.app.printDebug
import ucux.mdl.belmerex.api.InjectApi
import ucux.mdl.belmerex.app.MdlBelmerex
import ucux.mdl.belmerex.integration.BelmerexCallback
import ucux.mdl.belmerex.integration.BelmerexMgr
import ucux.mdl.belmerex.integration.model.SwsPublishState
import ucux.mdl.belmerex.viewmodel.kpListToMetaList
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseDetlVM

/**
 * 微课发布结果同步器。
 */
class SwsMetaPublishStateSynchronizer(val activity: Activity, var data: MetaCourseDetlVM, val callBack: SwsMetaPublishStateCheckerListener) : SwsMetaCoursePublishListener {

    /**
     * Log tag used by every printDebug here, including the nested callbacks through owner.TAG.
     */
    val TAG = "META_COURSE_PUBLISH_STATE"

    /**
     * Receivers of each publish event forwarded by the onPublish overrides below;
     * addSwsMetaCoursePublishListener keeps duplicates out.
     */
    private val listeners: MutableList<SwsMetaCoursePublishListener> = ArrayList()

    /**
     * Built only on first registration and given this synchronizer as its listener, so broadcast
     * events reach onPublishError, onPublishProcess and onPublishSuccess here.
     */
    private val broadcastReceiver: SwsMetaCoursePushBroadcastReceiver by lazy { SwsMetaCoursePushBroadcastReceiver(this) }

    /**
     * Records whether broadcastReceiver is currently registered, so registering and unregistering
     * each take effect once.
     */
    private var isRegistObserver = false

    /**
     * Ends in one of three actions. normalAction runs when there is no local record, when the
     * engine fails to start, when the query fails, when the state is null, or when the server push
     * fails. publishingAction gets the local record when the engine state is not yet published.
     * successedAction gets the server result after a successful push. Unlike
     * syncMetaCoursePublishState, this does not first check data.IsPub.
     */
    fun checkStateAction(normalAction: () -> Unit, publishingAction: (MetaCoursePublishRecord) -> Unit, successedAction: (MetaCourseDetlVM?) -> Unit) {
        val key: String = data.ResKey
        val localRecord = MdlBelmerex.dao.queryMetaCoursePublishRecord(key)
        if (localRecord == null) {
            normalAction.invoke()
        } else {
            // Only the failure hook acts here; the lambda holds the engine query.
            BelmerexMgr.onEngineInitRun(object : BelmerexMgr.InvokeEngineMethodCallBack {
                override fun onEngineMethodInvokePrepare(msg: String) {
                }

                override fun onEngineMethodInvokeFailed(msg: String) {
                    normalAction.invoke()
                }

                override fun onEngineMethodInvokeSuccess() {
                }
            }, {
                //请求引擎查询服务器发布状态
                BelmerexMgr.getKpList(key, CheckStateCallback(this, normalAction, successedAction, publishingAction, localRecord, SwsPublishState::class.java))
            })
        }
    }

    /**
     * 同步微课发布状态。
     */
    fun syncMetaCoursePublishState() {
        // A course the server already marks published is returned as is, with no record lookup or
        // engine call.
        if (data.IsPub) {
            printDebug("微课已发布，不进行状态同步校验", TAG)
            callBack.onSwsMetaCourseOriginalReturn(data)
        } else {
            val localRecord = MdlBelmerex.dao.queryMetaCoursePublishRecord(data.ResKey)
            if (localRecord == null) {
                printDebug("微课未发布，但本地未有发布记录，不进行状态同步校验", TAG)
                callBack.onSwsMetaCourseOriginalReturn(data)
            } else {
                BelmerexMgr.onEngineInitRun(object : BelmerexMgr.InvokeEngineMethodCallBack {
                    override fun onEngineMethodInvokePrepare(msg: String) {
                    }

                    override fun onEngineMethodInvokeFailed(msg: String) {
                        callBack.onSwsMetaCourseOriginalReturn(data)
                    }

                    override fun onEngineMethodInvokeSuccess() {
                    }
                }, { BelmerexMgr.getKpList(data.ResKey, SyncStateCallback(this, SwsPublishState::class.java)) })
            }
        }
    }


    /**
     * Copies id, flags, date and duration from data. Name and picture come from the local publish
     * record when one exists, otherwise from data. ResKey is taken from the engine state's swlid.
     * Metas are rebuilt from the state's knowledge-point list together with the current
     * data.Metas.
     */
    fun createPostBody(state: SwsPublishState): MetaCourseDetlVM {
        val postBody = MetaCourseDetlVM()
        postBody.MetaCourseID = data.MetaCourseID
        postBody.IsPub = data.IsPub
        postBody.Date = data.Date
        postBody.Duration = data.Duration
        postBody.IsOwner = data.IsOwner
        val localRecord = MdlBelmerex.dao.queryMetaCoursePublishRecord(data.ResKey)
        if (localRecord != null) {
            postBody.MetaCourseName = localRecord.PublishName
            postBody.Pic = localRecord.PublishPic
        } else {
            postBody.MetaCourseName = data.MetaCourseName
            postBody.Pic = data.Pic
        }
        postBody.ResKey = state.swlid
        printDebug("数据准备，知识元列表size=${data.Metas?.size.orDefault()} 知识点列表size=${state.kplist?.size.orDefault()}", TAG)
        postBody.Metas = state.kpListToMetaList(data.Metas)
        return postBody
    }


    /**
     * 同步服务器
     */
    fun syncServer(body: MetaCourseDetlVM, isPub: Boolean, listener: OnDataSyncServerCallback) {
        printDebug("开始同步同步服务器", TAG)
        // Saves through saveMetaCourseDetl with 0L and the given isPub flag. The listener hears
        // exactly one of success or error.
        apiScheduler(InjectApi.saveMetaCourseDetl(0L, body, isPub)).subscribe(object : ApiSubscriber<MetaCourseDetlVM?>() {
            override fun onError(e: Throwable?) {
                super.onError(e)
                printDebug("同步服务器状态失败：${e?.getFriendlyMessage()}",TAG)
                // On error the local record and data stay as they were, so a later check still
                // finds the record.
                listener.onSyncServerError(e)
            }

            override fun onNext(result: MetaCourseDetlVM?) {
                super.onNext(result)
                printDebug("同步服务器状态成功", TAG)
                // Deleted by the old data.ResKey before data is replaced, because the result may
                // carry the engine's swlid as its ResKey.
                MdlBelmerex.dao.deleteMetaCoursePublishRecord(data.ResKey)
                printDebug("删除本地记录${data.ResKey}",TAG)
                val receiver = result
                // A null result keeps the previous data; the listener still receives the null.
                if (receiver != null) {
                    data = receiver
                }
                listener.onSyncServerSuccess(result)
            }
        })
    }

    /**
     * 注册发布进度监听
     */
    fun registerProcessObserver() {
        synchronized(isRegistObserver) {
            // Repeated calls while already registered do nothing.
            if (!isRegistObserver) {
                printDebug("注册进度监听",TAG)
                activity.registerReceiver(broadcastReceiver, IntentFilter(SWS_META_COURSE_PUBLISH_ACTION))
                isRegistObserver = true
            }
        }
    }

    fun unregisterProcessObserver() {
        synchronized(isRegistObserver) {
            // Skipped when not registered, since Android's unregisterReceiver throws
            // IllegalArgumentException for a receiver that is not registered.
            if (isRegistObserver) {
                printDebug("反注册进度监听",TAG)
                activity.unregisterReceiver(broadcastReceiver)
                isRegistObserver = false
            }
        }
    }

    /**
     * A listener added twice is stored once, so it gets each event once.
     */
    fun addSwsMetaCoursePublishListener(listener: SwsMetaCoursePublishListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeSwsMetaCoursePublishListener(listener: SwsMetaCoursePublishListener) {
        listeners.remove(listener)
    }

    override fun onPublishError(localId: String, status: Int, msg: String) {
        // Each event goes to every listener in the order they were added.
        listeners.forEach { it.onPublishError(localId, status, msg) }
    }

    override fun onPublishProcess(localId: String, process: Float) {
        listeners.forEach { it.onPublishProcess(localId, process) }
    }

    override fun onPublishSuccess(localId: String, data: SwsPublishState?) {
        listeners.forEach { it.onPublishSuccess(localId, data) }
    }

    /**
     * Only a published engine state leads to a server push. Every other outcome, including
     * failures, hands callBack the unchanged owner.data.
     */
    private class SyncStateCallback internal constructor(private val owner: SwsMetaPublishStateSynchronizer, superClass: Class<SwsPublishState>) : BelmerexCallback<SwsPublishState>(superClass) {

        override fun onBelmerexResultSuccess(state: SwsPublishState?) {
            if (state != null && state.isPublished().orDefault()) {
                printDebug("微课未发布，但本地记录已发布，进行服务器数据同步吧", owner.TAG)
                owner.syncServer(owner.createPostBody(state), true, object : SwsMetaPublishStateSynchronizer.OnDataSyncServerCallback {
                    override fun onSyncServerSuccess(data: MetaCourseDetlVM?) {
                        // Receives the server's returned course, which may be null.
                        owner.callBack.onSwsMetaCourseStateChanged(data)
                    }

                    override fun onSyncServerError(e: Throwable?) {
                        // owner.data is still the pre-sync value here, because syncServer replaces
                        // it only on success.
                        owner.callBack.onSwsMetaCourseOriginalReturn(owner.data)
                    }
                })
            } else {
                printDebug("微课未发布，与本地状态一致", owner.TAG)
                owner.callBack.onSwsMetaCourseOriginalReturn(owner.data)
            }
        }

        override fun onBelmerexResultFailed(code: Int, msg: String?) {
            printDebug("同步微课本地发布状态失败：$msg", owner.TAG)
            owner.callBack.onSwsMetaCourseOriginalReturn(owner.data)
        }
    }

    /**
     * 发布本地草稿
     */
    fun pushLocalSwl(key: String, publishName: String, publishPic: String, handler: BelmerexCallback<String>) {
        // Publishes only the draft of the course this synchronizer holds. A different key fails
        // with -3 and never touches the engine.
        if (key == data.ResKey) {
            printDebug("开始发布，id一致",TAG)
            BelmerexMgr.onEngineInitRun(object : BelmerexMgr.InvokeEngineMethodCallBack {
                override fun onEngineMethodInvokePrepare(msg: String) {
                    //开始准备调用发布
                }

                override fun onEngineMethodInvokeFailed(msg: String) {
                    // Engine start failure is reported with the same -3 code as a key mismatch.
                    handler.onBelmerexResultFailed(-3, msg)
                }

                override fun onEngineMethodInvokeSuccess() {
                    //发布调用成功，但是状态不定
                }
            }, { BelmerexMgr.pushLocalSwl(key, publishName, publishPic, PushLocalSwlCallback(this, key, handler, String::class.java)) })
        } else {
            handler.onBelmerexResultFailed(-3, "数据错误")
            printDebug("停止发布，id不一致",TAG)
        }
    }

    fun deleteLocalSwl() {
        // Only drafts of unpublished courses are deleted. DeleteLocalSwlCallback only logs the
        // result, so callers get no outcome.
        if (!data.IsPub) {
            BelmerexMgr.onEngineInitRun(BelmerexMgr.createInvokeEngineMethodCallBack(), { BelmerexMgr.deleteLocalSwl(data.ResKey, DeleteLocalSwlCallback(this, String::class.java)) })
        }
    }

    /**
     * Success is passed straight to handler. On failure with code -1, the local publish record for
     * key is deleted before the failure is forwarded, so later state checks treat the course as
     * having no record.
     */
    private class PushLocalSwlCallback constructor(private val owner: SwsMetaPublishStateSynchronizer, private val key: String, private val handler: BelmerexCallback<String>, superClass: Class<String>) : BelmerexCallback<String>(superClass) {

        override fun onBelmerexResultSuccess(data: String?) {
            printDebug("发布开始，onBelmerexResultSuccess",owner.TAG)
            handler.onBelmerexResultSuccess(data)
        }

        override fun onBelmerexResultFailed(code: Int, msg: String?) {
            printDebug("发布失败，onBelmerexResultFailed（code=$code,msg=$msg）",owner.TAG)
            if (code == -1) {
                MdlBelmerex.dao.deleteMetaCoursePublishRecord(key)
            }
            handler.onBelmerexResultFailed(code, msg)
        }
    }

    /**
     * Logs both outcomes and notifies nobody.
     */
    private class DeleteLocalSwlCallback constructor(private val owner: SwsMetaPublishStateSynchronizer, superClass: Class<String>) : BelmerexCallback<String>(superClass) {


        override fun onBelmerexResultSuccess(data: String?) {
            printDebug("删除本地草稿：$data",owner.TAG)
        }

        override fun onBelmerexResultFailed(code: Int, msg: String?) {
            printDebug("删除本地草稿：$msg",owner.TAG)
        }
    }

    /**
     * localRecord is the record found when checkStateAction started; it is what publishingAction
     * receives even if the stored record changes during the query.
     */
    private class CheckStateCallback(private val owner: SwsMetaPublishStateSynchronizer,
                                     private val normalAction: () -> Unit,
                                     private val successedAction: (MetaCourseDetlVM?) -> Unit,
                                     private val publishingAction: (MetaCoursePublishRecord) -> Unit, private val localRecord: MetaCoursePublishRecord, superClass: Class<SwsPublishState>) : BelmerexCallback<SwsPublishState>(superClass) {
        override fun onBelmerexResultFailed(code: Int, msg: String?) {
            normalAction.invoke()
        }

        override fun onBelmerexResultSuccess(state: SwsPublishState?) {
            if (state == null) {
                normalAction.invoke()
            } else {
                // A published state pushes to the server with isPub true. An unpublished one means
                // publishing is still under way, so the caller gets the local record.
                if (state.isPublished()) {
                    owner.syncServer(owner.createPostBody(state), true, object : SwsMetaPublishStateSynchronizer.OnDataSyncServerCallback {
                        override fun onSyncServerSuccess(data: MetaCourseDetlVM?) {
                            successedAction.invoke(data)
                        }

                        override fun onSyncServerError(e: Throwable?) {
                            normalAction.invoke()
                        }
                    })
                } else {
                    publishingAction.invoke(localRecord)
                }
            }
        }
    }


    /**
     * Outcome of syncServer. Success carries the server's returned course, possibly null; error
     * carries the throwable, possibly null.
     */
    interface OnDataSyncServerCallback {
        fun onSyncServerSuccess(data: MetaCourseDetlVM?)
        fun onSyncServerError(e: Throwable?)
    }
}
