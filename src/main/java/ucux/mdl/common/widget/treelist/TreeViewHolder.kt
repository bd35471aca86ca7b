/*
 * Binds a node to a row and stores it as the view's R.id.tag_data tag, which TreeAdapter.onClick
 * reads back. Subclasses draw the row in bindDataImpl.
 */
package ucux.mdl.common.widget.treelist

import android.support.v7.widget.RecyclerView
import android.view.View

import ucux.mdl.common.R
import ucux.mdl.common.widget.treelist.data.NodeVM

abstract class TreeViewHolder<T : NodeVM>(view: View?) : RecyclerView.ViewHolder(view) {
    private var nodeData: T? = null

    /**
     * This is -1 until the first bind.
     */
    internal var position: Int = -1

    internal fun bindData(data: T, position: Int) {
        nodeData = data
        this.position = position
        this.itemView.setTag(R.id.tag_data, data)
        bindDataImpl(data)
    }

    abstract fun bindDataImpl(data: T)
}
