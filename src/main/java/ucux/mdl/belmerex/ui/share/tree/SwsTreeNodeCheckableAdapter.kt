/*
 * Tree adapter whose rows are checkable node holders. Every holder shares the adapter's
 * onNodeCheckChanged callback, and the adapter answers check queries by scanning allNodeList.
 */
package ucux.mdl.belmerex.ui.share.tree

import android.content.Context
import android.view.ViewGroup

import ucux.mdl.common.widget.treelist.TreeAdapter
import ucux.mdl.belmerex.viewmodel.common.SwsNodeCheckVM

/**
 * 带选择框的树结构Adapter
 */
 open class SwsTreeNodeCheckableAdapter<T : SwsNodeCheckVM>(
        val ctx: Context,
        allNodeList: MutableList<T>,
        val onNodeCheckChanged: ((T) -> Unit)? = null)
    : TreeAdapter<T, SwsTreeCheckableNodeVH<T>>(allNodeList) {

    constructor(ctx: Context, onCheckChanged: ((T) -> Unit)? = null)
    : this(ctx, mutableListOf<T>(), onCheckChanged)

    override fun onCreateViewHolderImpl(parent: ViewGroup?, viewType: Int): SwsTreeCheckableNodeVH<T>{
        return SwsTreeCheckableNodeVH(ctx, parent, viewType, onNodeCheckChanged)
    }

    /**
     * The node level is used as the view type, and onCreateViewHolderImpl passes it on as the
     * holder's level, so the viewType it receives is a nesting depth.
     */
    override fun getItemViewType(position: Int) : Int{
        return (getItem(position) as SwsNodeCheckVM).nodeLevel
    }

    /**
     * 清除选中状态
     */
    open fun clearCheckState() {
        allNodeList.forEach { it.setSelfCheck(false) }
        notifyDataSetChanged()
    }

    /**
     * Both checkedList and checkCount scan allNodeList on every read, and nothing is cached.
     */
    open val checkedList: List<T> get() {
        return allNodeList.filter { it.isCheck }
    }

    val checkCount: Int get() {
        return allNodeList.count{it.isCheck}
    }
}
