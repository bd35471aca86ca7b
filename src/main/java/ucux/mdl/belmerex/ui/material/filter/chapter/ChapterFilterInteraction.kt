package ucux.mdl.belmerex.ui.material.filter.chapter

import ucux.mdl.belmerex.viewmodel.common.ChapterNodeVM

/**
 * The chapter filter's subject and grade, and the chapters it confirmed.
 */
interface ChapterFilterInteraction {
    val unionSubjectId: Long

    val unionGradeId: Long

    fun onChapterFilterResult(data: List<ChapterNodeVM>?)
}
