/*
 * Holds one plugin entry as a PluginData, with an action type defaulting to 1 and an empty icon.
 */
package ucux.app.info.send

data class LocalPlugin(
        override val name: String,
        override val placeHolder: Int,
        override val value: String,
        override val actType: Int = 1,
        override val icon: String = ""
) : PluginData()
