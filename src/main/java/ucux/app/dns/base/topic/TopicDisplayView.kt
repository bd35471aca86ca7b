package ucux.app.dns.base.topic

import ucux.app.dns.base.BaseRefreshListView
import ucux.model.sns.TopicDisplay

/**
 * A topic list screen as its presenter sees it.
 */
interface TopicDisplayView : BaseRefreshListView<TopicDataHolder> {

    fun updateAdapterItem(topicDisplay: TopicDisplay?)

    fun onTopicDelete(data: TopicDisplay)

    fun toastError(e: Throwable?)

    fun toastMsg(msg: String)
}
