package ucux.mdl.belmerex.ui.share.chapter.share

import ucux.mdl.belmerex.viewmodel.common.ChapterNodeVM

/**
 * A textbook with its chapters already turned into flat tree nodes.
 */
class BookChapterData {
    var TextBookID: Long = 0
    var TextBookName: String? = null
    var wrapperChapterList: List<ChapterNodeVM>? = null
}
