/*
 * Inflates the checkable tree node row that SwsTreeCheckableNodeVH uses, exposed to Java callers
 * under the class name SwsTreeCheckableNodeVHKt.
 */
@file:JvmName("SwsTreeCheckableNodeVHKt")

package ucux.mdl.belmerex.ui.share.tree

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ucux.mdl.belmerex.R

fun createTreeNodeCheckView(ctx: Context, parent : ViewGroup?) : View {
    val view: View

    if (parent != null) {
        // With a parent, the parent's layout params are applied, but the view is not attached, so
        // attaching it is left to the caller.
        view = (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.sws_item_tree_list_select, parent, false)
    } else {
        // without a parent the inflated root has no layout params, so set them explicitly
        view = (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.sws_item_tree_list_select, null)
        val lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = lp
    }

    return view
}
