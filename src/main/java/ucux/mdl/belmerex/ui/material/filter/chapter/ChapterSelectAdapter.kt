/*
 * Extends the chapter tree adapter so that rows are built as checkable nodes and check changes go
 * to an optional callback. Its bulk operations rewrite every node's check flag, then redraw the
 * whole list.
 */
package ucux.mdl.belmerex.ui.material.filter.chapter

import android.content.Context
import android.view.ViewGroup

import ucux.mdl.belmerex.ui.share.chapter.share.ChapterAdapter
import ucux.mdl.belmerex.ui.share.tree.SwsTreeCheckableNodeVH
import ucux.mdl.belmerex.ui.share.tree.SwsTreeNodeVH
import ucux.mdl.belmerex.viewmodel.common.ChapterNodeVM

class ChapterSelectAdapter : ChapterAdapter {

    private var onNodeCheckChanged: ((dataSource: ChapterNodeVM?) -> Unit)? = null

    /**
     * Recomputed on every read by scanning all nodes, so it is never cached; it is empty when
     * nothing is checked.
     */
    val checkedList: List<ChapterNodeVM>
        get() = allNodeList.filter { it.isCheck }

    constructor(
            ctx: Context,
            onNodeCheckChanged: ((dataSource: ChapterNodeVM?) -> Unit)? = null,
            allNodeList: List<ChapterNodeVM>,
            onLeafClick: (data: ChapterNodeVM) -> Unit) : super(ctx, allNodeList, onLeafClick) {
        this.onNodeCheckChanged = onNodeCheckChanged
    }

    constructor(
            ctx: Context,
            onNodeCheckChanged: ((dataSource: ChapterNodeVM?) -> Unit)? = null,
            onLeafClick: ((data: ChapterNodeVM) -> Unit)? = null) : super(ctx, onLeafClick) {
        this.onNodeCheckChanged = onNodeCheckChanged
    }

    override fun onCreateViewHolderImpl(parent: ViewGroup?, viewType: Int): SwsTreeNodeVH<ChapterNodeVM> {
        return SwsTreeCheckableNodeVH<ChapterNodeVM>(ctx, parent, viewType, onNodeCheckChanged)
    }

    fun clearCheckState() {
        allNodeList.forEach {
            it.setSelfCheck(false)
        }
        // Null signals that many nodes changed at once, and notifyDataSetChanged then rebinds
        // every row to match.
        this.onNodeCheckChanged?.invoke(null)
        notifyDataSetChanged()
    }

    fun updateSelectState(selectList: List<ChapterNodeVM>?) {
        // A null list changes no node but still fires the callback and redraws. An empty list
        // unchecks all nodes. Matching relies on ChapterNodeVM equality through contains.
        selectList?.let {
            allNodeList.forEach {
                it.setSelfCheck(selectList.contains(it))
            }
        }
        this.onNodeCheckChanged?.invoke(null)
        notifyDataSetChanged()
    }
}
