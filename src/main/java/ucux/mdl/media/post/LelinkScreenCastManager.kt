/*
 * Sets up the Lelink service manager once, when the application is created, and lets one caller at
 * a time search for cast receivers. onApplicationCreate must run before startBrowse or stopBrowse,
 * because mManager is lateinit. startBrowse stores the listener that onBrowse later reports to,
 * and stopBrowse clears it. The object also builds player info for local and network video.
 */
package ucux.mdl.media.post

import android.app.Application
import android.util.Log

import com.fenrovio.util.orDefault
import com.hpplay.sdk.source.api.LelinkPlayerInfo
import com.hpplay.sdk.source.browse.api.IBrowseListener
import com.hpplay.sdk.source.browse.api.ILelinkServiceManager
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.hpplay.sdk.source.browse.api.LelinkServiceManager
import com.hpplay.sdk.source.browse.api.LelinkSetting

import easy.kotlin.ui

import kotlin.jvm.JvmStatic

import ucux.core.app.CoreApp
import ucux.core.app.ProcessInterceptor
import ucux.mdl.media.post.screencast.ScreenCastBrowseListener

object LelinkScreenCastManager : ProcessInterceptor.OnApplicationInterceptor, IBrowseListener {

    private const val TAG = "LelinkScreenCast"

    /**
     * Reading this before onApplicationCreate has run throws UninitializedPropertyAccessException.
     */
    private lateinit var mManager: ILelinkServiceManager

    override fun onApplicationCreate(app: Application) {
        val setting = LelinkSetting.LelinkSettingBuilder(
                CoreApp.instance().pfConfigs.getScreenCastAppId(),
                CoreApp.instance().pfConfigs.getScreenCastAppKey()).build()

        mManager = LelinkServiceManager.getInstance(app)
        mManager.setDebug(CoreApp.instance().isDebuggable)
        mManager.setLelinkSetting(setting)
        mManager.setOption(65541, false)
        mManager.setOnBrowseListener(this)
    }

    private fun log(msg: String) {
        Log.d(TAG, msg)
    }

    /**
     * Only one listener is held, so a second startBrowse replaces the first.
     */
    private var mBrowseListener:ScreenCastBrowseListener? = null

    fun startBrowse(listener: ScreenCastBrowseListener) {
        log("开始搜索：startBrowse")
        mBrowseListener = listener
        mManager.browse(0)
    }

    fun stopBrowse() {
        log("停止搜索：stopBrowse")
        mManager.stopBrowse()
        mBrowseListener = null
    }


    override fun onBrowse(code: Int, results: MutableList<LelinkServiceInfo>?) {
        log("onBrowse:code=$code size=${results?.size.orDefault()}")
        // Only code 1 counts as success; any other code sends the fixed error message instead.
        if (code == 1) {
            // Null results give a null list to onBrowseResult rather than an empty one.
            val dataList = results?.map { it.toScreenCastServiceInfo()!! }
            ui {
                // The listener is read when the block runs, not when onBrowse is called.
                mBrowseListener?.onBrowseResult(dataList)
            }
        } else {
            ui {
                mBrowseListener?.onBrowseError("搜索失败，**Auth错误，请检查您的网络设置或AppId和AppSecret**")
            }
        }
    }

    /**
     * 网络视频与本地视频的播放信息，类型均为 102
     */
    @JvmStatic
    internal fun createLocalVideoPlayInfo(path: String): LelinkPlayerInfo {
        val playerInfo = LelinkPlayerInfo()
        playerInfo.type = 102
        playerInfo.setLocalPath(path)

        return playerInfo
    }

    @JvmStatic
    internal fun createNetVideoPlayInfo(url: String): LelinkPlayerInfo {
        // Same type as the local builder; the two differ only in setting a URL instead of a path.
        val playerInfo = LelinkPlayerInfo()
        playerInfo.type = 102
        playerInfo.setUrl(url)

        return playerInfo
    }
}
