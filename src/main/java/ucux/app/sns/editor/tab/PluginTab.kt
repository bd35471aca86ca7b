package ucux.app.sns.editor.tab

import ucux.app.R
import ucux.entity.common.ExtPlugin

/**
 * A server plugin shown as a tab: its icon url, its action (opened in the browser when actType is
 * 2, resolved as a link otherwise) and the oldest app version that can run it.
 */
class PluginTab(name: String, val icon: String?, val action: String, val actType: Int, val minVer: String)
    : Tab(100, R.drawable.ph_home_writemsg_wait, name) {

    constructor(plugin: ExtPlugin) : this(plugin.name.orEmpty(), plugin.icon, plugin.action.orEmpty(),
            plugin.actType, plugin.minAppVer.orEmpty())
}
