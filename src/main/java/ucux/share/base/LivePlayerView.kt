/*
 * Plays a stream path in the base player view, with options from PlayerManager.buildOptions(1) and
 * error text from LiveBiz; startPlay stores the path so a retry can reload it.
 */
package ucux.share.base

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.pili.pldroid.player.AVOptions

import ucux.frame.util.AppUtil
import ucux.live.biz.LiveBiz

class LivePlayerView : BasePlayerView {

    var mPlayPath: String? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    override fun createDefaultAVOptions(): AVOptions {
        return PlayerManager.buildOptions(1)
    }

    override fun startPlay(path: String) {
        mPlayPath = path

        mStateView.hide()
        mPlayView.setVideoPath(path)
        mPlayView.start()
    }

    /**
     * Reloads the last path given to startPlay. Before any startPlay, mPlayPath is null and that
     * null is passed to setVideoPath. Failures are printed and shown to the user through AppUtil.
     */
    override fun onRetryClick(view: View?) {
        try {
            mStateView.showLoadingContent("连接中...")
            mPlayView.setVideoPath(mPlayPath)
            mPlayView.start()
        } catch (err: Throwable) {
            err.printStackTrace()
            AppUtil.showExceptionMsg(context, err)
        }
    }

    override fun getMediaDefaultErrorMessage(errorCode: Int): String {
        return LiveBiz.getLivePlayErrorMsg(errorCode)
    }

}
