/*
 * Property reference to InfoSendActivity.alertLevelRoot, with the same name, signature, getter and
 * setter as AlertLevelRootRef. get and set act on the receiver activity, and the metadata
 * describes the property to Kotlin reflection.
 */
package ucux.app.info.send

import android.view.View
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

private class PrepareInfoAlertLevelRootRef(activity: InfoSendActivity): MutablePropertyReference0(activity) {
    /**
     * A null or non-View value fails the cast and throws.
     */
    override fun set(value: Any?) {
        (receiver as InfoSendActivity).alertLevelRoot = value as View
    }
    override val name: String get() {
        return "alertLevelRoot"
    }
    override fun getOwner(): KDeclarationContainer {
        return InfoSendActivity::class
    }
    override fun getSignature(): String {
        return "getAlertLevelRoot()Landroid/view/View;"
    }
    override fun get(): Any? {
        return (receiver as InfoSendActivity).alertLevelRoot
    }
}
