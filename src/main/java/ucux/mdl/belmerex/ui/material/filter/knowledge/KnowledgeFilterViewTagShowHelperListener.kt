/*
 * Keeps the selected-tag area's visibility in step with the helper's selection. When a tag is
 * removed, it also unchecks the matching list row.
 */
package ucux.mdl.belmerex.ui.material.filter.knowledge

import android.view.View

import ucux.entity.sws.common.Knowledge
import ucux.mdl.belmerex.ui.share.knowledge.tagshow.OnKnowledgeSelectedItemRemoved

class KnowledgeFilterViewTagShowHelperListener(private val view: KnowledgeFilterView) : OnKnowledgeSelectedItemRemoved {

    override fun onKnowledgeSelectUpdate(selected: List<Knowledge>?) {
        if (selected == null || selected.isEmpty()) {
            view.mSelectLayout.visibility = View.GONE
        } else {
            view.mSelectLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Visibility is settled first. The adapter row for the removed item is then unchecked so that
     * the list and the tags agree.
     */
    override fun onKnowledgeSelectRemoved(removed: Knowledge, selected: List<Knowledge>?) {
        onKnowledgeSelectUpdate(selected)
        view.adapter.clearItemCheckState(removed)
    }
}
