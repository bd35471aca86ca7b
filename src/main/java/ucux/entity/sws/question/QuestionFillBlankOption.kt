package ucux.entity.sws.question

/**
 * A blank: its right text (Name) and what the student wrote (UserCommit).
 */
open class QuestionFillBlankOption : QuestionAnswerOption() {
    var UserCommit: String? = null
    var IsAnswer: Boolean = false
}
