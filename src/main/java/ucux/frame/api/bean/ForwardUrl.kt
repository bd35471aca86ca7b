package ucux.frame.api.bean

/**
 * A link and the address the server gives for forwarding it.
 */
class ForwardUrl {
    var Url: String? = null
    var ForwardUrl: String? = null
}
