/*
 * Binds the head entry of a topic: the base binding runs first, then the full content list is
 * shown, never the shortened first-item-plus-more form.
 */
package ucux.app.dns.base.topic

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ucux.app.R
import ucux.model.sns.TopicDisplay

class HeadTopicVH(ctx: Context, parent: ViewGroup?, parentCtx: TopicAdapterItemContext) : BaseTopicDisplayVH(ctx, parent, parentCtx) {

    init {
        (itemView.findViewById<View>(R.id.index_text) as TextView).let {
            it.visibility = View.VISIBLE
            it.text = "楼主"
        }

        // Both listeners are cleared, so the row reacts to neither taps nor long presses.
        itemView.setOnClickListener(null)
        itemView.setOnLongClickListener(null)
    }


    override fun bindData(data: TopicDisplay) {
        super.bindData(data)
        // With no entity, binding null clears the list, so a recycled holder shows no stale rows.
        data.realContentEntity?.let {
            listContentView.bindDataFullValue(it)
        } ?: listContentView.bindData(null)
    }


    override fun updateForFavClick(data: TopicDisplay) {
        mItemCtx.updateForFavClick(data, true)
    }

}
