/*
 * The chapter list's host: it closes the list or receives the chosen chapters.
 */
package ucux.mdl.belmerex.ui.share.chapter.chapter

import ucux.mdl.belmerex.viewmodel.common.ChapterNodeVM

interface ChapterListFragmentInteraction {
    fun onChapterListFragmentCloseClick()
    fun onChapterListSelect(data: List<ChapterNodeVM>?)
}
