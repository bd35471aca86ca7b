/*
 * Holds topic comments for a RecyclerView and keeps them ordered by the comparator from the
 * TopicCommentContext. It re-sorts in init and after each replaceAll, addAll and add. Every row
 * uses a TopicCommentVH, and binding asks the context whether that comment's delete action should
 * show.
 */
package ucux.app.dns.base.comment

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.fenrovio.android.adapter.QuickRecycleAdapter

import java.util.ArrayList

import ucux.impl.TopicCommentDisplay

open class TopicCommentAdapter(val parentCtx: TopicCommentContext
                               , datas: List<TopicCommentDisplay> = ArrayList<TopicCommentDisplay>())
    : QuickRecycleAdapter<TopicCommentDisplay, RecyclerView.ViewHolder>(parentCtx.ctx, datas) {

    init {
        sort()
    }

    private fun sort() {
        // A list with zero or one item is left as it is, since there is nothing to order.
        if (itemCount > 1) {
            mDataList.sortWith(parentCtx.comparator)
        }
    }

    override fun replaceAll(elem: List<TopicCommentDisplay>?) {
        super.replaceAll(elem)
        sort()
    }

    override fun addAll(elem: List<TopicCommentDisplay>?): Boolean {
        // The superclass result is kept so it can be returned after the list has been sorted.
        val f = super.addAll(elem)
        sort()
        return f
    }

    override fun add(elem: TopicCommentDisplay?) {
        super.add(elem)
        sort()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return TopicCommentVH(parentCtx.ctx, parent, parentCtx)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val data = getItem(position)
        // A holder of any other type is left unbound.
        if (holder is TopicCommentVH) holder.bindValue(data, parentCtx.isShowAdapterDelete(data))
    }
}
