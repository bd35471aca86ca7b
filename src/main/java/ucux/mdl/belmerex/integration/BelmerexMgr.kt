/*
 * Wraps one process-wide Belmerex SDK engine: it creates the engine on demand from a meta access
 * token and forwards course recording, editing, knowledge-point and publishing calls to it.
 * Callers go through onEngineInitRun, which runs their block at once if the engine is ready, or
 * else fetches a token, creates the engine, retries once on an invalid token, and reports progress
 * through an InvokeEngineMethodCallBack. Engine state lives in two fields shared by every method
 * and cleared together. Every forwarding method uses getEngine() with a safe call, so before init
 * succeeds they do nothing and never call their handler.
 */
package ucux.mdl.belmerex.integration

import android.app.Activity
import android.content.Context
import ucux.frame.util.AppUtil
import android.content.Intent
import android.support.annotation.WorkerThread

import com.fenrovio.android.util.logD
import com.fenrovio.integration.converter.toObject
import com.fenrovio.util.format
import com.belmerex.api.BelmerexEngine
import com.belmerex.api.BelmerexEventHandler
import com.belmerex.api.model.Kplist

import java.util.Date
import java.util.concurrent.CountDownLatch

import rx.Observable

import ucux.core.net.base.apiScheduler
import ucux.frame.FrameApp
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.activity.base.BaseView
import ucux.frame.activity.base.impl.UxFragment
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.getFriendlyMessage
import ucux.frame.app.printDebug
import ucux.lib.LibApp
import ucux.lib.UxException
import ucux.entity.sws.meta.MetaCoursePublishRecord
import ucux.mdl.belmerex.app.MdlBelmerex
import ucux.mdl.belmerex.integration.model.SwsPublishState
import ucux.mdl.belmerex.integration.model.SwsVideoStudioResult
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseDetlVM

object BelmerexMgr {

    const val TAG = "BELMEREX MANAGER"
    const val REQUEST_CODE_VIDEO_STUDIO: Int = 0x100

    const val RESULT_CODE_SUCCESS: Int = 0x01
    const val RESULT_CODE_FAILED: Int = 0x02

    const val EXTRA_KEY_DATE = "data"

    /**
     * Becomes true only when the SDK init callback reports code 0, and goes back to false through
     * setEngineUnInitState.
     */
    private var _isEngineInit = false
    private var _belmerexEngine: BelmerexEngine? = null

    /**
     * Clears both fields together so getEngine() and the init flag never disagree after a reset or
     * an invalid-token result.
     */
    private fun setEngineUnInitState() {
        _isEngineInit = false
        _belmerexEngine = null
    }

    fun getEngine(): BelmerexEngine? {
        return _belmerexEngine
    }

    /**
     * 重置全局Engine
     */
    fun resetEngine() {
        // Also drops the cached meta token through MdlBelmerex, so the next init has to fetch a
        // token again.
        setEngineUnInitState()
        MdlBelmerex.resetMetaToken()
    }

