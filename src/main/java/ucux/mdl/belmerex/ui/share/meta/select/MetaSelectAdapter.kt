/*
 * Recycler adapter that binds MetaDetlVM items to MetaSelectVH holders. It gives the optional
 * selection listener to every holder it creates, so each row reports selection changes to that
 * listener.
 */
package ucux.mdl.belmerex.ui.share.meta.select

import android.content.Context
import android.view.ViewGroup
import com.fenrovio.android.adapter.QuickRecycleAdapter
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

class MetaSelectAdapter : QuickRecycleAdapter<MetaDetlVM,MetaSelectVH> {
    /**
     * May be null; it is passed to each holder unchanged.
     */
    private val stateChanged: OnMetaDataSelectListener?

    constructor(ctx: Context, stateChanged:OnMetaDataSelectListener?) : super(ctx) {
        this.stateChanged = stateChanged
    }

    constructor(ctx: Context, datas: MutableList<MetaDetlVM>, stateChanged:OnMetaDataSelectListener?) : super(ctx, datas) {
        this.stateChanged = stateChanged
    }

    override fun onBindViewHolder(holder: MetaSelectVH?, position: Int) {
        // The holder shows whatever selection flag the item already carries.
        holder?.bindData(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MetaSelectVH =
        MetaSelectVH(mCtx, parent, stateChanged)
}
