/*
 * Declares an annotation with a reason string, allowed on nearly any declaration or expression.
 * Because of source retention, it is discarded after compilation and cannot be read at runtime.
 */
package easy.frame.annotation

@Target(AnnotationTarget.CLASS,AnnotationTarget.ANNOTATION_CLASS,AnnotationTarget.CONSTRUCTOR,
        AnnotationTarget.EXPRESSION,AnnotationTarget.FIELD,AnnotationTarget.FILE,AnnotationTarget.FUNCTION,
        AnnotationTarget.LOCAL_VARIABLE,AnnotationTarget.PROPERTY,AnnotationTarget.PROPERTY_GETTER,
        AnnotationTarget.PROPERTY_SETTER,AnnotationTarget.TYPEALIAS,AnnotationTarget.TYPE_PARAMETER,
        AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class ReplaceSince(val reason:String)
