/*
 * Runs the interactive VideoAct entries of a playing video: doScheduleTaskPerSecond fires entries
 * on each tick and onInterceptActionEvent fires them on user actions, and both lead into
 * processVideoActyPrepare. That step marks the entry as handling and may pause playback. When
 * NeedRequest is set, it fetches the entry's VideoActStyle under a timeout before
 * processVideoActyReal hands it to the view and marks it done. Entries already done are skipped
 * unless Repeat is set.
 */
package ucux.share.mediaplayer

import com.fenrovio.util.isNullOrEmpty

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.schedulers.Schedulers

import ucux.core.net.base.apiScheduler
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.printDebug
import ucux.live.api.LiveApi
import ucux.live.bean.video.VideoAct
import ucux.live.bean.video.VideoActStyle

class MediaPlayerVideoActPresenter(val view: MediaPlayerVideoActView, val datas: List<VideoAct>) {

    /**
     * 拦截视频播放事件
     */
    fun onInterceptActionEvent(action: Int, duration: Long): Boolean {
        try {
            if (datas.isNotEmpty()) {
                var result = false
                // Only the first matching entry is handled. It must have CondType 2 and the same
                // MotionType as the action, and it must either not be done yet or allow Repeat;
                // returning true tells the caller the action was consumed.
                val item = datas.firstOrNull { it.CondType == 2 && it.MotionType == action && (!it.isStateDone || it.Repeat) }
                if (item != null) {
                    processVideoActyPrepare(item, duration)
                    result = true
                }
                return result
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 每秒执行任务 处理业务参数
     */
    fun doScheduleTaskPerSecond(currentPosition: Long, duration: Long) {
        if (datas.isNotEmpty()) {
            printDebug("业务参数不为空，开始查找未执行，且msg不为空，时间相等的业务参数", "MediaPlayerFragment")
            datas.forEach {
                if (!it.Repeat && it.isStateDone)
                    return@forEach
                // CondType 0 fires when Time equals the current position, and CondType 1 fires
                // when Time equals the duration argument; with Time 30, a CondType 0 entry fires
                // on the tick where currentPosition is 30.
                if (it.CondType == 0) {
                    if (it.Time == currentPosition) {
                        processVideoActyPrepare(it, duration)
                        return@forEach
                    }
                } else if (it.CondType == 1) {
                    if (it.Time == duration) {
                        processVideoActyPrepare(it, duration)
                    }
                }
            }
        }
    }


    /**
     * 准备处理视频交互事件
     */
    private fun processVideoActyPrepare(data: VideoAct, duration: Long) {
        data.setStateHanding()
        if (data.Pause) {
            view.processVideoActPropertyPause()
        }
        if (data.NeedRequest && !data.RequestUrl.isNullOrEmpty()) {
            val url = view.completVideoActRequestUrlPlaceholder(data.RequestUrl, duration)
            // onCompleted and onError both hide the loading indicator and still process the entry,
            // so a failed request falls back to whatever ActStyle the entry already had.
            val subs = LiveApi.getVideoActStyle(url)
                    .apiScheduler()
                    .subscribe(object : ApiSubscriber<VideoActStyle?>() {
                        override fun onStart() {
                            super.onStart()
                            view.showRequestLoading("加载中...")
                        }

                        override fun onNext(result: VideoActStyle?) {
                            data.ActStyle = result
                        }

                        override fun onCompleted() {
                            super.onCompleted()
                            view.hideRequestLoading()
                            processVideoActyReal(data)
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            view.hideRequestLoading()
                            processVideoActyReal(data)
                        }
                    })

            view.addVideoActRequestSubscription(subs)
            // A RequestTimeOut below one second is raised to one, so 0 waits 1 second. If the
            // request is still subscribed when the timer fires, it is cancelled and the entry is
            // processed without the fetched style.
            var timeout: Long = data.RequestTimeOut
            if (timeout < 1) timeout = 1
            // 请求超时后取消请求，直接处理
            Observable.timer(timeout, TimeUnit.SECONDS)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe {
                        try {
                            if (!subs.isUnsubscribed) {
                                subs.unsubscribe()
                                processVideoActyReal(data)
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
        } else {
            processVideoActyReal(data)
        }
    }

    /**
     * 真实处理视频交互事件
     */
    private fun processVideoActyReal(data: VideoAct) {
        // The motion handler is used only for CondType 2 entries that have no ActStyle. The
        // finally block marks the entry done even if a view call throws.
        try {
            if (data.ActStyle != null) {
                processVideoActStyle(data)
            } else {
                if (data.CondType == 2) {
                    view.processVideoActMotion(data.MotionType)
                }
            }
        } finally {
            data.setStateDone()
        }
    }

    /**
     * 处理VideoActStyle
     */
    private fun processVideoActStyle(data: VideoAct?) {
        // ActCont takes priority. Otherwise the whole entry is rendered only when the style has
        // both a non-empty Msg and action buttons, and nothing happens in any other case.
        if (data?.ActStyle != null) {
            val style = data?.ActStyle
            if (style?.ActCont != null) {
                view.processVideoActCont(style.ActCont!!)
            } else if (!style?.Msg.isNullOrEmpty()) {
                if (!style!!.ActBtns.isNullOrEmpty()) {
                    view.renderVideoActStyle(data!!)
                }
            }
        }
    }
}
