/*
 * A RecyclerView adapter for MetaDetlVM cells that also receives drag events through
 * ItemTouchMoveCallBack. onItemMove swaps entries in the backing list so the data order follows
 * the move. onItemIndexChanged then tells every holder created so far to refresh its index text.
 * showIndicator is fixed at construction and passed to each new holder.
 */
package ucux.mdl.belmerex.ui.share.meta.mergesort

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.fenrovio.android.adapter.QuickRecycleAdapter
import java.util.Collections
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.construct.ItemTouchMoveCallBack
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

class MetaMergeSortAdapter : QuickRecycleAdapter<MetaDetlVM, MetaMergeSortVH>, ItemTouchMoveCallBack {
    private val showIndicator: Boolean

    constructor(ctx: Context, showIndicator: Boolean) : super(ctx) {
        this.showIndicator = showIndicator
    }

    constructor(ctx: Context, datas: List<MetaDetlVM>, showIndicator: Boolean) : super(ctx, datas) {
        this.showIndicator = showIndicator
    }

    override fun onBindViewHolder(holder: MetaMergeSortVH?, position: Int) {
        holder?.bindData(getItem(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MetaMergeSortVH {
        val inflater = mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return inflater.inflate(R.layout.sws_item_meta_merge_sort, parent, false)
                .let { MetaMergeSortVH(it, showIndicator = showIndicator) }
                .also { viewHolders.add(it) }
    }

    /**
     * Gets every holder from onCreateViewHolder, and this adapter never removes any, so the
     * refresh reaches off-screen holders as well as visible ones.
     */
    private val viewHolders = ArrayList<MetaMergeSortVH>()

    override fun onItemMove(oldPosition: Int, newPosition: Int) {
        // Swaps exactly the two positions: with [A,B,C], a call with 0 and 2 gives [C,B,A].
        Collections.swap(mDataList, oldPosition, newPosition)
    }

    override fun onItemIndexChanged() {
        viewHolders.forEach { it.updateIndexText() }
    }
}
