/*
 * Adds a default long-click handler to topic presenters: implementers supply the menu labels for a
 * topic and the action for a chosen label.
 */
package ucux.app.dns.base.topic

import android.support.v4.app.FragmentActivity

import ucux.core.mgr.AlertBuilder
import ucux.model.sns.TopicDisplay

interface BaseTopicPresenterWithLongAction : BaseTopicPresenter {

    fun onTopicLongClick(ctx: FragmentActivity, topic: TopicDisplay, isAdmin: Boolean) {
        val menus = getTopicLongClickMenus(topic, isAdmin)
        // An empty array shows no sheet at all; otherwise the tapped index picks the label passed
        // on.
        if (!menus.isEmpty()) {
            AlertBuilder.buildActionSheet(ctx, menus) { dialog, which ->
                val menu = menus[which]
                onTopicLongClickImpl(ctx, menu, topic)
            }.show()
        }
    }

    fun getTopicLongClickMenus(data: TopicDisplay, isAdmin: Boolean): Array<String>

    fun onTopicLongClickImpl(ctx: FragmentActivity, menu: String, data: TopicDisplay)

}
