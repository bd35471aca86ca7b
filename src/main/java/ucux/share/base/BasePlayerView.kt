/*
 * Hosts a video texture player with a loading text, buffering indicator and state overlay, all
 * inflated from one layout, and leaves player options, error wording and retry behaviour to
 * subclasses. Every constructor ends in prepareViews, which binds the child views and then calls
 * initViews to attach listeners and options. Start events pass through mInfoListenerWrapper and
 * are posted to the UI thread, which hides the overlay before the caller's start callback runs.
 * Errors go to a default listener, and touches outside the video rectangle go to an optional
 * blank-area callback.
 */
package ucux.share.base

import android.annotation.TargetApi
import android.content.Context
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.fenrovio.util.orDefault
import com.pili.pldroid.player.AVOptions
import com.pili.pldroid.player.PLOnCompletionListener
import com.pili.pldroid.player.PLOnErrorListener
import com.pili.pldroid.player.PLOnInfoListener
import com.pili.pldroid.player.widget.PLVideoTextureView

import ucux.frame.app.printDebug
import ucux.live.R

abstract class BasePlayerView :
    FrameLayout,
    IMediaPlayerView {

    /**
     * Set only in initViews and holds the start hook and the auto-rotate flag, so
     * setOnMediaPlayerInfoListener and setAutoFixRotate must not run before construction ends.
     */
    internal lateinit var mInfoListenerWrapper: MediaPlayerInfoDelegateListenerImpl

    /**
     * For an up event outside the video area, this callback's result becomes the touch result;
     * while it is null, touches fall through to FrameLayout.
     */
    protected var mBlankAreaClickCallback: (() -> Boolean)? = null
    protected var mCustomStartCallback: (() -> Unit)? = null

    protected lateinit var mPlayView: PLVideoTextureView
        private set
    protected lateinit var mLoadingTextView: TextView
        private set
    protected lateinit var mStateView: MediaStateView
        private set

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        prepareViews()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        prepareViews()
    }

    /**
     * Called from each constructor body, after this class's property initializers have run, so
     * mDefaultMediaErrorListener already exists when initViews uses it.
     */
    protected fun prepareViews() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val playerView = layoutInflater.inflate(R.layout.view_base_media_player, this, false)

        addView(playerView)

        mLoadingTextView = playerView.findViewById(R.id.mc_play_loading_text)
        mPlayView = playerView.findViewById(R.id.mc_play_view)

        val pgLoading = playerView.findViewById<View>(R.id.mc_play_loading_view)
        mPlayView.setBufferingIndicator(pgLoading)

        mStateView = playerView.findViewById(R.id.mc_state_view)

        initViews()
    }

    /**
     * Runs inside the base constructor, before any subclass property initializers, so an override
     * must not read subclass fields, and any subclass field it sets may be overwritten afterwards.
     */
    protected open fun initViews() {
        mPlayView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT)

        mInfoListenerWrapper = MediaPlayerInfoDelegateListenerImpl(mPlayView)
        mInfoListenerWrapper.setOnMediaPlayerStartListener {
            onMediaPlayerStart()
        }
        mPlayView.setOnInfoListener(mInfoListenerWrapper)
        mPlayView.setOnErrorListener(mDefaultMediaErrorListener)
        mPlayView.setAVOptions(createDefaultAVOptions())

        mStateView.setRetryClickListener {
            onRetryClick(it)
        }
    }

    /**
     * post queues the work on the view's message queue, so the overlay is hidden on the UI thread;
     * any exception from the caller's callback is printed rather than thrown.
     */
    private fun onMediaPlayerStart() {
        post {
            try {
                mStateView.hide()
                mCustomStartCallback?.invoke()
            } catch (err: Throwable) {
                err.printStackTrace()
            }
        }
    }

    abstract fun onRetryClick(view: View?)
    abstract fun getMediaDefaultErrorMessage(errorCode: Int): String

    protected abstract fun createDefaultAVOptions(): AVOptions

    fun setRetryClickListener(click: ((View?) -> Unit)?) {
        mStateView.setOnClickListener(click)
    }

    override fun isPlaying(): Boolean {
        return mPlayView.isPlaying
    }

    override fun setOnMediaPlayerInfoListener(listener: PLOnInfoListener) {
        mInfoListenerWrapper.setOnMediaPlayerInfoListener(listener)
    }

    override fun setOnMediaPlayerStartListener(callback: (() -> Unit)?) {
        mCustomStartCallback = callback
    }

    override fun setOnMediaPlayerCompleteListener(listener: PLOnCompletionListener?) {
        mPlayView.setOnCompletionListener(listener)
    }

    override fun setOnMediaPlayerBlankAreaListener(callback: (() -> Boolean)?) {
        mBlankAreaClickCallback = callback
    }

    override fun setAutoFixRotate(auto: Boolean) {
        mInfoListenerWrapper.mAutoFixRotate = auto
    }

    /**
     * Uses the same setter that initViews uses for mDefaultMediaErrorListener.
     */
    override fun setOnMediaPlayerErrorListener(listener: PLOnErrorListener?) {
        mPlayView.setOnErrorListener(listener)
    }

    override fun onPause() {
        mPlayView.pause()
    }

    override fun onResume() {
        mPlayView.start()
    }

    override fun onDestroy() {
        mPlayView.stopPlayback()
    }

    var autoConnectCnt = 0

    /**
     * Handling is posted to the UI thread. Code -4 only calls start again and shows no overlay.
     * Any other code shows the subclass's message through showRetryContent, and -3 also increments
     * autoConnectCnt.
     */
    val mDefaultMediaErrorListener: PLOnErrorListener = object : PLOnErrorListener {

        override fun onError(errorCode: Int): Boolean {
            post {
                try {
                    printDebug("播放器播放失败 errorCode=$errorCode")
                    val msg: String

                    msg = getMediaDefaultErrorMessage(errorCode)

                    if (errorCode == -4) {
                        mPlayView.start()
                    } else {
                        mStateView.showRetryContent(msg)
                        when (errorCode) {
                            -3 -> autoConnectCnt++
                        }
                    }
                } catch (err: Throwable) {
                    err.printStackTrace()
                }
            }

            return true
        }
    }

    // Touches outside the video area are handed to the blank-area callback
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        mBlankAreaClickCallback?.let {

            // The play view's on-screen origin plus its size gives its rectangle, which is tested
            // against the event's raw coordinates. For example, a view at (0, 200) sized 1080x608
            // covers y 200 to 808, so a tap at y 900 counts as blank area.
            val position = IntArray(2)
            mPlayView.getLocationOnScreen(position)

            val viewRectF = RectF(position[0].toFloat(),
                    position[1].toFloat(),
                    (position[0] + mPlayView.width).toFloat(),
                    (position[1] + mPlayView.height).toFloat())

            val eventX = event?.rawX orDefault 0f
            val eventY = event?.rawY orDefault 0f

            // A down event outside the video is consumed so the matching up event reaches this
            // view, and the up event returns the callback's result. Other actions, and all touches
            // inside the video area, go to FrameLayout.
            if (!viewRectF.contains(eventX, eventY)) {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    return true
                } else if (event?.action == MotionEvent.ACTION_UP) {
                    return it.invoke()
                }
            }
        }
        return super.onTouchEvent(event)
    }

}
