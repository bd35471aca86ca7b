package ucux.entity.sws.question

/**
 * Kind of a question: 1 single choice, 2 multiple choice, 3 true/false, 4 fill in the blanks;
 * anything else is answered freely.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
annotation class QuestionType
