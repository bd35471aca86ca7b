/*
 * Sub-list adapter that shows the main topic as a header at position 0 and shifts every list item
 * down by one. Item count, item lookup, view type and binding all apply the same one-row offset.
 */
package ucux.app.dns.base.topic

import android.view.ViewGroup

import ucux.model.sns.TopicDisplay

class TopicDisplayHeadAdapter : TopicDisplayAdapter {
    lateinit var mMainTopic: TopicDisplay

    constructor(mainTopic: TopicDisplay, parentCtx: TopicAdapterParentContext, topics: List<TopicDisplay>)
    : super(TopicDisplayAdapter.TYPE_SUB_LIST, parentCtx, topics) {
        mMainTopic = mainTopic
    }

    /**
     * A null topic is ignored, so the header keeps its last value.
     */
    fun updateMainTopic(data: TopicDisplay?) {
        if (data == null) return
        mMainTopic = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The header always adds one row, so an empty list still has a count of 1.
        return super.getItemCount() + 1
    }

    override fun getItem(position: Int): TopicDisplay {
        // Position 3 reads list index 2.
        return super.getItem(position - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseTopicDisplayVH {
        return if (viewType == TopicDisplayAdapter.TYPE_SUB_LIST_HEADER) {
            HeadTopicVH(parentCtx.ctx, parent, parentCtx as TopicAdapterItemContext)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: BaseTopicDisplayVH?, position: Int) {
        if (position == 0) holder?.bindData(mMainTopic)
        else super.onBindViewHolder(holder, position)
    }

    override fun getItemViewType(position: Int): Int {
        // Positions after 0 take the superclass type, TYPE_SUB_LIST.
        return if (position == 0)
            TopicDisplayAdapter.TYPE_SUB_LIST_HEADER
        else
            super.getItemViewType(position - 1)
    }
}
