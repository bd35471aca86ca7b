package ucux.entity.sws.question

/**
 * A choice: its letter (Section), text and whether it is a right answer.
 */
open class QuestionChoiceOption : QuestionAnswerOption() {
    var Section: String? = null
    var IsAnswer: Boolean = false

    override fun toString(): String = Section ?: ""
}
