/*
 * Builds a tree row that is indented once, when it is created, for the level it receives as its
 * view type. Each bind then sets the heading and the indicator for the node.
 */
package ucux.mdl.belmerex.ui.share.tree

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.fenrovio.android.util.dip

import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.common.SwsNodeVM
import ucux.mdl.common.widget.treelist.TreeViewHolder

/**
 * A tree row: expand/collapse indicator and heading, indented by the node's level.
 */
open class SwsTreeNodeVH<T : SwsNodeVM>(view: View, val level: Int) : TreeViewHolder<T>(view) {

    protected val mIndicatorView: ImageView = itemView.findViewById(R.id.sws_tree_node_indicator) as ImageView
    protected val mHeadingText: TextView = itemView.findViewById(R.id.sws_tree_node_heading) as TextView

    /**
     * The inflated row is not attached to the parent here; the recycler attaches it when the row
     * is shown.
     */
    constructor(ctx: Context, parent: ViewGroup?, level: Int)
            : this(LayoutInflater.from(ctx).inflate(R.layout.sws_item_tree_list, parent, false), level)

    init {
        // The left padding grows by 16dp per level, so level 0 keeps none and level 2 gets 32dp;
        // the other three paddings stay as inflated.
        itemView.setPadding(dip(itemView.context, 16) * level, itemView.paddingTop, itemView.paddingRight, itemView.paddingBottom)
    }

    override fun bindDataImpl(data: T) {
        mHeadingText.text = data.nodeHeadingText
        // Both branches set the visibility, because a reused holder may last have shown a node of
        // the other kind. INVISIBLE keeps the indicator's space, so a leaf's heading does not
        // shift against its siblings.
        if (data.isLeaf) {
            mIndicatorView.visibility = View.INVISIBLE
        } else {
            mIndicatorView.visibility = View.VISIBLE
            mIndicatorView.setImageResource(data.nodeIndicatorIcon)
        }
    }
}
