/*
 * Converts a room's stored top and main topics into a TopicDataHolder, wrapping each Topic in an
 * FblogTopicDisplay.
 */
@file:JvmName("FblogSupportKt")

package ucux.app.sns.fblog

import ucux.app.dns.base.topic.TopicDataHolder
import ucux.entity.session.blog.RoomAndTopics
import ucux.model.sns.fblog.FblogTopicDisplay

@Suppress("unused")
fun RoomAndTopics?.toTopicDataHolder(): TopicDataHolder? {
        // A null receiver gives null, and a null topic list stays null; only the main topics are
        // made mutable.
        return this?.run {
            TopicDataHolder().apply {
                topTopics = this@toTopicDataHolder.topTopics?.map { FblogTopicDisplay(it) }
                topics = this@toTopicDataHolder.mainTopics?.map { FblogTopicDisplay(it) }?.toMutableList()
            }
        }
}
