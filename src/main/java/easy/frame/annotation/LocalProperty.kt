/*
 * Declares an annotation with no arguments, allowed only on fields, with source retention.
 */
package easy.frame.annotation

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.SOURCE)
annotation class LocalProperty