    @WorkerThread
    private fun _initEngineImpl(token: String): Int {
        // Blocks the calling thread until the SDK reports back. It must not run on the thread
        // behind FrameApp's handler, or await would stop the very thread that has to run the
        // posted create call.
        val cdt = CountDownLatch(1)
        // Stays -1 only until the callback runs; since await returns only after countDown, the
        // caller gets the code from the SDK callback.
        var resultCode: Int = -1
        // BelmerexEngine.create is posted to the app handler rather than called on this worker
        // thread, and the latch carries the result back across threads.
        FrameApp.instance().handler.post({
            _belmerexEngine = BelmerexEngine.create(LibApp.instance(), token, object : BelmerexEventHandler {
                override fun onBelmerexEventHandler(code: Int, data: Any?) {
                    printDebug("SDK初始化返回，code=${code} ${System.currentTimeMillis()}", "顺序")
                    resultCode = code
                    try {
                        _isEngineInit = (code == 0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        _isEngineInit = false
                    } finally {
                        // Counting down in finally releases the waiting thread even if setting the
                        // flag throws.
                        cdt.countDown()
                    }
                    logD("初始化SewiseEngine code=$code data=$data", TAG)

                }

            })
        })
        if (cdt.count > 0) cdt.await()
        return resultCode
    }

    /**
     * Being a getter, each access builds a fresh Observable chain, so every failed init tried
     * again by onEngineInitRun fetches a token anew.
     */
    private val _initEngineTask: Observable<Int>
        get() {
            return MdlBelmerex.getMetaAccessToken()
                    .map { t ->
                        printDebug("1- ${System.currentTimeMillis()}", "顺序")
                        var resultCode = _initEngineImpl(t)
                        printDebug("2- ${System.currentTimeMillis()}", "顺序")

                        //校验token有效性
                        if (resultCode == -3) {//token无效
                            printDebug("onEngineInitRun : token无效，重新请求", TAG)
                            // The engine made with the rejected token is dropped before the second
                            // attempt, so getEngine() returns null during the retry.
                            setEngineUnInitState()
                            printDebug("3- ${System.currentTimeMillis()}", "顺序")
                            // The second attempt blocks inside this map through
                            // toBlocking().first(), so the outer Observable emits a single final
                            // code.
                            resultCode = MdlBelmerex.getMetaAccessToken()
                                    .map { t ->
                                        printDebug("4- ${System.currentTimeMillis()}", "顺序")
                                        val tempResult = _initEngineImpl(t)
                                        printDebug("5- ${System.currentTimeMillis()}", "顺序")
                                        tempResult
                                    }
                                    .toBlocking().first()
                            printDebug("6- ${System.currentTimeMillis()}", "顺序")
                        }
                        resultCode
                    }
        }

    fun onEngineInitRun(callback: InvokeEngineMethodCallBack, body: () -> Unit) {
        // On the ready path, body runs on the caller's thread and onEngineMethodInvokePrepare is
        // never sent; only the success callback follows.
        if (_isEngineInit) {
            printDebug("onEngineInitRun : Engine已经初始化", TAG)
            printDebug("开始执行SDK方法 ${System.currentTimeMillis()}", "顺序")
            body.invoke()
            callback.onEngineMethodInvokeSuccess()
        } else {
            // Not guarded against concurrent calls: two callers arriving before init finishes each
            // start their own token fetch and SDK create, and the later one replaces
            // _belmerexEngine.
            val task = _initEngineTask
            (apiScheduler(task)
                    .subscribe(object : ApiSubscriber<Int>() {
                        // onNext runs body only for result code 0; any other code, such as -1 or
                        // -3, is reported through onEngineInitError instead.
                        override fun onNext(result: Int) {
                            super.onNext(result)
                            if (result != 0) {
                                callback.onEngineInitError(UxException("引擎初始化失败，code=$result"))
                                return
                            }
                            printDebug("开始执行SDK方法 ${System.currentTimeMillis()}", "顺序")
                            body.invoke()
                            callback.onEngineMethodInvokeSuccess()
                        }

                        override fun onStart() {
                            super.onStart()
                            callback.onEngineMethodInvokePrepare("准备中...")
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            callback.onEngineInitError(e)
                        }
                    })
                    )
        }
    }


    /**
     * Every method has an empty default, so implementers override only what they need.
     */
    interface InvokeEngineMethodCallBack {
        fun onEngineMethodInvokePrepare(msg: String) {}
        fun onEngineMethodInvokeFailed(msg: String) {}
        fun onEngineMethodInvokeSuccess() {}

        /**
         * 引擎启动失败；默认按失败信息(onEngineMethodInvokeFailed)回调
         */
        fun onEngineInitError(error: Throwable?) {
            // A null error becomes an empty failure message rather than being skipped.
            onEngineMethodInvokeFailed(error?.getFriendlyMessage() ?: "")
        }
    }

    /**
     * All three callbacks do nothing, so the init and the body run with no feedback to the user.
     */
    fun createInvokeEngineMethodCallBack(): InvokeEngineMethodCallBack {
        return object : InvokeEngineMethodCallBack {
            override fun onEngineMethodInvokePrepare(msg: String) {
            }

            override fun onEngineMethodInvokeFailed(msg: String) {
            }

            override fun onEngineMethodInvokeSuccess() {
            }

        }
    }


    fun createInvokeEngineMethodCallBack(activity: BaseActivityWithSkin): InvokeEngineMethodCallBack {
        return createInvokeEngineMethodCallBack(activity.getBaseView())
    }

    fun createInvokeEngineMethodCallBack(fragment: UxFragment): InvokeEngineMethodCallBack {
        return createInvokeEngineMethodCallBack(fragment.getBaseView())
    }

    /**
     * Maps the callback onto the view's request UI: prepare shows a loading state with the
     * message, failure shows the message wrapped in a UxException, and success hides the loading
     * state.
     */
    fun createInvokeEngineMethodCallBack(baseView: BaseView): InvokeEngineMethodCallBack {
        return object : InvokeEngineMethodCallBack {
            override fun onEngineMethodInvokePrepare(msg: String) {
                baseView.showRequestLoading(msg)
            }

            override fun onEngineMethodInvokeFailed(msg: String) {
                baseView.showRequestError(UxException(msg))
            }

            override fun onEngineMethodInvokeSuccess() {
                baseView.hideRequestLoading()
            }

        }
    }

    /**
     * QUESTION_ACTION and PDF_ACTION are the same action string; only the two data URIs tell
     * question picking apart from courseware picking.
     */
    const val QUESTION_ACTION = "ucux.intent.belmerex.action.VIEW"
    const val QUESTION_DATA = "ucux://belmerex/pickquestion"
    const val PDF_ACTION = "ucux.intent.belmerex.action.VIEW"
    const val PDF_DATA = "ucux://belmerex/pickcourseware"


    /**
     * The default pairing uses the shared action with the courseware-picking data URI.
     */
    fun startVideoStudio(ctx: Activity,
                         action: String = QUESTION_ACTION,
                         actionData: String = PDF_DATA): MetaCourseDetlVM {
        val data = MetaCourseDetlVM()

        val date = Date()
        // The name is "录制" followed by a 12-digit year-month-day-hour-minute stamp, while
        // dateString has 14 digits because it adds seconds, so two recordings started within the
        // same minute get the same name but different stamps.
        data.MetaCourseName = date.format("录制yyyyMMddHHmm")
        val dateString = date.format("yyyyMMddHHmmss")
        getEngine()?.startVideoStudio(
                ctx,
                action,
                actionData,
                data.MetaCourseName,
                "",
                dateString,
                "",
                false
        )
        // The view model is returned with its name set even when there is no engine and the studio
        // never opens.
        return data
    }

    /**
     * 从Intent中解析录课结果
     */
    internal fun resolveVideoStudioResult(intent: Intent?): SwsVideoStudioResult? {
        // Reads the extra under the "data" key; a null intent leads to a null json string.
        val result = intent?.getStringExtra(EXTRA_KEY_DATE)
        logD("录课结束，json=$result", TAG)
        return resolveVideoStudioResult(result)
    }

    internal fun resolveVideoStudioResult(json: String?): SwsVideoStudioResult? {
        return toObject(json, SwsVideoStudioResult::class.java)
    }

    fun startEditLocalCourse(ctx: Context,
                             title: String,
                             clipsId: String,
                             handler: BelmerexCallback<String>,
                             questionAction: String = QUESTION_ACTION,
                             questionData: String = QUESTION_DATA
    ) {
        getEngine()?.editLocalCourse(
                ctx,
                title,
                clipsId,
                questionAction,
                questionData,
                handler
        )
    }


    /**
     * 添加知识点
     * 大课合并小课
     * **/

    /**
     * @param ctx 上下文
     * @param localCourseId	合成大课要编辑的课程ID
     * @param knowledgesArray 需要合成的课件数组 知识点id数组
     * @param handler 回调处理
     * */
    fun mergeKnowledgeWithLocalCourseId(ctx: Context,
                                        localCourseId: String,
                                        knowledgesArray: List<String>,
                                        handler: BelmerexCallback<String>) {
        getEngine()?.mergeKnowledgeWithLocalCourseId(
                ctx,
                localCourseId,
                knowledgesArray,
                handler
        )
    }

    /**
     * 给大课中的知识点排序
     * localCourseId	本地课程ID
     * knowledgesArray:知识点id数组
     * ***/
    fun sortKnowledgeWithLocalCourseId(localCourseId: String,
                                       knowledgesArray: List<String>,
                                       handler: BelmerexCallback<String>) {
        getEngine()?.sortKnowledgeWithLocalCourseId(
                localCourseId,
                knowledgesArray,
                handler
        )
    }

    /**
     * 推流
     * localId	本地课程Id
     */
    fun pushLocalSwl(localId: String, handler: BelmerexCallback<String>) {
        getEngine()?.pushLocalSwl(localId, handler)
    }

    /**
     * 推流：发布时选的名称与封面由发布记录保存并随课程提交服务器，引擎按本地课程Id上传
     */
    fun pushLocalSwl(localId: String, publishName: String, publishPic: String, handler: BelmerexCallback<String>) {
        printDebug("发布微课 $localId $publishName $publishPic", TAG)
        // The publish record is written before the push and whether or not the engine exists, with
        // the current time in milliseconds as its first value and publishName passed twice.
        MdlBelmerex.dao.insertOrReplaceMetaCoursePublishRecord(
                MetaCoursePublishRecord(System.currentTimeMillis(), localId, publishName, 0, publishName, publishPic))
        pushLocalSwl(localId, handler)
    }

    /**
     * 删除本地视频
     * localId	本地课程Id
     */
    fun deleteLocalSwl(localId: String, handler: BelmerexCallback<String>) {
        getEngine()?.deleteLocalSwlVideo(localId, handler)
    }

    /**
     * 删除小课的视频数据
     * localCourseId	本地课程Id
     * clipsId  小课clipsId
     */
    fun deleteCourseClips(localCourseId: String, clipsId: String, handler: BelmerexEventHandler) {
        getEngine()?.deleteCourseClips(localCourseId, clipsId, handler)
    }

    /**
     * 查询推流状态
     * 回调实体为SwsPublishState
     */
    fun getPushSwlStatus(localId: String, handler: BelmerexCallback<SwsPublishState>) {
        getEngine()?.getPushSwlStatus(localId, handler)
    }

    /**
     * 查询课程的推流状态，回调实体SwsPublishState带有其知识点列表(kplist)
     * localId	本地课程Id
     */
    fun getKpList(localId: String, handler: BelmerexCallback<SwsPublishState>) {
        // Makes the same engine call as getPushSwlStatus; the knowledge-point list is read from
        // the SwsPublishState it returns.
        getEngine()?.getPushSwlStatus(localId, handler)
    }

    /**
     * 在引擎编辑页中打开课程中的一个小课，失败时提示
     * title	编辑页标题（小课名称）
     * clipsId  小课clipsId
     */
    fun startEditCourseClip(ctx: Context, title: String, clipsId: String) {
        startEditLocalCourse(ctx, title, clipsId, object : BelmerexCallback<String>(String::class.java) {
            override fun onBelmerexResultSuccess(data: String?) {
            }

            override fun onBelmerexResultFailed(code: Int, msg: String?) {
                // A null failure message shows an empty alert; success is ignored.
                AppUtil.showAlertMsg(ctx, msg ?: "")
            }
        })
    }

    /**
     * 获取添加知识点状态
     */
    fun getAddKnowledgesStatus(kpList: Kplist, handler: BelmerexEventHandler) {
        getEngine()?.getAddKnowledgesStatus(kpList, handler)
    }

    /**
     * 下载知识点数据
     * @param kpList 知识点信息
     * @param handler 对应sdk提供的回调处理
     */
    fun downloadKnowledge(kpList: Kplist, handler: BelmerexEventHandler) {
        getEngine()?.downloadKnowledge(kpList, handler)
    }

    /**
     * 已下载(添加)的知识点，按klgid(即知识元的ResKey)，供copyCourseClips取用
     */
    private val _addedKplists = HashMap<String, Kplist>()

    /**
     * 添加知识点：先把知识点下载到本地
     */
    fun addKnowledges(kpList: Kplist?, handler: BelmerexEventHandler) {
        if (kpList == null) {
            // A null input is answered at once with code -1 through the same handler, without
            // touching the engine.
            handler.onBelmerexEventHandler(-1, "知识点数据错误")
            return
        }
        // Recorded before the download starts, so copyCourseClips can find this key even if the
        // download later fails.
        _addedKplists[kpList.klgid] = kpList
        downloadKnowledge(kpList, handler)
    }

    /**
     * 把已添加的小课(知识点key列表)复制到课程中，回调新的知识点key列表
     */
    fun copyCourseClips(localCourseId: String, clipsIds: List<String>, handler: BelmerexCallback<List<String>>) {
        // Unknown ids are dropped, so a shorter list means at least one id was never added. For
        // example, ids [a, b, c] with only a and b added give two items, which is fewer than
        // three, so the call fails with -1. Repeated ids each match, so [a, a] passes once a is
        // added.
        val kpLists = clipsIds.mapNotNull { _addedKplists[it] }
        if (kpLists.size < clipsIds.size) {
            handler.onBelmerexEventHandler(-1, "知识点未下载到本地")
            return
        }
        // The list is passed on in the order of clipsIds, and the same handler receives the
        // engine's result.
        addKnowledgeWithLocalCourseId(localCourseId, kpLists, handler)
    }

    /**
     * 添加知识点数据
     * @param localCourseId 本地课程ID
     * @param items  知识点实体类型的列表
     * @param handler 对应sdk提供的回调处理
     */
    fun addKnowledgeWithLocalCourseId(localCourseId: String, items: List<Kplist>, handler: BelmerexEventHandler) {
        getEngine()?.addKnowledgeWithLocalCourseId(localCourseId, items, handler)
    }

    /**
     * 保存知识点数据
     * 保存知识点的章节信息（大纲与编辑）
     * @param kplistData 知识点实体类型的列表
     * @param handler 对应sdk提供的回调处理
     */
    fun saveChapter(kplistData: List<Kplist>, handler: BelmerexEventHandler) {
        getEngine()?.saveChapter(kplistData, handler)
    }
}
