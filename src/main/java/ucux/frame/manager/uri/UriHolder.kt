/*
 * Builds the Uri of each contact screen. Every getter passes its fixed path and the contact host
 * to UriBiz.genUriString, then parses the resulting string into a Uri.
 */
package ucux.frame.manager.uri

import android.net.Uri

/**
 * 通讯录里各添加/请求界面的ucux链接；界面在清单中以这些链接的host与path接收
 */
object UriHolder {
    private const val HOST_CONTACT = "contact"

    private fun contactUri(path: String): Uri = Uri.parse(UriBiz.genUriString(HOST_CONTACT, path).toString())

    /** 新朋友（好友请求） */
    fun getFriendRequestUri(): Uri = contactUri("/friendrequest")

    /** 群组请求 */
    fun getGroupRequestUri(): Uri = contactUri("/grouprequest")

    /** 添加好友 */
    fun getAddFriendUri(): Uri = contactUri("/addfriend")

    /** 创建群组 */
    fun getAddGroupUri(): Uri = contactUri("/addgroup")

    /** 加入群组 */
    fun getJoinGroupUri(): Uri = contactUri("/joingroup")

    /** 凭邀请码加入 */
    fun getJoinInviteUri(): Uri = contactUri("/joininvite")

    /** 关注公众号 */
    fun getAddMPAccountUri(): Uri = contactUri("/addmp")
}
