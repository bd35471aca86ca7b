package ucux.app.sns.fblog.common

import ucux.app.sns.fblog.FblogBiz

/**
 * Which attachments a circle allows in its posts, read from the circle's AllowAttachType: a list
 * of type codes ("1" voice, "2" image, "3" video, "4" file, "5" puzzle, "6" image with voice)
 * separated by commas. A circle that is not stored locally or has no list sets no limit.
 */
class FblogAttachTypePermission private constructor(private val allowTypes: Set<String>?) {

    private fun isEnable(type: String) = allowTypes == null || allowTypes.contains(type)

    fun isVoiceEnable() = isEnable("1")

    fun isImageEnable() = isEnable("2")

    fun isVideoEnable() = isEnable("3")

    fun isFileEnable() = isEnable("4")

    fun isPuzzleEnable() = isEnable("5")

    fun isImageVoiceEnable() = isEnable("6")

    companion object {
        @JvmStatic
        fun newInstance(roomId: Long): FblogAttachTypePermission {
            val allow = FblogBiz.queryRoomDB(roomId)?.allowAttachType
            if (allow.isNullOrBlank()) return FblogAttachTypePermission(null)
            return FblogAttachTypePermission(allow!!.split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet())
        }
    }
}
