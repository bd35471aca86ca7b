/*
 * Asked by MediaPlayerController on each pause or resume click.
 */
package ucux.share.mediaplayer

/**
 * 控制条的暂停/继续点击，返回true时拦截
 */
interface OnPauseResumeInterceptListener {
    fun onInterceptResumeClick(): Boolean

    fun onInterceptPauseClick(): Boolean
}
