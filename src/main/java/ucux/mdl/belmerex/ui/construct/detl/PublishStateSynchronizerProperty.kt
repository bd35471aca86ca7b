/*
 * A reflective mutable property reference bound to one activity as receiver; get and set cast that
 * receiver and read or write its mPublishStateSynchronizer field directly.
 */
package ucux.mdl.belmerex.ui.construct.detl

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class PublishStateSynchronizerProperty : MutablePropertyReference0 {
    override fun get(): Any? {
        return (receiver as SwsMetaCourseInfoActivity).mPublishStateSynchronizer
    }

    /**
     * The value must be a SwsMetaPublishStateSynchronizer; any other value, null included, makes
     * the cast throw.
     */
    override fun set(value: Any?) {
        (receiver as SwsMetaCourseInfoActivity).mPublishStateSynchronizer = value as SwsMetaPublishStateSynchronizer
    }

    override val name: String get() = "mPublishStateSynchronizer"

    /**
     * Names the JVM getter of the field and the type it returns.
     */
    override fun getSignature(): String = "getMPublishStateSynchronizer()Lucux/mdl/belmerex/ui/construct/detl/SwsMetaPublishStateSynchronizer;"

    override fun getOwner(): KDeclarationContainer = SwsMetaCourseInfoActivity::class

    constructor(activity: SwsMetaCourseInfoActivity) : super(activity)
}
