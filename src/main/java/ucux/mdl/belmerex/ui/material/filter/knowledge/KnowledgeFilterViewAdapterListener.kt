/*
 * Reacts to adapter check events by updating the confirm button's count label and the selected-tag
 * display. Whole-list updates pass the full selection, while single-item updates add or remove one
 * tag.
 */
package ucux.mdl.belmerex.ui.material.filter.knowledge

import android.view.View

import ucux.mdl.belmerex.ui.share.knowledge.KnowledgeAdapterInteraction
import ucux.mdl.belmerex.ui.share.knowledge.content.KnowledgeDataWrapper

class KnowledgeFilterViewAdapterListener(private val view: KnowledgeFilterView) : KnowledgeAdapterInteraction {

    override fun onKnowledgeListCheckChanged(checkedList: List<KnowledgeDataWrapper>?) {
        if (checkedList == null || checkedList.isEmpty()) {
            view.confirmBtn.text = "确定"
        } else {
            // The count is the list size, so three checked items give the label with (3) appended.
            view.confirmBtn.text = "确定(${checkedList.size})"
        }
        view.tagShowHelper.onKnowledgeDataSelected(checkedList?.map { it.data })
    }

    override fun onKnowledgeCheckChanged(data: KnowledgeDataWrapper) {
        // The count comes from the adapter rather than from this one item, so the label reflects
        // every checked row.
        val cnt = view.adapter.checkCount
        if (cnt <= 0) {
            view.confirmBtn.text = "确定"
        } else {
            view.confirmBtn.text = "确定(${cnt})"
        }

        if (data.isCheck) {
            view.tagShowHelper.addTagItem(data.data, false)
        } else {
            view.tagShowHelper.removeTagItem(data.data)
        }
        // Visibility follows the helper's list after the add or remove, so it is hidden once the
        // last tag goes.
        val selected = view.tagShowHelper.mSelectedKnowledgeData
        if (selected == null || selected.isEmpty()) {
            view.mSelectLayout.visibility = View.GONE
        } else {
            view.mSelectLayout.visibility = View.VISIBLE
        }
    }
}
