package ucux.app.dns.base.topic

import ucux.model.sns.TopicDisplay

/**
 * One page of a topic list: the pinned topics (only on the first page) and the listed topics;
 * either may be null when the server gave none.
 */
class TopicDataHolder {
    var topTopics: List<TopicDisplay>? = null
    var topics: List<TopicDisplay>? = null
}
