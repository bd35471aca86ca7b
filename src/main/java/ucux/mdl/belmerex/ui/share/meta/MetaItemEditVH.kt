/*
 * Inflates the row layout used by the meta item holders.
 */
package ucux.mdl.belmerex.ui.share.meta

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ucux.mdl.belmerex.R

fun createCnstrctMetaView(ctx: Context, parent: ViewGroup?): View {
  val view: View
  if (parent != null) {
    val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    // Passing the parent with attachToRoot false lets it supply layout params without adding the
    // view yet.
    view = inflater.inflate(R.layout.sws_item_meta_edit_list, parent, false)
  } else {
    val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    view = inflater.inflate(R.layout.sws_item_meta_edit_list, null)
    // With no root, the layout's own root sizing is dropped, so full width and content height are
    // set by hand.
    val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    view.layoutParams = lp
  }
  return view
}
