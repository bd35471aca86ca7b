/*
 * Concrete meta row holder that shows or hides the action area and swaps the arrow icon with
 * expansion, and shows the edit and delete buttons for draft items.
 */
package ucux.mdl.belmerex.ui.share.meta

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.fenrovio.util.orDefault

import ucux.mdl.belmerex.R

class SwsCnstrctMetaVH : BaseMetaVH {

  override fun updateActionLayoutState(expand: Boolean) {
    if (expand) {
      this.actionLayout.visibility = View.VISIBLE
      this.indicator.setImageResource(R.drawable.ic_arrow_close)
    } else {
      this.actionLayout.visibility = View.GONE
      this.indicator.setImageResource(R.drawable.ic_arrow_open)
    }
    // only drafts can be edited or deleted
    if (mData?.isDraft.orDefault()) {
      this.delBtn.visibility = View.VISIBLE
      this.editBtn.visibility = View.VISIBLE
    } else{
      this.delBtn.visibility = View.GONE
      this.editBtn.visibility = View.GONE
    }
  }

  constructor(view: View, listener: MetaItemEditInteraction) : super(view, listener)

  constructor(ctx: Context, parent: ViewGroup?, listener: MetaItemEditInteraction) : super(ctx, parent, listener)
}
