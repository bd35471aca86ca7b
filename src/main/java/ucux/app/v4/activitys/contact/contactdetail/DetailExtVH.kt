/*
 * Holds one row view made by ContactDetailExtAdapter and fills it from a display template,
 * choosing the bind call by checking the concrete types of both the view and the data.
 */
package ucux.app.v4.activitys.contact.contactdetail

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import ucux.app.views.widgets.MsgDisplayTemplateView
import ucux.bl.ext.view.ImgGrpDisplayTemplateView
import ucux.bl.ext.view.TagDisplayTemplateView
import ucux.entity.common.diplaytmp.BaseDisplayTemplate
import ucux.entity.common.diplaytmp.ImgGrpDisplayTemplate
import ucux.entity.common.diplaytmp.MsgDisplayTemplate
import ucux.entity.common.diplaytmp.NormalDisplayTemplate
import ucux.entity.common.diplaytmp.TagDisplayTemplate
import ucux.frame.view.bizview.NormalDisplayTemplateView

class DetailExtVH(view: View): RecyclerView.ViewHolder(view) {
    fun bindData(data: BaseDisplayTemplate)
    {
        val itemView = itemView
        //TODO这里应该做一个统一的view
        if(itemView is NormalDisplayTemplateView &&  data is NormalDisplayTemplate) {
            itemView.bindData(data)
        } else if(itemView is ImgGrpDisplayTemplateView &&  data is ImgGrpDisplayTemplate) {
            itemView.bindData(data)
        } else if(itemView is MsgDisplayTemplateView &&  data is MsgDisplayTemplate){
            itemView.bindData(data)
        } else if(itemView is TagDisplayTemplateView && data is TagDisplayTemplate) {
            itemView.bindData(data)
        } else if(itemView is TextView) {
            itemView.text = data.toString()
        }
    }
}
