package ucux.app.dns.base.topic

import android.content.Context
import ucux.model.sns.TopicDisplay

/**
 * The screen that owns a topic list adapter: its context, the order of its topics, and what its
 * rows report.
 */
interface TopicAdapterParentContext : TopicAdapterItemContext {
    val ctx: Context
    val comparator: Comparator<in TopicDisplay>
}
