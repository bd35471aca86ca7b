package ucux.mdl.belmerex.ui.material.filter

import ucux.entity.sws.common.Knowledge
import ucux.mdl.belmerex.viewmodel.common.ChapterNodeVM
import ucux.mdl.belmerex.viewmodel.common.MaterialTypeVM

/**
 * The material list's filter results (chapter, knowledge, type, more) and the closing of a filter
 * popup.
 */
interface SwsMaterialFilterInteraction {
    fun onFilterPopupDismiss()

    fun onChapterFilterSelect(data: List<ChapterNodeVM>?)

    fun onKnowledgeFilterSelect(data: List<Knowledge>?)

    fun onMaterialTypeFilterSelect(data: List<MaterialTypeVM>?)

    fun onMoreFilterResult(sourceType: Int, sortByType: Int, isAsc: Boolean)
}
