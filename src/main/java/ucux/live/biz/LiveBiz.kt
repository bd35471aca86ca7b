package ucux.live.biz

import ucux.share.base.PlayerManager

/**
 * Messages shown for the player's error codes on the live, video and camera screens.
 */
object LiveBiz {

    fun getLivePlayErrorMsg(errorCode: Int): String =
            "直播" + PlayerManager.getMediaPlayerErrorMessage(errorCode)

    fun getVideoPlayErrorMsg(errorCode: Int): String =
            "视频" + PlayerManager.getMediaPlayerErrorMessage(errorCode)

    fun getMonitorPlayErrorMsg(errorCode: Int): String =
            "监控" + PlayerManager.getMediaPlayerErrorMessage(errorCode)
}
