/*
 * Defines the screen-cast contract: browse for devices, connect to or disconnect from a
 * ScreenCastServiceInfo, play a video URL, stop and release. createInstance always returns a
 * LelinkScreenCast. getConnectionErrorMessage turns connection error codes into user-facing text.
 */
package ucux.mdl.media.post.screencast

import android.content.Context
import ucux.mdl.media.post.LelinkScreenCast

interface ScreenCast {
    fun setPlayerListener(listener: ScreenCastPlayerListener?)

    fun startBrowse(listener: ScreenCastBrowseListener)

    /**
     * 停止检索设备
     */
    fun stopBrowse()

    /**
     * 连接服务
     */
    fun startConnect(info: ScreenCastServiceInfo, listener: ScreenCastConnectListener)

    /**
     * 断开连接
     */
    fun disConnect(info: ScreenCastServiceInfo)

    fun startPlayVideo(url: String)
    fun stop()
    fun release()

    companion object {
        fun createInstance(ctx: Context): ScreenCast {
            return LelinkScreenCast(ctx)
        }

        /**
         * 连接错误码对应的提示文字
         */
        fun getConnectionErrorMessage(code: Int): String? {
            when (code) {
                0 -> return "未知错误"
                212010 -> return "连接失败"
                212011 -> return "连接失败"
                // This code maps to an empty string rather than null, so a caller that only tests
                // for null still receives it.
                212015 -> return ""
                212013 -> return "对方已拒绝"
                212014 -> return "对方无响应"
                212012 -> return "对方繁忙中"
                212000 -> return "连接断开"
            }

            // Any code not listed above gets this generic text, so the function never actually
            // returns null.
            return "连接异常"
        }
    }
}
