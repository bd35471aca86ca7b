/*
 * Callbacks of the chapter list request: failure, in progress, or the resulting chapter nodes,
 * possibly null.
 */
package ucux.mdl.belmerex.ui.share.chapter.chapter

import ucux.mdl.belmerex.viewmodel.common.ChapterNodeVM

interface ChapterContentView {
    fun renderRequestChapterListError(e: Throwable?)
    fun renderRequestChapterListProcess()
    fun renderRequestChapterListResult(result: List<ChapterNodeVM>?)
}
