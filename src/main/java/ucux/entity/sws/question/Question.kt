package ucux.entity.sws.question

import ucux.entity.sws.BaseQuestionInfo

/**
 * A question of the question bank. questionType, stem and optContent are the Kotlin names of the
 * base fields.
 */
open class Question : BaseQuestionInfo() {
    var ResRefID: Long = 0
    var KnowledgeName: List<String>? = null
    var ChapterName: String? = null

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
