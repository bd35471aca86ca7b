/*
 * Inflates the selection row layout; with a parent it takes the parent's layout params without
 * attaching, and without one it sets full width and wrap-content height, since inflating with a
 * null root leaves the view with no layout params.
 */
package ucux.mdl.belmerex.ui.share.meta.select

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import ucux.mdl.belmerex.R

fun createMetaSelectView(ctx: Context, parent:ViewGroup?):View{
    val  itemView: View
    val  inflater = ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    if(parent != null){
        itemView = inflater.inflate(R.layout.sws_item_meta_select, parent, false)
    }else{
        itemView = inflater.inflate(R.layout.sws_item_meta_select, null)
        itemView.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT,WRAP_CONTENT)
    }
    return itemView
}
