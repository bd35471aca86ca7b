/*
 * Shows one item of a grid list. The constructor inflates the grid layout for the base holder
 * without attaching it, and bindData copies a brief view model's image URL with its default image,
 * its heading and its description into three child views.
 */
package ucux.mdl.belmerex.ui.questionlib.tbkassistant

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.common.TbkAssistantBriefVM

/**
 * 网格列表
 */
class TbkAssistantGridVH(ctx: Context, parentView: ViewGroup?) : TbkAssistantBaseVH(
        (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.sws_item_tbkassistant_grid, parentView, false)) {

    /**
     * Property initializers run after the superclass constructor has stored the inflated view, so
     * itemView is ready here; a missing id makes the cast throw.
     */
    private val imgIv: ImageView = itemView.findViewById(R.id.shareListImage) as ImageView
    private val headingTv: TextView = itemView.findViewById(R.id.shareListHeading) as TextView
    private val descTv: TextView = itemView.findViewById(R.id.shareListDesc) as TextView

    override fun bindData(data: TbkAssistantBriefVM) {
        imgIv.loadImageUrl(data.listTitleImageUrl, data.listTitleDefaultImage)
        headingTv.text = data.listTitleHeading
        descTv.text = data.listTitleDesc
    }
}
