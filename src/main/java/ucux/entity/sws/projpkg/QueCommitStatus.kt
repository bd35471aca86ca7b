package ucux.entity.sws.projpkg

/**
 * Commit state of a student's answer: 0 not committed, 1 right, -1 wrong.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
annotation class QueCommitStatus
