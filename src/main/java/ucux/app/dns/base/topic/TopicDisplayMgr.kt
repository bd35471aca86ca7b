/*
 * Builds the long-press action menus for main topics and sub-topics, and sends updated
 * `TopicDisplay` objects through the default `EventBus` under two tags. Subscribers register and
 * unregister through `AppUtil`. The action sheet hands the chosen label back to the caller's
 * listener as is, so the menu constants act both as the text the user sees and as the value the
 * listener compares against.
 */
package ucux.app.dns.base.topic

import android.support.v4.app.FragmentActivity

import org.simple.eventbus.EventBus

import ucux.app.utils.AppUtil
import ucux.core.mgr.AlertBuilder
import ucux.mgr.cache.AppDataCache
import ucux.model.sns.TopicDisplay

object TopicDisplayMgr {

    /**
     * Subscribers receive these posts only when they subscribe with the same tag string.
     */
    const val EVENT_UPDATE_TOPIC = "update_topic"
    const val EVENT_UPDATE_SUBTOPIC_CMT_CNT = "update_sub_topic_cmt_cnt"

    /**
     * Changing one of these strings changes both the visible item and the value every listener
     * receives.
     */
    const val MENU_SET_TOP = "设置置顶"
    const val MENU_CANCEL_TOP = "取消置顶"
    const val MENU_SET_HOT = "设置精华帖"
    const val MENU_CANCEL_HOT = "取消精华帖"
    const val MENU_DELETE = "删除"
    const val MENU_COPY = "复制"
    const val MENU_SET_GAG = "禁言"
    const val MENU_CANCEL_GAG = "取消禁言"

    fun registerEvent(obj: Any) {
        AppUtil.registEventBus(obj)
    }

    fun unregisterEvent(obj: Any) {
        AppUtil.unregistEventBus(obj)
    }

    fun postUpdateTopicEvent(data: TopicDisplay) {
        EventBus.getDefault().post(data, EVENT_UPDATE_TOPIC)
    }

    fun postUpdateSubTopicCmtCntEvent(data: TopicDisplay) {
        EventBus.getDefault().post(data, EVENT_UPDATE_SUBTOPIC_CMT_CNT)
    }

    @JvmStatic
    fun onTopicLongClick(
        ctx: FragmentActivity,
        topic: TopicDisplay,
        isAdmin: Boolean,
        listener: (String, TopicDisplay) -> Unit
    ) {
        val arrayLink = getMainTopicLongClickMenus(topic, isAdmin)
        if (arrayLink.isNotEmpty()) {
            // The sheet reports a position, which is mapped back into the same array, so the
            // listener receives the label text together with the topic that was pressed.
            AlertBuilder.buildActionSheet(ctx, arrayLink) { _, index -> listener.invoke(arrayLink[index], topic) }.show()
        }

    }

    fun getMainTopicLongClickMenus(
        data: TopicDisplay,
        isAdmin: Boolean
    ): Array<String> {
        val menusList = ArrayList<String>()
        // Admins always get both toggles, delete and copy, in that order. For example, a topic
        // that is pinned but not featured gives [`MENU_CANCEL_TOP`, `MENU_SET_HOT`, `MENU_DELETE`,
        // `MENU_COPY`].
        if (isAdmin) {
            if (data.isTop) {
                menusList.add(MENU_CANCEL_TOP)
            } else {
                menusList.add(MENU_SET_TOP)
            }
            if (data.isHotArtical) {
                menusList.add(MENU_CANCEL_HOT)
            } else {
                menusList.add(MENU_SET_HOT)
            }
        }
        // A non-admin sees delete only on their own topic, checked by matching `AppDataCache`'s
        // `uid` against the topic's `uid`. Otherwise the menu is just [`MENU_COPY`].
        if (!isAdmin) {
            val cache = AppDataCache.instance()
            if (cache.uid == data.uid)
                menusList.add(MENU_DELETE)
        } else {
            menusList.add(MENU_DELETE)
        }
        menusList.add(MENU_COPY)
        return menusList.toTypedArray()
    }

    /**
     * Sub-topics offer no pin or feature toggles; delete and copy follow the same rules as main
     * topics.
     */
    fun getSubTopicLongClickMenus(data: TopicDisplay, isAdmin: Boolean): Array<String> {
        val menusList = ArrayList<String>()
        if (!isAdmin) {
            val cache = AppDataCache.instance()
            if (cache.uid == data.uid)
                menusList.add(MENU_DELETE)
        } else {
            menusList.add(MENU_DELETE)
        }
        menusList.add(MENU_COPY)
        return menusList.toTypedArray()
    }
}
