package ucux.mdl.belmerex.integration.model

/**
 * The recorder's upload state of a local course (its getPushSwlStatus JSON): progress in percent,
 * the server id (swlid) and the knowledge points by local key, each a JSON text.
 */
class SwsPublishState {
    var progress: Float = 0f
    var swlid: String? = null
    var kplist: Map<String, String>? = null

    /** The recorder sets 100 only when the upload has finished. */
    fun isPublished(): Boolean = progress >= 100
}
