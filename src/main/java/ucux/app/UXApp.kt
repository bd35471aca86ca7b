package ucux.app

import ucux.frame.FrameApp
import ucux.mgr.cache.AppDataCache
import ucux.mgr.cache.UserCache

/**
 * 应用层的Application基类
 */
abstract class UXApp : FrameApp() {

    override fun onCreate() {
        mInstance = this
        super.onCreate()
    }

    companion object {
        @JvmField
        var mInstance: UXApp? = null

        /** 登录页是否正在显示 */
        @JvmField
        var isLoginActivity = false

        @JvmStatic
        fun instance(): UXApp = mInstance!!

        /**
         * 当前用户的本地日志是否开启
         */
        @JvmStatic
        fun isLogEnable(): Boolean = UserCache.isLogEnable(AppDataCache.instance().uid)
    }
}
