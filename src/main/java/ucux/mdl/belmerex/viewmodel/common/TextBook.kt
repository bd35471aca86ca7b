package ucux.mdl.belmerex.viewmodel.common

import com.belmerex.api.model.Chapter

/**
 * A textbook; ChapterList is filled when the server sends the book together with its chapters.
 */
open class TextBook {
    var TextBookID: Long = 0
    var TextBookName: String? = null
    var ChapterList: List<Chapter>? = null
}
