package ucux.entity.sws.projpkg

import ucux.entity.sws.BaseQuestionInfo

/**
 * A question of a project package with its analysis (text, or a video given by VideoResType and
 * VideoResID). questionType, stem and optContent are the Kotlin names of the base fields.
 */
open class ProjPkgQueBaseDetl : BaseQuestionInfo() {
    var ProjPkgItemID: Long = 0
    var TextAnalysis: String? = null
    var VideoResType: Int = 0
    var VideoResID: Long = 0
    var VideoPic: String? = null

    var questionType: Int
        @JvmName("questionTypeValue") get() = QuestionType
        @JvmName("questionTypeValue") set(value) { QuestionType = value }

    var stem: String?
        @JvmName("stemValue") get() = Stem
        @JvmName("stemValue") set(value) { Stem = value }

    var optContent: String?
        @JvmName("optContentValue") get() = OptContent
        @JvmName("optContentValue") set(value) { OptContent = value }
}
