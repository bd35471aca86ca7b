package ucux.app.v4.mgr.unread

import ucux.entity.common.SubApp

/**
 * 应用的未读数：AppRoot（桌面角标）下分会话、我的应用、发现应用等节点
 */
object UnreadManager {
    const val KEY_APP_ROOT = "AppRoot"
    const val KEY_SESSION = "Session"
    const val KEY_USER_APP = "UserApp"
    const val KEY_FOUND_APP = "FoundApp"

    private val root = UnreadNode("Root").apply {
        addChild(UnreadNode(KEY_APP_ROOT)).apply {
            addChild(UnreadNode(KEY_SESSION))
            addChild(UnreadNode(KEY_USER_APP, 0))
            addChild(UnreadNode(KEY_FOUND_APP, 0))
        }
    }

    fun getChild(key: String): UnreadNode? = root.getChild(key)

    /** 登出时清空所有未读 */
    @JvmStatic
    fun reset() = root.reset()

    fun resetUserAppUnread() {
        getChild(KEY_USER_APP)?.reset()
    }

    fun resetFoundAppUnread() {
        getChild(KEY_FOUND_APP)?.reset()
    }

    /** 打开了我的应用中的一个新应用：去掉其"新"标记 */
    fun clearUserSubAppTip(subApp: SubApp) = clearSubAppTip(KEY_USER_APP, subApp)

    /** 打开了发现中的一个新应用：去掉其"新"标记 */
    fun clearFoundSubAppTip(subApp: SubApp) = clearSubAppTip(KEY_FOUND_APP, subApp)

    private fun clearSubAppTip(key: String, subApp: SubApp) {
        if (subApp.isNew) {
            subApp.isNew = false
            getChild(key)?.let { it.count = it.count - 1 }
        }
    }
}
