/*
 * Java callers must pass msg, because the Kotlin default applies only to calls made from Kotlin.
 */
package ucux.frame.activity.base

/**
 * 请求过程的界面反馈：加载中、结束、出错
 */
interface BaseView {
    fun showRequestLoading(msg: String = "正在加载，请稍后...")

    fun hideRequestLoading()

    fun showRequestError(e: Throwable?)
}
