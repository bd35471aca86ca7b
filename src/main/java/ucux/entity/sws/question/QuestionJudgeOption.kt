package ucux.entity.sws.question

/**
 * One side of a true/false question and whether it is the right one.
 */
open class QuestionJudgeOption : QuestionAnswerOption() {
    var IsAnswer: Boolean = false
}
