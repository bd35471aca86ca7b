/*
 * Receives the player's info events, forwards each one first to an optional custom listener, then
 * turns selected event codes into start and connect callbacks and records the position carried by
 * one code. Any exception thrown by these callbacks is caught and printed, so it never leaves
 * onInfo.
 */
package ucux.share.base

import com.pili.pldroid.player.PLOnInfoListener
import com.pili.pldroid.player.widget.PLVideoTextureView

class MediaPlayerInfoDelegateListenerImpl(playView: PLVideoTextureView, var mAutoFixRotate: Boolean = true)
    : PLOnInfoListener {
    /**
     * When this is null, events are only handled by the built-in mapping below.
     */
    private var mCustomInfoListener: PLOnInfoListener? = null
    private var mStartListener: (() -> Unit)? = null
    private var mConnectListener: (() -> Unit)? = null
    // playback progress as last reported by the player's info events
    var currentPosition: Long = playView.currentPosition
         private set


    fun setOnMediaPlayerStartListener(callback: (() -> Unit)?) {
        this.mStartListener = callback
    }

    fun setOnMediaPlayerConnectListener(callback: (() -> Unit)?) {
        this.mConnectListener = callback
    }

    fun setOnMediaPlayerInfoListener(listener: PLOnInfoListener?) {
        this.mCustomInfoListener = listener
    }

    /**
     * Codes 3 and 10002 both fire the start callback. Code 10004 stores extra as the position, so
     * extra 12000 makes currentPosition 12000. The custom listener sees every code, including
     * unmapped ones.
     */
    override fun onInfo(what: Int, extra: Int) {
        try {
            mCustomInfoListener?.onInfo(what, extra)
            when (what) {
                3 ->
                    mStartListener?.invoke()
                10002 ->
                    mStartListener?.invoke()
                10004 -> {
                    this.currentPosition = extra.toLong()
                }
                340 ->
                    mConnectListener?.invoke()
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }

    }


}
