/*
 * Extends the comment adapter with one extra row at position 0, which shows the main topic through
 * a CommentHeadTopicVH. For view type and binding, later positions are shifted down by one before
 * they reach the base adapter. The context is cast to TopicAdapterItemContext when the header
 * holder is created, so it must implement that type as well.
 */
package ucux.app.dns.base.comment

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import java.util.ArrayList

import ucux.app.dns.base.topic.TopicAdapterItemContext
import ucux.impl.TopicCommentDisplay
import ucux.model.sns.TopicDisplay

class TopicCommentHeadAdapter(val mainTopic: TopicDisplay, parentCtx: TopicCommentContext, datas: List<TopicCommentDisplay> = ArrayList<TopicCommentDisplay>()) : TopicCommentAdapter(parentCtx, datas) {

    companion object {
        private const val TYPE_HEADER = 1
        fun newAdapter(topic: TopicDisplay
                       , parentCtx: TopicCommentContext
                       , datas: List<TopicCommentDisplay> = ArrayList<TopicCommentDisplay>())
                : TopicCommentHeadAdapter {
            return TopicCommentHeadAdapter(topic, parentCtx, datas)
        }
    }

    /**
     * Adds one row for the header, so with 4 comments the adapter reports 5 rows.
     */
    override fun getItemCount(): Int = super.getItemCount() + 1

    override fun getItem(position: Int): TopicCommentDisplay {
        return when (position >= super.getItemCount()) {
            true -> super.getItem(position - 1)
            else -> super.getItem(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The cast throws if parentCtx is not also a TopicAdapterItemContext.
            TYPE_HEADER -> CommentHeadTopicVH(parentCtx.ctx, parent, parentCtx as TopicAdapterItemContext)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        when (position) {
            0 -> {
                // The header row always binds mainTopic, whatever the list of comments holds.
                if (holder is CommentHeadTopicVH) holder.bindData(mainTopic)
            }
            else -> super.onBindViewHolder(holder, position - 1)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            // Position 0 gets type 1, and any other position, such as 3, asks the base adapter for
            // the type at position 2.
            0 -> TYPE_HEADER
            else -> super.getItemViewType(position - 1)
        }
    }
}
