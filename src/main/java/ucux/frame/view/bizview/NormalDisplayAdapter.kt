/*
 * Feeds NormalDisplayItem rows to a RecyclerView and answers the block decoration's edge queries
 * by position. The first row is the top edge, the last row is the bottom edge, and every other row
 * gets a divider.
 */
package ucux.frame.view.bizview

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.fenrovio.android.widget.ItemDecorationLinearBlock

import com.fenrovio.android.adapter.QuickRecycleAdapter

import ucux.entity.common.diplaytmp.NormalDisplayItem
import ucux.frame.R

class NormalDisplayAdapter(val ctx: Context)
    : QuickRecycleAdapter<NormalDisplayItem, NormalItemVH>(ctx), ItemDecorationLinearBlock.BlockAttrChecker {

    override fun isTopEdge(positon: Int): Boolean {
        return positon == 0
    }

    override fun isBottomEdge(positon: Int): Boolean {
        return isLastItem(positon)
    }

    override fun isBlockDivider(positon: Int): Boolean {
        // With three items, positions 0 and 1 return true and position 2 returns false, so only
        // the last row has no divider.
        return positon != itemCount - 1
    }

    override fun isLastItem(positon: Int): Boolean {
        return positon == itemCount - 1
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): NormalItemVH {
        val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The false attachToRoot argument leaves it to the RecyclerView to attach the inflated
        // row.
        return NormalItemVH(inflater.inflate(R.layout.biz_view_normal_display_item, parent, false))
    }

    override fun onBindViewHolder(holder: NormalItemVH?, position: Int) {
        holder?.apply { bindData(getItem(position)) }
    }
}
