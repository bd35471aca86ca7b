/*
 * Callbacks of the textbook list request: failure, a finish flag telling success, and the nullable
 * result.
 */
package ucux.mdl.belmerex.ui.share.chapter.book.view

import ucux.mdl.belmerex.viewmodel.common.TextBook

interface TextBookView {
    fun renderRequestTextBookListError(e: Throwable?)
    fun renderRequestTextBookListFinish(success: Boolean)
    fun renderRequestTextBookListResult(dataList: List<TextBook>?)
}
