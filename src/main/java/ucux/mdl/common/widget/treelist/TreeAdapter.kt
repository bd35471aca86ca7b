/*
 * Adapts a flat list of tree nodes to a RecyclerView by showing only the nodes whose isVisible is
 * true. A click on a row reads the node that TreeViewHolder.bindData put on the view's tag. For a
 * non-leaf node it flips isExpand, rebuilds the visible list and redraws. Subclasses only create
 * the holders.
 */
package ucux.mdl.common.widget.treelist

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import ucux.mdl.common.R
import ucux.mdl.common.widget.treelist.data.NodeVM

abstract class TreeAdapter<T : NodeVM, VH : TreeViewHolder<T>>
@JvmOverloads constructor(protected open val allNodeList: MutableList<T> = mutableListOf()
) : RecyclerView.Adapter<VH>(), View.OnClickListener {

    protected open val visibleList = mutableListOf<T>()

    /**
     * This init must stay below visibleList, because initializers run in order and visibleList
     * would still be null here.
     */
    init {
        filterVisibleNodeList()
    }

    private var _itemClick: View.OnClickListener? = null
    fun setOnItemClickListener(onClick: View.OnClickListener): TreeAdapter<T, VH> {
        _itemClick = onClick
        return this
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): VH {
        val holder = onCreateViewHolderImpl(parent, viewType)
        holder.itemView.setOnClickListener(this)
        return holder
    }

    override fun onClick(v: View?) {
        (v?.getTag(R.id.tag_data) as? NodeVM)?.apply {
            if (!this.isLeaf) {
                this.isExpand = !this.isExpand//反向
                // The filter reads isVisible again, so the list picks up whatever the toggle
                // changed.
                filterVisibleNodeList()
                notifyDataSetChanged()
            }
        }

        // The outside listener runs after the toggle, so it sees the new expand state.
        _itemClick?.onClick(v)
    }

    abstract fun onCreateViewHolderImpl(parent: ViewGroup?, viewType: Int): VH

    open fun replaceAll(list: List<T>?) {
        allNodeList.clear()
        visibleList.clear()
        // A null or empty list leaves both lists empty, and the adapter still redraws.
        if (!list.isNullOrEmpty()) {
            allNodeList.addAll(list!!)
            filterVisibleNodeList()
        }
        notifyDataSetChanged()
    }

    protected fun filterVisibleNodeList() {
        visibleList.clear()
        // The visible list keeps the order of allNodeList.
        allNodeList.forEach {
            if (it.isVisible) visibleList.add(it)
        }
    }

    override fun getItemCount(): Int = visibleList.size

    fun getItem(position: Int): T = visibleList[position]

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bindData(getItem(position), position)
    }
}
