/*
 * Application base that keeps a process-wide instance, exposes app-supplied delegates and tracks
 * open activities. addActivity and removeActivity maintain the list. topActivity reads its last
 * entry, and closeAllActivities finishes the entries newest first. Every access to the list is
 * synchronized on the list itself.
 */
package ucux.frame

import android.app.Activity
import android.os.Handler
import android.os.Looper
import ucux.core.app.CoreApp
import ucux.core.app.FuncDelegate
import ucux.frame.delegate.IUxDelegate
import ucux.frame.delegate.IUxLiveDelegate

/**
 * 框架层的Application：持有应用提供的委托、主线程Handler与打开中的Activity列表
 */
abstract class FrameApp : CoreApp() {

    abstract val uxDelegate: IUxDelegate

    abstract val uxLiveDelegate: IUxLiveDelegate

    /** 分享时缺省的图标资源 */
    abstract val defaultShareIcon: Int

    /** 核心层的功能委托由应用的uxDelegate承担 */
    override val funcDelegate: FuncDelegate
        get() = uxDelegate


    private val activities = mutableListOf<Activity>()

    /** 最后打开且未关闭的Activity */
    val topActivity: Activity?
        get() = synchronized(activities) { activities.lastOrNull() }

    override fun onCreate() {
        // Assigned before super.onCreate so that instance() already works for code that runs
        // during CoreApp's startup.
        _frameApp = this
        super.onCreate()
    }

    fun addActivity(activity: Activity) {
        synchronized(activities) {
            // Removing first keeps each activity in the list once and moves a re-added one to the
            // end, so topActivity returns it.
            activities.remove(activity)
            activities.add(activity)
        }
    }

    fun removeActivity(activity: Activity) {
        synchronized(activities) { activities.remove(activity) }
    }

    /** 关闭所有打开中的Activity */
    fun closeAllActivities() {
        // Copying under the lock lets finish() run without the lock, and removeActivity calls made
        // meanwhile cannot alter the list being walked.
        val list = synchronized(activities) { activities.toList() }
        list.asReversed().forEach {
            if (!it.isFinishing) it.finish()
        }
    }

    /** Activity回到前台时调用，子类可在此处理 */
    open fun onActivityResume() {
    }

    companion object {
        private var _frameApp: FrameApp? = null

        /**
         * Throws until onCreate has run and set the instance.
         */
        fun instance(): FrameApp = _frameApp ?: throw IllegalStateException("FrameApp is not created")
    }
}
