/*
 * Inflates the list-grid row layout used by ListGridVH, so that the row view has layout params
 * whether or not a parent is given.
 */
@file:JvmName("ListGridVHKt")

package ucux.mdl.common.widget.listgrid

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ucux.mdl.common.R

fun createListGridView(ctx: Context, parent: ViewGroup?): View {
    return when {
        parent != null -> {
            val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater;
            // Passing false means the parent only supplies layout params, and the view stays
            // unattached so its owner can add it later.
            inflater.inflate(R.layout.share_item_list_grid, parent, false)
        }
        else -> {
            val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater;
            val rootView = inflater.inflate(R.layout.share_item_list_grid, null);
            // without a parent the inflated root has no layout params, so set them here
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootView.layoutParams = layoutParams;
            rootView
        }
    }
}
