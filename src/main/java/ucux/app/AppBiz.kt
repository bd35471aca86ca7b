/*
 * Clears a user's local state on logout. It stops the push and daily tasks, wipes the saved
 * password on request, and clears the data cache and the database identity scope. Logging out of
 * the chat server is a separate call, logoutEM.
 */
package ucux.app

import android.content.Context
import com.easemob.EMCallBack
import ucux.app.biz.PushBiz
import ucux.app.hxchat.YYHXSDKHelper
import ucux.app.services.daily.DailyService
import ucux.mgr.cache.AppDataCache
import ucux.mgr.cache.PBCache
import ucux.mgr.db.DBManager

/**
 * 登出时清理本地数据与聊天登录
 */
object AppBiz {

    /**
     * 停止推送任务与每日任务，清除登录状态（与缓存的实体）；clearPwd时也清除记住的密码
     */
    fun logoutData(ctx: Context, clearPwd: Boolean) {
        PushBiz.logoutPush(ctx)
        DailyService.stopDailyServiceTask(ctx)
        if (clearPwd) {
            PBCache.setLastLoginPsd("")
        }
        AppDataCache.instance().logout()
        DBManager.instance().clearIdentityScope()
    }

    /**
     * 登出聊天服务器
     */
    fun logoutEM(callback: EMCallBack) {
        YYHXSDKHelper.getInstance().logout(true, callback)
    }
}
