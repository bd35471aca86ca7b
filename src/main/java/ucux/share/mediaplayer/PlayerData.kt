package ucux.share.mediaplayer

import ucux.live.bean.video.VideoAct

/**
 * 播放页的参数（以JSON放在Fragment参数里）：地址、是否自动播放、开始位置和可播放到的位置（毫秒，-1不限）、
 * 是否可以快进、播放中的视频动作
 */
class PlayerData(var url: String? = null,
                 var autoStart: Boolean = true,
                 var position: Long = 0,
                 var maxPosition: Long = -1,
                 var canforward: Boolean = true,
                 var extraParams: List<VideoAct>? = null)
