/*
 * Tree node view holder that adds a checkbox. Each bind stores the node and mirrors its isCheck
 * flag. A user toggle writes the new state back into the stored node, then calls the optional
 * callback with that node.
 */
package ucux.mdl.belmerex.ui.share.tree

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.common.SwsNodeCheckVM

/**
 * 带选择框树结点ViewHolder
 */
open class SwsTreeCheckableNodeVH<T : SwsNodeCheckVM>(
        view: View,
        level: Int,
        protected var onCheckChanged: ((T) -> Unit)? = null)
    : SwsTreeNodeVH<T>(view, level), CompoundButton.OnCheckedChangeListener {

    protected var mCheckView: CompoundButton = itemView.findViewById(R.id.sws_tree_node_check) as CompoundButton
    protected var mData: T? = null

    constructor(ctx: Context, parent: ViewGroup?, level: Int,
                onCheckChanged: ((T) -> Unit)? = null)
            : this(createTreeNodeCheckView(ctx, parent), level, onCheckChanged)

    override fun bindDataImpl(data: T) {
        mData = data
        super.bindDataImpl(data)
        //checkbox render
        mCheckView.setOnCheckedChangeListener(null)
        mCheckView.isChecked = data.isCheck
        mCheckView.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        mData?.let {
            it.isCheck = isChecked
            onCheckChanged?.invoke(it)
        }
    }

}
