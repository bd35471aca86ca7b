/*
 * Implements ScreenCast on top of the Lelink SDK player. The constructor creates one player and
 * registers this object as its connect and playback listener. Browsing goes through the shared
 * LelinkScreenCastManager. The connect listener is stored by startConnect, so a caller must go
 * through startConnect to receive connect events. SDK connect events are posted through ui, while
 * playback events reach the player listener directly from the SDK callback.
 */
package ucux.mdl.media.post

import android.content.Context
import android.util.Log

import com.hpplay.sdk.source.api.IConnectListener
import com.hpplay.sdk.source.api.ILelinkPlayer
import com.hpplay.sdk.source.api.ILelinkPlayerListener
import com.hpplay.sdk.source.api.LelinkPlayer
import com.hpplay.sdk.source.api.LelinkPlayerInfo
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

import easy.kotlin.ui

import ucux.core.app.CoreApp
import ucux.mdl.media.post.screencast.ScreenCast
import ucux.mdl.media.post.screencast.ScreenCastBrowseListener
import ucux.mdl.media.post.screencast.ScreenCastConnectListener
import ucux.mdl.media.post.screencast.ScreenCastPlayerListener
import ucux.mdl.media.post.screencast.ScreenCastServiceInfo

class LelinkScreenCast(val ctx: Context) : ScreenCast, IConnectListener, ILelinkPlayerListener {
    /**
     * Created once in init and used by every connect, play, stop and release call.
     */
    private var mPlayer: ILelinkPlayer

    init {
        // The player is built from CoreApp.instance(), not from the ctx passed to the constructor.
        mPlayer = LelinkPlayer(CoreApp.instance())
        mPlayer.setConnectListener(this)
        mPlayer.setPlayerListener(this)
    }

    /**
     * Both listeners stay null until set, and callbacks that arrive before then are dropped by the
     * safe calls.
     */
    private var mConnectListener: ScreenCastConnectListener? = null
    private var mPlayerListener: ScreenCastPlayerListener? = null

    override fun setPlayerListener(listener: ScreenCastPlayerListener?) {
        mPlayerListener = listener
    }

    /**
     * Stops browsing in the shared manager before releasing the player, so any browse started
     * through this object also ends.
     */
    override fun release() {
        LelinkScreenCastManager.stopBrowse()
        mPlayer.release()
    }

    private fun log(msg: String) = Log.d("LelinkScreenCast", msg)

    override fun onLoading() {
        log("onLoading")
    }

    override fun onPause() {
        log("onPause")
    }

    override fun onCompletion() {
        log("onCompletion")
        mPlayerListener?.onPlayerCompletion()
    }

    override fun onStop() {
        log("onStop")
        mPlayerListener?.onPlayerStop()
    }

    override fun onSeekComplete(position: Int) {
        log("onSeekComplete")
    }

    override fun onInfo(what: Int, extra: Int) {
        log("onInfo")
    }

    override fun onConnect(lelinkServiceInfo: LelinkServiceInfo?, extra: Int) {
        // The listener field is read when the ui block runs, so a listener replaced in the
        // meantime gets the event.
        ui {
            mConnectListener?.onConnected(lelinkServiceInfo.toScreenCastServiceInfo(), extra)
        }
    }

    override fun onDisconnect(lelinkServiceInfo: LelinkServiceInfo?, what: Int, extra: Int) {
        ui {
            // 212001 is reported as a plain disconnect, any other code as a connection error
            if (what == 212001) {
                mConnectListener?.onDisconnect(lelinkServiceInfo.toScreenCastServiceInfo(), extra)
            } else {
                mConnectListener?.onConnectError(lelinkServiceInfo.toScreenCastServiceInfo(), what, extra)
            }
        }
    }

    override fun onVolumeChanged(v: Float) {
        log("onVolumeChanged")
    }

    override fun onPositionUpdate(duration: Long, position: Long) {
        log("onPositionUpdate")
    }

    /**
     * The SDK's what and extra codes are passed on unchanged.
     */
    override fun onError(what: Int, extra: Int) {
        log("onError")
        mPlayerListener?.onPlayerError(what, extra)
    }

    override fun onStart() {
        log("onStart")
        mPlayerListener?.onPlayerStart()
    }

    override fun startBrowse(listener: ScreenCastBrowseListener) {
        LelinkScreenCastManager.startBrowse(listener)
    }

    override fun stopBrowse() {
        LelinkScreenCastManager.stopBrowse()
    }

    override fun startConnect(serviceInfo: ScreenCastServiceInfo, listener: ScreenCastConnectListener) {
        // The listener is kept even when the data is not a LelinkServiceInfo; in that case no
        // connect is attempted and no callback follows.
        mConnectListener = listener
        if (serviceInfo.data is LelinkServiceInfo) {
            mPlayer.connect(serviceInfo.data)
        }
    }

    override fun disConnect(serviceInfo: ScreenCastServiceInfo) {
        // Any other kind of service data is ignored without error.
        if (serviceInfo.data is LelinkServiceInfo) {
            mPlayer.disConnect(serviceInfo.data)
        }
    }

    override fun startPlayVideo(url: String) {
        // The data source must be set before start, and each call replaces the previous source.
        val info: LelinkPlayerInfo = LelinkScreenCastManager.createNetVideoPlayInfo(url)
        mPlayer.setDataSource(info)
        mPlayer.start()
    }

    override fun stop() {
        // The SDK's onStop callback then reaches the player listener as onPlayerStop.
        mPlayer.stop()
    }

}
