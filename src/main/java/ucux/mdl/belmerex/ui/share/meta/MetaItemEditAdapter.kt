/*
 * Feeds a list of MetaDetlVM items into SwsCnstrctMetaVH rows and hands every row the same
 * MetaItemEditInteraction, so all taps reach one listener. Each holder inflates its own row, and
 * binding passes it the item at that position.
 */
package ucux.mdl.belmerex.ui.share.meta

import android.content.Context
import android.view.ViewGroup

import com.fenrovio.android.adapter.QuickRecycleAdapter

import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

class MetaItemEditAdapter : QuickRecycleAdapter<MetaDetlVM, SwsCnstrctMetaVH> {
  private var isCanEdit: Boolean = false
  internal val listener: MetaItemEditInteraction

  constructor(ctx: Context, listener: MetaItemEditInteraction) : super(ctx) {
    this.listener = listener
  }

  constructor(ctx: Context, datas: List<MetaDetlVM>, listener: MetaItemEditInteraction) : super(ctx, datas) {
    this.listener = listener
  }

  public override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): SwsCnstrctMetaVH {
    return SwsCnstrctMetaVH(mCtx, parent, listener)
  }

  public override fun onBindViewHolder(holder: SwsCnstrctMetaVH?, position: Int) {
    // A null holder is skipped.
    holder?.bindData(getItem(position))
  }
}
