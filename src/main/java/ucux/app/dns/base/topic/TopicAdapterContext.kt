package ucux.app.dns.base.topic

import android.support.v7.widget.RecyclerView
import ucux.app.components.NameClickSpan
import java.util.Stack

/**
 * What a topic list adapter shares with the comment lists nested in its rows: one pool of row
 * views and a free list of the praise-name spans.
 */
interface TopicAdapterContext {
    val viewPool: RecyclerView.RecycledViewPool
    val favNameSpanStack: Stack<NameClickSpan>
}
