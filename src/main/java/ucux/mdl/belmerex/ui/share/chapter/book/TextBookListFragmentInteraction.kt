/*
 * Adds the chosen book and a close action for the textbook list's host, on top of its grade,
 * subject and error needs.
 */
package ucux.mdl.belmerex.ui.share.chapter.book

import ucux.mdl.belmerex.ui.share.chapter.book.view.TextBookListInteraction
import ucux.mdl.belmerex.viewmodel.common.TextBook

interface TextBookListFragmentInteraction : TextBookListInteraction {
    fun onTextBookListResult(data: TextBook)
    fun onTextBookListCloseClick()
}
