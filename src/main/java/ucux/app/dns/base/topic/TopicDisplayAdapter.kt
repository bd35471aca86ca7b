/*
 * Adapter for topic lists that also acts as the TopicAdapterContext for its rows, owning one
 * recycled view pool and one name-span stack that nested comment lists share. At construction it
 * sorts its list with parentCtx.comparator. updateItem, findItem and removeItem find entries by
 * key and redraw the whole list. Every position reports the adapter's own type, which chooses the
 * view holder. The companion builds main-list adapters, and also sub-list adapters of the header
 * subclass.
 */
package ucux.app.dns.base.topic

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.fenrovio.android.adapter.QuickRecycleAdapter

import java.util.Stack

import ucux.app.components.NameClickSpan
import ucux.frame.app.printDebug
import ucux.model.sns.TopicDisplay

/**
 * 话题显示列表的adapter
 */
open class TopicDisplayAdapter(val type: Int,
                               val parentCtx: TopicAdapterParentContext,
                               topics: List<TopicDisplay>) :
        QuickRecycleAdapter<TopicDisplay, BaseTopicDisplayVH>(parentCtx.ctx, topics), TopicAdapterContext {
    /**
     * Created on first access; every nested list given this pool reuses its view holders.
     */
    override val viewPool: RecyclerView.RecycledViewPool by lazy {
        RecyclerView.RecycledViewPool()
    }
    override val favNameSpanStack: Stack<NameClickSpan> by lazy {
        Stack<NameClickSpan>()
    }

    fun getDatas(): MutableList<TopicDisplay>? {
        return mDataList
    }

    val inflater = parentCtx.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * The adapter's copy of the given topics is sorted by parentCtx.comparator.
     */
    init {
        // Only the list given at construction is sorted here.
        if (topics.isNotEmpty()) {
            mDataList.sortWith(parentCtx.comparator)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseTopicDisplayVH {
        // TYPE_SUB_LIST gets the full view holder and any other type gets the thumb one. parentCtx
        // must also implement TopicAdapterItemContext, or the cast throws.
        return if (viewType == TYPE_SUB_LIST) {
            TopicFullDisplayExtVH(parentCtx.ctx, parent, this, parentCtx as TopicAdapterItemContext)
        } else
            TopicThumbDisplayVH(parentCtx.ctx, parent, this, parentCtx as TopicAdapterItemContext)
    }

    override fun onBindViewHolder(holder: BaseTopicDisplayVH?, position: Int) {
        holder?.bindData(getItem(position))
    }

    override fun getItemViewType(position: Int): Int {
        return type
    }

    fun updateItem(data: TopicDisplay) {
        // Only the first entry with a matching key is replaced.
        val index = mDataList.indexOfFirst { it.key == data.key }
        printDebug("找到了更新数据 $index", "TopicDisplayAdapter")
        if (index >= 0) {
            mDataList[index] = data
            notifyDataSetChanged()
        }
    }

    fun findItem(data: TopicDisplay): TopicDisplay? {
        val index = mDataList.indexOfFirst { it.key == data.key }
        return if (index >= 0)
            mDataList[index]
        else null
    }

    fun removeItem(data: TopicDisplay) {
        val index = mDataList.indexOfFirst { it.key == data.key }
        if (index >= 0) {
            mDataList.removeAt(index)
            notifyDataSetChanged()
        }
    }

    /**
     * A null list clears the adapter rather than reaching the superclass.
     */
    override fun replaceAll(elem: List<TopicDisplay>?) {
        if (elem == null) {
            clear()
        } else
            super.replaceAll(elem)
    }

    companion object {
        fun newMainListAdapter(parentCtx: TopicAdapterParentContext, topics: MutableList<TopicDisplay> = ArrayList()): TopicDisplayAdapter {
            return newAdapter(TYPE_MAIN_LIST, parentCtx, topics)
        }

        /**
         * The parent topic becomes the header row at position 0.
         */
        fun newSubListAdapter(parentCtx: TopicAdapterParentContext, parentTopic: TopicDisplay, topics: MutableList<TopicDisplay> = ArrayList()): TopicDisplayHeadAdapter {
            return TopicDisplayHeadAdapter(parentTopic, parentCtx, topics)
        }

        private fun newAdapter(type: Int, parentCtx: TopicAdapterParentContext, topics: MutableList<TopicDisplay> = ArrayList()): TopicDisplayAdapter {
            val adapter = TopicDisplayAdapter(type, parentCtx, topics)
            return adapter
        }

        /**
         * 主页列表adapter
         */
        const val TYPE_MAIN_LIST = 1
        /**
         * 详情子列表adapter
         */
        const val TYPE_SUB_LIST = 2
        /**
         * Returned only by TopicDisplayHeadAdapter for its header position.
         */
        const val TYPE_SUB_LIST_HEADER = 3
    }
}
