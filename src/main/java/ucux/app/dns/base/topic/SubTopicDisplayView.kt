package ucux.app.dns.base.topic

import ucux.model.sns.TopicDisplay

/**
 * The replies under a class-space topic: also told how a reply being sent goes.
 */
interface SubTopicDisplayView : TopicDisplayView {

    fun onTopicSending()

    fun onTopicSendSuccess(topic: TopicDisplay?)
}
