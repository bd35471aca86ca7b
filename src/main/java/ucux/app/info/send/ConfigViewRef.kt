/*
 * Property reference to InfoSendActivity.configView. get and set read and write the field on the
 * receiver activity, while name, owner and JVM getter signature describe the property to Kotlin
 * reflection.
 */
package ucux.app.info.send

import android.view.View
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

private class ConfigViewRef(activity: InfoSendActivity): MutablePropertyReference0(activity) {
    /**
     * A null or non-View value fails the cast and throws.
     */
    override fun set(value: Any?) {
        (receiver as InfoSendActivity).configView = value as View
    }
    override val name: String get() {
        return "configView"
    }
    override fun getOwner(): KDeclarationContainer {
        return InfoSendActivity::class
    }
    override fun getSignature(): String {
        return "getConfigView()Landroid/view/View;"
    }
    override fun get(): Any? {
        return (receiver as InfoSendActivity).configView
    }
}
