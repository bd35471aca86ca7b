/*
 * Drives a player screen from a Uri. When the Uri has no "sid" query parameter, the subclass
 * builds the play model from the Uri itself. Otherwise, the model comes from a subclass-supplied
 * Observable, with loading, error and result states pushed to the view. While playing, a
 * Handler-posted runnable fetches statistics and reschedules itself using the interval the server
 * returns. Call init first; stopStatisTimer cancels both the pending post and the running
 * subscription.
 */
package ucux.share.base

import android.net.Uri
import android.os.Handler
import com.fenrovio.util.orDefault
import rx.Observable
import rx.Subscription
import ucux.core.net.base.apiScheduler
import ucux.frame.api.base.ApiSubscriber
import ucux.lib.UxException
import ucux.live.bean.temp.PlayerModel
import ucux.live.bean.temp.PlayerStatisModel
import ucux.live.share.base.PlayerActivityView

/**
 * 播放器处理类
 */
abstract class PlayerPresenter<T : PlayerModel>(
        val mData: Uri,
        val view: PlayerActivityView<T>
) {

    /**
     * A null or empty sid selects Uri-based init. It also turns statistics polling and the exit
     * request into no-ops.
     */
    protected val sid by lazy { mData.getQueryParameter("sid") }
    /**
     * Falls back to an empty string, so the ExtraParams entry in createResponseData is never null.
     */
    protected val extraparams by lazy { mData.getQueryParameter("extraparams") ?: "" }
    private val path by lazy { mData.path }

    var mPlayModel: T? = null

    val mHandler: Handler by lazy { Handler() }

    private var mStatisSubscription: Subscription? = null

    /**
     * Each run subscribes once. Only a non-null result reschedules the next run. An error renders
     * null and ends the polling loop, and a null result ends it without rendering anything.
     */
    private val mPlayCntRunnable = Runnable {
        try {
            mStatisSubscription = createStatisTask()
                    .apiScheduler()
                    .subscribe(object : ApiSubscriber<PlayerStatisModel?>() {
                        override fun onError(e: Throwable?) {
                            try {
                                e?.printStackTrace()
                                val data: PlayerStatisModel? = null
                                view.renderPlayCntText(data)
                            } catch (ex: Throwable) {
                                ex.printStackTrace()
                            }
                        }

                        override fun onNext(result: PlayerStatisModel?) {
                            val p = result ?: return

                            view.renderPlayCntText(result)
                            val nextDt = p.interval * 1000L// 转换为毫秒

                            // For example, an interval of 15 gives 15000 ms; an interval of 0 or
                            // below gives the 30000 ms default.
                            val delayTime = nextDt.takeIf { it > 0L }.orDefault(30 * 1000L)
                            println("间隔获取统计数据时间 ＝ $delayTime")
                            updateStatisInfo(delayTime)
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startStatisTimer() {
        // Polling never starts for the "/videoplay" path. For any other path, the first fetch runs
        // after 100 ms.
        if (mData.path != "/videoplay") {
            updateStatisInfo(100L)
        }
    }

    fun stopStatisTimer() {
        // Passing null removes every pending callback and message on this handler, not only the
        // statistics runnable.
        mHandler.removeCallbacksAndMessages(null)
        mStatisSubscription?.unsubscribe()
        mStatisSubscription = null
    }

    private fun updateStatisInfo(delayTime: Long) {
        // Removing the callback before posting keeps at most one statistics run pending.
        sid.takeIf { !it.isNullOrEmpty() }?.let {
            mHandler.removeCallbacks(mPlayCntRunnable)
            mHandler.postDelayed(mPlayCntRunnable, delayTime)
        }
    }

    fun init() {
        // The local copy lets the compiler smart-cast to String after the null check, which a lazy
        // property does not allow.
        val sid = sid
        if (sid.isNullOrEmpty()) {
            initByUriData()
        } else {
            initBySid(sid)
        }
    }

    private fun initByUriData() {
        // The model is stored even when null, so any earlier model is cleared.
        mPlayModel = uriToModel(mData)
        val m = mPlayModel
        if (m == null) {
            view.renderErrorInit(UxException("无法识别的操作：" + mData.toString()))
        } else {
            view.renderPlayerView(m)
        }
    }

    /**
     * 从uri中转换为播放模型
     */
    protected abstract fun uriToModel(uri: Uri): T?

    private fun initBySid(sid: String) {
        val ob = createPlayInfoBySidRequest(sid)
        requestPlayInfoAsync(ob)
    }

    /**
     * 初始化播放器时，通过sid确定播放地址信息
     */
    protected abstract fun createPlayInfoBySidRequest(sid: String): Observable<T?>

    private fun requestPlayInfoAsync(ob: Observable<T?>) {
        ob.apiScheduler()
                .subscribe(object : ApiSubscriber<T?>() {

                    // Only onCompleted hides the loading dialog; onError reports the failure
                    // without hiding it.
                    override fun onCompleted() {
                        view.hideLoadingDialog()
                    }

                    override fun onError(e: Throwable?) {
                        view.renderErrorInit(e)
                    }

                    override fun onStart() {
                        view.renderGetPlayInfoLoading()
                    }

                    override fun onNext(result: T?) {
                        // The result is assigned before the null check, so a null response also
                        // clears mPlayModel.
                        mPlayModel = result
                        if (result == null) {
                            view.renderErrorInit(UxException("获取播放信息失败：data＝null"))
                            return
                        }
                        view.renderPlayerView(result)
                    }
                })
    }

    fun exitPlayer(position: Long, maxPosition: Long) {
        // 没有sid，直接返回
        val sid = sid
        if (sid.isNullOrEmpty()) {
            view.renderExitSuccess()
            return
        }

        val ob = createExitPlayerRequest(position, maxPosition, sid)
        // The exit request is fire-and-forget: the empty error lambda swallows failures, and the
        // view is told to exit without waiting.
        ob.apiScheduler().subscribe({}, {})

        // 返回界面
        view.renderExitSuccess()
    }

    /**
     * 退出播放器
     */
    protected abstract fun createExitPlayerRequest(position: Long, maxPosition: Long, sid: String): Observable<Any>

    protected abstract fun createStatisTask():Observable<PlayerStatisModel>

    /**
     * 创建返回数据包
     */
    fun createResponseData(duration: Long, position: Long, maxPosition: Long): Map<String, Any?> {
        // Url is empty until a model has been loaded, and Sid can be null.
        return mapOf(
                "Sid" to sid,
                "Url" to (mPlayModel?.url ?: ""),
                "Duration" to duration,
                "Position" to position,
                "MaxPosition" to maxPosition,
                "ExtraParams" to extraparams
        )
    }
}
