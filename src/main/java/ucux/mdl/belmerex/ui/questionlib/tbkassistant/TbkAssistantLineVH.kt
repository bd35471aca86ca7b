/*
 * Shows one item of a horizontal line list, built like the grid holder but from its own layout and
 * with a fourth view for the date. bindData fills the image, heading and description, then the
 * date, which friendlyString turns into text.
 */
package ucux.mdl.belmerex.ui.questionlib.tbkassistant

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.fenrovio.util.friendlyString

import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.common.TbkAssistantBriefVM

/**
 * 条线列表
 */
class TbkAssistantLineVH(ctx: Context, parentView: ViewGroup?) : TbkAssistantBaseVH(
        (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.sws_item_tbkassistant_horizontal, parentView, false)) {

    private val imgIv: ImageView = itemView.findViewById(R.id.shareListImage) as ImageView
    private val headingTv: TextView = itemView.findViewById(R.id.shareListHeading) as TextView
    private val descTv: TextView = itemView.findViewById(R.id.shareListDesc) as TextView
    /**
     * Only this holder's layout needs a dateText view; the cast throws if that view is absent.
     */
    private val dateTv: TextView = itemView.findViewById(R.id.dateText) as TextView


    override fun bindData(data: TbkAssistantBriefVM) {
        imgIv.loadImageUrl(data.listTitleImageUrl, data.listTitleDefaultImage)
        headingTv.text = data.listTitleHeading
        descTv.text = data.listTitleDesc
        dateTv.text = data.Date.friendlyString()
    }
}
