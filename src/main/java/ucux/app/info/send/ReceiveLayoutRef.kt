/*
 * Property reference to InfoSendActivity.receiveLayout. get and set read and write the
 * RelativeLayout field on the receiver activity, while name, owner and JVM getter signature
 * describe the property to Kotlin reflection.
 */
package ucux.app.info.send

import android.widget.RelativeLayout
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

private class ReceiveLayoutRef(activity: InfoSendActivity): MutablePropertyReference0(activity) {
    /**
     * A null value or any value that is not a RelativeLayout fails the cast and throws.
     */
    override fun set(value: Any?) {
        (receiver as InfoSendActivity).receiveLayout = value as RelativeLayout
    }
    override val name: String get() {
        return "receiveLayout"
    }
    override fun getOwner(): KDeclarationContainer {
        return InfoSendActivity::class
    }
    override fun getSignature(): String {
        return "getReceiveLayout()Landroid/widget/RelativeLayout;"
    }
    override fun get(): Any? {
        return (receiver as InfoSendActivity).receiveLayout
    }
}
