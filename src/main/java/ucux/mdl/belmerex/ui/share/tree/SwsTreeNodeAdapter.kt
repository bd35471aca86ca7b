/*
 * Shows a tree of SwsNodeVM nodes through TreeAdapter; each row's view type is its node's level,
 * and SwsTreeNodeVH gets that level to indent its row.
 */
package ucux.mdl.belmerex.ui.share.tree

import android.content.Context
import android.view.ViewGroup

import ucux.mdl.belmerex.viewmodel.common.SwsNodeVM
import ucux.mdl.common.widget.treelist.TreeAdapter

/**
 * A tree list whose rows are built per node level.
 */
open class SwsTreeNodeAdapter<T : SwsNodeVM>(val ctx: Context, allNodeList: List<T>)
    : TreeAdapter<T, SwsTreeNodeVH<T>>(allNodeList as? MutableList<T> ?: allNodeList.toMutableList()) {

    override fun onCreateViewHolderImpl(parent: ViewGroup?, viewType: Int): SwsTreeNodeVH<T> =
            SwsTreeNodeVH(ctx, parent, viewType)

    /**
     * A holder's indent is set once, when it is created, so each level needs its own view type;
     * then a row of one depth is never reused for a node at another depth.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).nodeLevel
}
