package ucux.mdl.belmerex.integration.model

/**
 * What the recorder hands back when recording ends: the local course id and its clip keys.
 */
class SwsVideoStudioResult {
    var localCourseId: String? = null
    var localClipsId: List<String>? = null
}
