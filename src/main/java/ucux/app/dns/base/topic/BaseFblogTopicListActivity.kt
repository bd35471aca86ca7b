/*
 * Base for topic list screens ordered by ComparatorManager.dateComparator that refresh one adapter
 * row on each "EVENT_TOPIC_UPDATE" bus event, skipping null topics.
 */
package ucux.app.dns.base.topic

import java.util.Comparator

import org.simple.eventbus.Subscriber

import ucux.app.managers.ComparatorManager
import ucux.model.sns.TopicDisplay

abstract class BaseFblogTopicListActivity : BaseTopicListActivity() {

    override val comparator: Comparator<in TopicDisplay>
        get() = ComparatorManager.dateComparator

    @Subscriber(tag = "EVENT_TOPIC_UPDATE")
    override fun updateAdapterItem(topicDisplay: TopicDisplay?) {
        if (topicDisplay != null) {
            adapter.updateItem(topicDisplay)
        }
    }
}
