/*
 * Adapts an ExtPlugin to PluginData by forwarding its name, icon, action type and action string,
 * and supplies a fixed placeholder drawable.
 */
package ucux.app.info.send

import ucux.app.R
import ucux.entity.common.ExtPlugin

data class ExtPluginDelegate(val souce: ExtPlugin) : PluginData(){

    override val name: String get() = souce.name
    override val icon: String get() = souce.icon
    override val actType: Int get() = souce.actType
    override val value: String get() = souce.action
    override val placeHolder: Int get() = R.drawable.ph_home_writemsg_wait
}
