/*
 * Base holder type that lets one adapter bind either layout through a shared bindData call.
 */
package ucux.mdl.belmerex.ui.questionlib.tbkassistant

import android.support.v7.widget.RecyclerView
import android.view.View

import ucux.mdl.belmerex.viewmodel.common.TbkAssistantBriefVM

abstract class TbkAssistantBaseVH(itemView: View?) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindData(data: TbkAssistantBriefVM)
}
