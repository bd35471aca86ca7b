/*
 * Adds a combined request to the chapter callbacks, fetching a textbook together with its chapters
 * and reporting progress, failure or the nullable result.
 */
package ucux.mdl.belmerex.ui.share.chapter.union.view

import ucux.mdl.belmerex.ui.share.chapter.chapter.ChapterContentView
import ucux.mdl.belmerex.ui.share.chapter.share.BookChapterData

interface BookChapterUnionContentView : ChapterContentView {
    fun renderRequestBookAndChapterProcess()
    fun renderRequestBookAndChapterError(e: Throwable?)
    fun renderRequestBookAndChapterResult(data: BookChapterData?)
}
