/*
 * Inflates the shared list-title row layout for ListTitleVH's Context constructor.
 */
@file:JvmName("ListTitleVHKt")

package ucux.mdl.common.widget.listtitle

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ucux.mdl.common.R

/**
 * With a parent, the XML layout params are resolved against it without attaching the view, so a
 * RecyclerView can add it later.
 */
fun createListTitleView(ctx: Context, parent: ViewGroup?): View =
        if (parent != null)
            (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.share_item_list_title_line, parent, false)
        else
            (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.share_item_list_title_line, null)
                    .apply {
                        // Inflating without a parent drops the root's XML layout params, so full
                        // width and content height are set explicitly.
                        val lp = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        layoutParams = lp
                    }
