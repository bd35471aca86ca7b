/*
 * Builds player option sets and maps player error codes to display messages.
 */
package ucux.share.base

import com.pili.pldroid.player.AVOptions
import ucux.frame.FrameApp

object PlayerManager {
    /**
     * The start offset is applied only to non-live streams with a positive value: stream type 0
     * with 12000 sets start-position, while type 1 never does. The log level is 0 in debuggable
     * builds and 5 otherwise.
     */
    @JvmOverloads
    fun buildOptions(streamType:Int, codeEc:Int = getDefaultCodeEc(),
                     startPosition:Int= 0): AVOptions {
        return AVOptions().apply {
            setInteger("timeout", AV_PREPARE_TIMEOUT)
            setInteger("live-streaming", streamType)//0 多媒体  1 直播
            setInteger("mediacodec", codeEc)
            setInteger("log-level",
                    if (FrameApp.instance().isDebuggable) 0 else 5)
            setInteger("max-cache-buffer-duration", 4000)
            if (streamType != 1 && startPosition > 0)
                setInteger("start-position", startPosition)
        }

    }

    fun getDefaultCodeEc():Int {
        return 0
    }


    /**
     * Any code not listed falls back to the generic unknown-error message.
     */
    fun getMediaPlayerErrorMessage(errorCode:Int): String {
        when (errorCode) {

            -9527 -> return "播放失败(VERSION_NOT_MATCH)"

           -2 /*播放失败*/ -> return "播放失败（OpenFailed）."

           -3 /*网络异常*/ -> return "网络不稳定，正在重连..."

           -4 /*拖动失败*/ -> return "拖动失败"

           -2003 /*编码失败*/ -> return "编码失败"

           -2008 /*播放器被销毁了*/ -> return "播放失败（PlayerDestroyed）"

            else -> return "未知错误."
        }
    }
}
