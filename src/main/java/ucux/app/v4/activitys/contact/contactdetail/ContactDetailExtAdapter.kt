/*
 * Turns a list of display templates into RecyclerView rows: getItemViewType reports each item's
 * templateType, onCreateViewHolder builds a matching view wrapped in a DetailExtVH, and
 * onBindViewHolder hands the item back to that holder to fill in.
 */
package ucux.app.v4.activitys.contact.contactdetail

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.fenrovio.android.adapter.QuickRecycleAdapter

import ucux.app.views.widgets.MsgDisplayTemplateView
import ucux.bl.ext.view.ImgGrpDisplayTemplateView
import ucux.bl.ext.view.TagDisplayTemplateView
import ucux.entity.common.diplaytmp.BaseDisplayTemplate
import ucux.frame.view.bizview.NormalDisplayTemplateView

class ContactDetailExtAdapter(val ctx: Context): QuickRecycleAdapter<BaseDisplayTemplate, DetailExtVH>(ctx) {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): DetailExtVH? {
        // Types 0 to 3 each get their own template view; any other templateType, say 7, falls back
        // to a plain TextView so the item still gets a row.
        return when(viewType) {
            0 -> DetailExtVH(NormalDisplayTemplateView(ctx))
            1 -> DetailExtVH(ImgGrpDisplayTemplateView(ctx))
            2 -> DetailExtVH(MsgDisplayTemplateView(ctx))
            3 -> DetailExtVH(TagDisplayTemplateView(ctx))
            else -> DetailExtVH(TextView(ctx))
        }
    }

    override fun onBindViewHolder(holder: DetailExtVH?, position: Int) {
        holder?.bindData(getItem(position))
    }
    override fun getItemViewType(position: Int): Int {
        return getItem(position).templateType
    }
}
