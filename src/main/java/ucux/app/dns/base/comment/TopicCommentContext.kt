package ucux.app.dns.base.comment

import android.content.Context
import ucux.app.dns.base.topic.TopicAdapterItemContext
import ucux.impl.TopicCommentDisplay

/**
 * The screen of a topic's comments: its context, the order of the comments, which ones may be
 * deleted, and what a comment row reports.
 */
interface TopicCommentContext : TopicAdapterItemContext {
    val ctx: Context
    val comparator: Comparator<in TopicCommentDisplay>

    fun isShowAdapterDelete(data: TopicCommentDisplay): Boolean

    fun onAdapterCommentClick(data: TopicCommentDisplay)

    fun onAdapterDeleteClick(data: TopicCommentDisplay)
}
