package ucux.app.info.send

/**
 * One entry of the notice editor's plugin panel: a server plugin or a built-in one.
 */
abstract class PluginData {
    abstract val name: String
    abstract val icon: String
    abstract val actType: Int
    abstract val value: String
    abstract val placeHolder: Int
}
