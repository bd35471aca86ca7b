/*
 * Declares an annotation that carries a reason string and can be placed on nearly any declaration
 * or expression. Source retention drops it at compile time, so it exists only for readers.
 */
package easy.frame.annotation

@Target(AnnotationTarget.CLASS,AnnotationTarget.ANNOTATION_CLASS,AnnotationTarget.CONSTRUCTOR,
        AnnotationTarget.EXPRESSION,AnnotationTarget.FIELD,AnnotationTarget.FILE,AnnotationTarget.FUNCTION,
        AnnotationTarget.LOCAL_VARIABLE,AnnotationTarget.PROPERTY,AnnotationTarget.PROPERTY_GETTER,
        AnnotationTarget.PROPERTY_SETTER,AnnotationTarget.TYPEALIAS,AnnotationTarget.TYPE_PARAMETER,
        AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class Compatible(val reason:String)
