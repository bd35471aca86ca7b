/*
 * Adapter that shows each item in one of two holder layouts and sends every item click to a
 * callback given at construction. Items flagged isDefault use the line holder, and all others use
 * the grid holder.
 */
package ucux.mdl.belmerex.ui.questionlib.tbkassistant

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.fenrovio.android.adapter.QuickRecycleAdapter

import ucux.mdl.belmerex.viewmodel.common.TbkAssistantBriefVM

class TbkAssistantGridAdapter : QuickRecycleAdapter<TbkAssistantBriefVM, TbkAssistantBaseVH> {

    /**
     * The type values double as span sizes in a two-column grid: 1 fills one column and 2 fills
     * the whole row.
     */
    private val VIEW_TYPE_GRID = 1
    private val VIEW_TYPE_LINE = 2

    private val itemClick: (View) -> Unit

    constructor(ctx: Context, itemClick: (View) -> Unit) : super(ctx) {
        this.itemClick = itemClick
    }

    constructor(ctx: Context, datas: MutableList<TbkAssistantBriefVM>, itemClick: (View) -> Unit) : super(ctx, datas) {
        this.itemClick = itemClick
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): TbkAssistantBaseVH {
        val vh = if (viewType == VIEW_TYPE_LINE) {
            TbkAssistantLineVH(mCtx, parent)
        } else {
            TbkAssistantGridVH(mCtx, parent)
        }
        // The listener is set once for each created holder. The callback receives only the view,
        // so the caller must map it back to a position.
        vh.itemView.setOnClickListener {
            itemClick(it)
        }
        return vh
    }

    override fun onBindViewHolder(holder: TbkAssistantBaseVH?, position: Int) {
        holder?.bindData(getItem(position))
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (item.isDefault) {
            VIEW_TYPE_LINE
        } else {
            VIEW_TYPE_GRID
        }
    }


}
