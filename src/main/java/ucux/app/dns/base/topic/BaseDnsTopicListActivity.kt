/*
 * Base for topic list screens that refresh one adapter row on each "update_topic" bus event,
 * skipping null topics.
 */
package ucux.app.dns.base.topic

import org.simple.eventbus.Subscriber

import ucux.model.sns.TopicDisplay

abstract class BaseDnsTopicListActivity : BaseTopicListActivity() {
    abstract val mPresenter: BaseTopicPresenter

    @Subscriber(tag = "update_topic")
    override fun updateAdapterItem(topicDisplay: TopicDisplay?) {
        if (topicDisplay != null) {
            adapter.updateItem(topicDisplay)
        }
    }
}
