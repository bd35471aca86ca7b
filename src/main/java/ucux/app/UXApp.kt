/*
 * Base Application that sets up JSON handling and the chat helper at start and keeps a static
 * reference for instance(). Its other members pass the chat login, the contact list and the log
 * switch through to the chat helper and the user cache.
 */
package ucux.app

import ucux.app.hxchat.HXSDKHelper
import ucux.app.hxchat.User
import ucux.app.hxchat.YYHXSDKHelper
import ucux.entity.push.msg.AppLogMsg
import ucux.frame.FrameApp
import ucux.json.JsonConfig
import ucux.mgr.cache.AppDataCache
import ucux.mgr.cache.UserCache

/**
 * 应用层的Application基类
 */
abstract class UXApp : FrameApp() {

    override fun onCreate() {
        // Set before super.onCreate so that instance() already works for code run during the rest
        // of start-up.
        mInstance = this
        // 枚举按服务端的数值读写，日期按 JsonConfig.DATE_FORMAT 写出
        JsonConfig.applyDeserializers()
        JsonConfig.applySerializeConfig()
        super.onCreate()
        YYHXSDKHelper().onInit(this)
    }

    /** 环信登录名，存于环信帮助类 */
    fun setUserName(userName: String?) {
        HXSDKHelper.getInstance().hxId = userName
    }

    /** 环信登录密码，存于环信帮助类 */
    fun setPassword(password: String?) {
        HXSDKHelper.getInstance().password = password
    }

    /**
     * Casts the shared helper to YYHXSDKHelper to read its contact list.
     */
    fun getContactList(): Map<String, User>? = (HXSDKHelper.getInstance() as YYHXSDKHelper).contactList

    /** 推送下发的本地日志开关，开启到指定时间为止 */
    fun setLogEnable(msg: AppLogMsg) {
        UserCache.setLogEnable(AppDataCache.instance().uid, msg.Enable, msg.Date)
    }

    companion object {
        @JvmField
        var mInstance: UXApp? = null

        /** 登录页是否正在显示 */
        @JvmField
        var isLoginActivity = false

        /**
         * Fails with a null pointer exception if called before onCreate has set mInstance.
         */
        @JvmStatic
        fun instance(): UXApp = mInstance!!

        /**
         * 当前用户的本地日志是否开启
         */
        @JvmStatic
        fun isLogEnable(): Boolean = UserCache.isLogEnable(AppDataCache.instance().uid)
    }
}
