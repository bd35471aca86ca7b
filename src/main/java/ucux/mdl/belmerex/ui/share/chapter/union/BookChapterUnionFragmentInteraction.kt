/*
 * Extends the textbook-and-chapter host with the final choice: the book's id and name, with one
 * chosen chapter.
 */
package ucux.mdl.belmerex.ui.share.chapter.union

import com.belmerex.api.model.Chapter

import ucux.mdl.belmerex.ui.share.chapter.union.view.BookChapterUnionContentInteraction

interface BookChapterUnionFragmentInteraction : BookChapterUnionContentInteraction {
    fun onTextBookChapterUnionResult(bookId: Long, bookName: String, chapter: Chapter)
}
