package ucux.app.dns.base.topic

import ucux.model.sns.TopicDisplay

/**
 * The class-space topic list: also told when a topic is pinned or made essence.
 */
interface MainTopicDisplayView : TopicDisplayView {

    fun onTopicTopStateChanged(data: TopicDisplay)

    fun onTopicPerfectStateChanged(data: TopicDisplay)
}
