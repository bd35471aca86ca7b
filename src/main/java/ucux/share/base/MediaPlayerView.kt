/*
 * Wraps an on-demand player view with blank-area control-bar toggling, resumable start and a retry
 * action. startPlay either resumes and seeks the path already loaded, or loads a new path with its
 * start offset built into the options. preparePath only records and loads a path, so a later
 * startPlay with that path takes the resume branch. Blank-area clicks from the base view go
 * through onBlackAreaClick, which toggles the controller when enabled and then defers to any
 * callback the caller set.
 */
package ucux.share.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.fenrovio.util.orDefault
import com.pili.pldroid.player.AVOptions
import com.pili.pldroid.player.IMediaController
import ucux.frame.util.AppUtil

class MediaPlayerView : BasePlayerView {
    /**
     * This is the last path loaded; startPlay compares against it to choose between resuming and
     * reloading.
     */
    private var mPlayPath:String?=null
    protected var mPlayController: IMediaController? = null
    protected var mRealBlackAreaClickCallback: (() -> Boolean)? = null
    private var mAutoHideOrShowMediaControllerOnBlankClick = false
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun initViews() {
        super.initViews()
        // The base listener is bound to the internal handler here. The overriding setter below
        // only stores the caller's callback, so callers never replace this binding.
        super.setOnMediaPlayerBlankAreaListener { onBlackAreaClick() }
    }

    private fun onBlackAreaClick():Boolean {
        if (mAutoHideOrShowMediaControllerOnBlankClick) {
            if (mPlayController?.isShowing.orDefault(false))
                mPlayController?.hide()
            else
                mPlayController?.show()
        }
        // The caller's callback result wins. With no callback, the click counts as handled only
        // when auto toggling is on.
        return mRealBlackAreaClickCallback?.invoke() ?: mAutoHideOrShowMediaControllerOnBlankClick
    }

    override fun createDefaultAVOptions(): AVOptions {
        return  PlayerManager.buildOptions(STREAM_TYPE_MEDIA)
    }

    fun setAutoHideOrShowMediaControllerOnBlankClick(value: Boolean) {
        this.mAutoHideOrShowMediaControllerOnBlankClick = value
    }

    override fun setOnMediaPlayerBlankAreaListener(callback: (() -> Boolean)?) {
        this.mRealBlackAreaClickCallback = callback
    }

    /**
     * The controller is attached to the player view and also kept here, so the blank-area toggle
     * can show or hide it.
     */
    fun setMediaController(controller: IMediaController) {
        mPlayView.setMediaController(controller)
        this.mPlayController = controller
    }

    val currentPosition: Long get() {
        return  mPlayView.currentPosition
    }

    val duration: Long get() {
        return mPlayView.duration
    }

    override fun startPlay(path:String) {
        startPlay(path, 0)
    }

    /**
     * The position is truncated to whole thousands, so 12345 becomes 12000. Anything below 1000
     * becomes 0, which never seeks and never sets a start offset.
     */
    fun startPlay(path:String, position: Long = 0) {
        val realPosition = position / 1000 * 1000//进度这里取整
        if (path == mPlayPath) {
            // Compares the unrounded position with the player's, so a request equal to the current
            // position skips the seek.
            mPlayView.start()
            if (position != mPlayView.currentPosition) {
                if (realPosition > 0) {
                    mPlayView.seekTo(realPosition)
                }
            }
        } else {
            this.mPlayPath = path
            // A new path takes its start offset through the options rather than a seek; with zero
            // the default options are restored.
            if (realPosition > 0) {
                val avOptions = PlayerManager.buildOptions(STREAM_TYPE_MEDIA, startPosition = realPosition.toInt())
                mPlayView.setAVOptions(avOptions)
            } else {
                mPlayView.setAVOptions(createDefaultAVOptions())
            }
            mPlayView.setVideoPath(path)
            mPlayView.start()
        }
    }

    /**
     * Loads the path without starting it, so a following startPlay with the same path only starts
     * and seeks instead of reloading.
     */
    fun preparePath(path:String) {
        this.mPlayPath = path
        mPlayView.setVideoPath(path)
    }

    override fun getMediaDefaultErrorMessage(errorCode:Int): String {
        return PlayerManager.getMediaPlayerErrorMessage(errorCode)
    }

    /**
     * Reloads the remembered path and seeks to the wrapper's recorded position, so playback
     * resumes near where it stopped rather than from zero.
     */
    override fun onRetryClick(view: View?) {
        try {
            mStateView.showLoadingContent("连接中...")
                val position = mInfoListenerWrapper.currentPosition
                mPlayView.setVideoPath(mPlayPath)
                mPlayView.seekTo(position)
                mPlayView.start()
        } catch (ex: Throwable) {
            ex.printStackTrace()
            AppUtil.showExceptionMsg(context, ex)
        }
    }

}
