/*
 * Page side of video actions. It shows loading and errors for an action's request and pauses or
 * resumes playback. It fills placeholders in a request url with a duration, keeps the request
 * subscriptions, and applies an action's motion, content and style.
 */
package ucux.share.mediaplayer

import rx.Subscription
import ucux.live.bean.video.VideoAct
import ucux.live.bean.video.VideoActCont

/**
 * 播放中按视频动作（暂停、弹窗、跳转）行事的页面
 */
interface MediaPlayerVideoActView {
    fun showRequestLoading(msg: String)

    fun hideRequestLoading()

    fun showRequestError(e: Throwable?)

    fun processVideoActPropertyPause()

    fun processVideoActPropertyResume()

    /**
     * 填入请求地址里的占位参数
     */
    fun completVideoActRequestUrlPlaceholder(url: String, duration: Long): String

    fun addVideoActRequestSubscription(subs: Subscription)

    fun processVideoActMotion(motionType: Int)

    fun processVideoActCont(cont: VideoActCont?)

    fun renderVideoActStyle(data: VideoAct)
}
