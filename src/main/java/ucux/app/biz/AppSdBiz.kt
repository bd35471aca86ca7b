/*
 * Looks up the group's local session entry through SessionBiz and passes it, with the latest
 * notice, to InfoBiz for the reset.
 */
package ucux.app.biz

import ucux.entity.session.sd.Info

/**
 * 群会话（AppSD）与通知之间的同步
 */
object AppSdBiz {

    /**
     * 按最新一条通知（有草稿时按草稿）重置群会话的摘要和未读；本地没有该群的会话时不做任何事
     */
    fun updateSessionByInfoReset(gid: Long, latestInfo: Info?) {
        val appSd = SessionBiz.getGroupAppSd(gid) ?: return
        InfoBiz.resetInfoSessionUnreadAndDesc(appSd, latestInfo)
    }
}
