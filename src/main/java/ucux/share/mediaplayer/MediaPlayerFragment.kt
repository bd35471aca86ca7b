/*
 * Hosts a video player view in a fragment, configured by a PlayerData that newInstance stores as
 * JSON in the arguments and onCreate reads back. The player view and its controller are built
 * lazily on first use; the controller reads mProcessInterceptListener, which onCreate assigns, so
 * neither may be touched before onCreate. When the data carries VideoAct entries, a
 * MediaPlayerVideoActPresenter receives action events (0 on view init, 1 back press, 3 pause
 * click, 4 resume click) and per-second ticks. It calls back into this fragment to pause, resume,
 * exit, show alerts, popups or action sheets, and build request URLs. Position getters turn the
 * player's milliseconds into seconds, and controller shown/hidden events go to the host activity
 * when it implements OnMediaPlayerActivityFeedbackListener.
 */
package ucux.share.mediaplayer

import android.content.Context
import android.content.pm.ActivityInfo
import android.net.Uri
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow

import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toObject
import com.fenrovio.util.isNullOrEmpty
import com.fenrovio.util.orDefault
import com.pili.pldroid.player.PLOnCompletionListener
import com.pili.pldroid.player.PLOnErrorListener

import easy.kotlin.ui

import ms.view.alert.ActionSheet

import rx.Subscription

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.core.integration.imageloader.ImageLoader
import ucux.core.mgr.AlertBuilder
import ucux.core.mgr.buildActionSheet
import ucux.frame.FrameApp
import ucux.frame.activity.base.impl.UxFragment
import ucux.frame.app.printDebug
import ucux.frame.util.AppUtil
import ucux.live.R
import ucux.live.bean.video.VideoAct
import ucux.live.bean.video.VideoActBtn
import ucux.live.bean.video.VideoActCont
import ucux.share.base.MediaPlayerView

open class MediaPlayerFragment : UxFragment(),
        MediaPlayerController.OnShownListener,
        MediaPlayerController.OnHiddenListener,
        PLOnCompletionListener, MediaPlayerVideoActView {
    /**
     * Parsed play settings; stays null when the fragment has no arguments, and every reader falls
     * back to a default in that case.
     */
    internal var mPlayData: PlayerData? = null

    /**
     * Set in onAttach only when the host context implements the listener and cleared in onDetach,
     * so every use goes through a safe call.
     */
    internal var mMediaPlayerActivityListener: OnMediaPlayerActivityFeedbackListener? = null
    /**
     * Assigned in onCreate from the canforward flag; the lazy controller reads it, so creating the
     * controller earlier would throw.
     */
    internal lateinit var mProcessInterceptListener: MediaProgressInterceptListenerImpl

    /**
     * Toggles the requested orientation: landscape goes to portrait, and any other value,
     * including an unspecified one, goes to landscape.
     */
    private val mFullScreenClickListener = View.OnClickListener {
        try {
            if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.showExceptionMsg(activity, e)
        }
    }

    /**
     * These view callbacks forward to baseView and only print failures, so a presenter callback
     * never throws into its caller.
     */
    override fun showRequestLoading(msg: String) {
        try {
            baseView.showRequestLoading(msg)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    override fun hideRequestLoading() {
        try {
            baseView.hideRequestLoading()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    override fun showRequestError(e: Throwable?) {
        try {
            baseView.showRequestError(e)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Created only in onCreate when extraParams is non-empty; while null, every video-act hook in
     * this fragment does nothing.
     */
    private var mVideoActPresenter: MediaPlayerVideoActPresenter? = null

    /**
     * A null or empty URL is ignored; any other URL is handed to the app delegate's QR-result
     * handler, which decides what it opens.
     */
    private fun processUrl(url: String?) {
        if(url.isNullOrEmpty()) return
        FrameApp.instance().uxDelegate.handleQRResult(context, url)
    }

    /**
     * Shown for motion or content types this fragment has no branch for; if the alert itself
     * fails, the error is shown unless the activity is finishing.
     */
    private fun videoActUnResolve() {
        try {
            AlertBuilder.showUnrecognizedActionAlert(context)
        } catch (e: Throwable) {
            e.printStackTrace()
            val a = activity
            if (a != null && !a.isFinishing)
                AppUtil.showExceptionMsg(a, e)
        }
    }

    /**
     * The presenter check runs once, when the controller is first built, so pause/resume
     * interception exists only if the presenter was already set at that moment.
     */
    internal val mMediaController: MediaPlayerController by lazy {
        MediaPlayerController(activity, false, false).apply {
            setScreenButtonImageResource(R.drawable.ic_live_menu_screen)
            setOnScreenButtonClickListener(mFullScreenClickListener)
            if (this@MediaPlayerFragment.mVideoActPresenter != null) {
                setOnPauseResumeInterceptListener(object : OnPauseResumeInterceptListener {
                    override fun onInterceptResumeClick(): Boolean {
                        try {
                            // Sends action 4 with the host's continue time; a null presenter
                            // answer or a thrown error both yield false.
                            val b = this@MediaPlayerFragment.mVideoActPresenter?.onInterceptActionEvent(
                                    4, mMediaPlayerActivityListener?.mediaPlayerContinueTime.orDefault())
                            return b.orDefault()
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            return false
                        }

                    }

                    override fun onInterceptPauseClick(): Boolean {
                        try {
                            // Same as the resume hook but with action code 3 for a pause click.
                            val b = this@MediaPlayerFragment.mVideoActPresenter?.onInterceptActionEvent(
                                    3, mMediaPlayerActivityListener?.mediaPlayerContinueTime.orDefault())
                            return b.orDefault()
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            return false
                        }

                    }
                })
            }
            setOnShownListener(this@MediaPlayerFragment)
            setOnHiddenListener(this@MediaPlayerFragment)
            setMediaProgressInterceptListener(mProcessInterceptListener)
        }
    }

    /**
     * Lazily built player view, returned as the fragment's content view; it wires the controller,
     * completion, start and error callbacks to this fragment.
     */
    protected val mPlayer: MediaPlayerView  by lazy {
        MediaPlayerView(context).apply {
            setMediaController(mMediaController)
            setAutoHideOrShowMediaControllerOnBlankClick(true)

            setOnMediaPlayerCompleteListener(this@MediaPlayerFragment)
            setOnMediaPlayerStartListener { onMediaPlayerStart() }
            setOnMediaPlayerErrorListener(object : PLOnErrorListener {
                // Handling is posted to the UI thread and true is returned at once; after the
                // default error handling, the host is told the controller is shown.
                override fun onError(i: Int): Boolean {
                    ui {
                        try {

                            mDefaultMediaErrorListener.onError(i)
                            mMediaPlayerActivityListener?.onMediaControllerShown()
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }

                    return true
                }
            })
            // Retry restarts the same URL from the player's current position.
            setRetryClickListener {
                startPlay(dataUrl, currentPosition)
            }
        }
    }

    override fun processVideoActPropertyPause() {
        try {
            mPlayer.onPause()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    override fun processVideoActPropertyResume() {
        try {
            mPlayer.onResume()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Appends playback state in seconds to a video-act request URL. For example, a URL without '?'
     * and duration 30, total 600, position 120, max 150 becomes
     * url?duration=30&totalduration=600&position=120&maxposition=150&extraparams= plus the value
     * below.
     */
    override fun completVideoActRequestUrlPlaceholder(url: String, duration: Long): String {
        var extraParams = ""
        try {
            // extraparams comes from the launching intent's data URI and is re-encoded; if
            // encoding fails the raw value is used, and with no intent data it stays empty.
            val uri = activity?.intent?.data
            if (uri != null) {
                val e: String = uri.getQueryParameter("extraparams")
                try {
                    extraParams = Uri.encode(e, null)
                }
                catch (e1 : Throwable){
                    extraParams = e
                    e1.printStackTrace()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // A URL that already has a query string gets '&' as separator, otherwise '?'.
        return if (url.contains("?"))
            url + "&duration=" + duration +
                    "&totalduration=" + totalDuration +
                    "&position=" + currentPlayPosition +
                    "&maxposition=" + maxPlayPosition +
                    "&extraparams=" + extraParams
        else
            url + "?duration=" + duration +
                    "&totalduration=" + totalDuration +
                    "&position=" + currentPlayPosition +
                    "&maxposition=" + maxPlayPosition +
                    "&extraparams=" + extraParams
    }

    /**
     * The request subscription is kept by subsDelegate together with the fragment's other
     * subscriptions.
     */
    override fun addVideoActRequestSubscription(subs: Subscription) {
        try {
            subsDelegate.addSubscription(subs)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Codes 2 and 4 both resume, 0 does nothing, and any code outside 0..4 shows the
     * unrecognized-action alert.
     */
    override fun processVideoActMotion(motionType: Int) {
        try {
            // 0：不触发 1：退出视频 2：继续播放 3：暂停 4：继续播放
            when (motionType) {
                0 -> {
                }
                1 -> exit()
                2 -> processVideoActPropertyResume()
                3 -> processVideoActPropertyPause()
                4 -> processVideoActPropertyResume()
                else -> videoActUnResolve()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            val a = activity
            if (a != null && !a.isFinishing)
                AppUtil.showExceptionMsg(a, e)
        }

    }

    private fun exit() {
        activity.finish()
    }

    /**
     * ContType 0 shows a message alert whose confirm button opens cont.Url, 1 shows an image popup
     * that opens it on dismiss, and 2 opens it directly.
     */
    override fun processVideoActCont(cont: VideoActCont?) {
        if (cont == null) return
        when (cont.ContType) {
            0 -> {
                AlertBuilder.buildAlert(context, cont.Msg, null,
                        "确定" to { alert: SweetAlertDialog ->
                            alert.dismiss()
                            this.processUrl(cont.Url)
                        },
                        autoShow = true)
            }
            1 -> showImagePopupWindow(cont)
            2 -> processUrl(cont.Url)
            else -> videoActUnResolve()
        }
    }

    /**
     * Full-screen popup showing the image named by cont.Msg; tapping it dismisses it, and every
     * dismissal then opens cont.Url.
     */
    private fun showImagePopupWindow(cont: VideoActCont) {
        val contentView = ImageView(context)
        contentView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT

        )
        val mNecessaryImgPopuWindowWidth = context.resources.displayMetrics.widthPixels
        val mNecessaryImgPopuWindowHeight = context.resources.displayMetrics.heightPixels
        val popu = PopupWindow(contentView, mNecessaryImgPopuWindowWidth, mNecessaryImgPopuWindowHeight, true)

        // Scale type follows the requested orientation: FIT_XY in landscape, FIT_CENTER in
        // portrait, CENTER for any other value.
        var orientation = activity.requestedOrientation
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            contentView.scaleType = android.widget.ImageView.ScaleType.FIT_XY
        else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            contentView.scaleType = android.widget.ImageView.ScaleType.FIT_CENTER
        else
            contentView.scaleType = android.widget.ImageView.ScaleType.CENTER
        contentView.setOnClickListener {
            try {
                popu.dismiss()
            } catch (e: Throwable) {
                e.printStackTrace()
                val b = activity
                if (b != null && !b.isFinishing)
                    AppUtil.showExceptionMsg(b, e)
            }
        }

        ImageLoader.load(contentView, R.drawable.ph_img_loading, cont.Msg)
        // A background drawable is set because PopupWindow needs one for outside touches to
        // dismiss it.
        popu.setBackgroundDrawable(ColorDrawable(0))
        popu.isTouchable = true
        popu.isOutsideTouchable = true
        popu.contentView.isFocusableInTouchMode = true
        popu.contentView.isFocusable = true
        popu.setOnDismissListener {
            try {
                processUrl(cont.Url)
            } catch (e: Throwable) {
                e.printStackTrace()
                val b = activity
                if (b != null && !b.isFinishing)
                    AppUtil.showExceptionMsg(b, e)
            }
        }
        // Anchored to the player view so it appears over the video, centered.
        popu.showAtLocation(mPlayer, Gravity.CENTER, 0, 0)
    }

    /**
     * One or two buttons become a dialog with those buttons; zero or three and more fall through
     * to an action sheet, which lists no items when there are none.
     */
    override fun renderVideoActStyle(data: VideoAct) {
        val count = data.ActStyle.ActBtns.count()
        val title = data.ActStyle.Title
        val msg = data.ActStyle.Msg ?: ""
        when (count) {
            1 -> {

                val btn = data.ActStyle.ActBtns[0]
                val b1 = btn.Title to
                        VideoActButtonClickAction(data.CondType, data.MotionType, btn)::onClick
                AlertBuilder.buildAlert(context, msg, title,
                        b1,
                        autoShow = true)
            }
            2 -> {
                val btn1 = data.ActStyle.ActBtns[0]
                val btn2 = data.ActStyle.ActBtns[1]
                val b1 = btn1.Title to
                        VideoActButtonClickAction(data.CondType, data.MotionType, btn1)::onClick
                val b2 = btn2.Title to
                        VideoActButtonClickAction(data.CondType, data.MotionType, btn2)::onClick
                AlertBuilder.buildAlert(context, msg, title,
                        b1, b2,
                        autoShow = true)
            }
            else -> {
                alertActionSheet(data)
            }
        }
    }


    /**
     * The picked index is mapped back to a button by title, so with duplicate titles the first
     * matching button always runs.
     */
    private fun alertActionSheet(videoAct: VideoAct) {
        val titles = videoAct.ActStyle.ActBtns.map {
            it.Title
        }.toTypedArray()
        buildActionSheet(activity!!, *titles,
                listener = fun(act: ActionSheet?, index: Int) {
                    videoAct.ActStyle.ActBtns.firstOrNull {
                        it.Title == titles[index]
                    }?.let {
                        // Passing null skips the dialog dismissal, since the action sheet needs
                        // none.
                        VideoActButtonClickAction(videoAct.CondType, videoAct.MotionType, it).onClick(null)
                    }
                }
        )
    }

    fun isMediaPlaying(): Boolean {
        return mPlayer.isPlaying
    }

    /**
     * Binds one VideoAct button to the act's condition and motion types; instances are made per
     * dialog button or per action-sheet pick.
     */
    inner class VideoActButtonClickAction(val condType: Int, val motionType: Int, val btn: VideoActBtn) {
        fun onClick(alert: SweetAlertDialog?) {
            try {
                alert?.dismiss()
                invoke()
            } catch (e: Throwable) {
                e.printStackTrace()
                val b = activity
                if (b != null && !b.isFinishing)
                    AppUtil.showExceptionMsg(b, e)
            }

        }

        /**
         * Runs the button's content first, then resumes playback if Play is set, then the motion
         * check below.
         */
        operator fun invoke() {
            btn.ActCont?.let { processVideoActCont(it) }
            if (btn.Play) processVideoActPropertyResume()
            // condition type 2 triggers the motion once the button is confirmed
            if (condType == 2 && btn.IsConfirm)
                processVideoActMotion(motionType)
        }
    }

    companion object {

        const val TAG = "MediaPlayerFragment"

        /**
         * Position is passed through unscaled here, unlike the overload below, and maxPosition -1
         * with canforward true means no progress limit.
         */
        fun newInstance(path: String, autoStart: Boolean = true, currentPosition: Long = 0): MediaPlayerFragment {
            return newInstance(PlayerData(path, autoStart, currentPosition, -1, true, null))
        }

        fun newInstance(url: String, autoStart: Boolean, position: Long, maxPosition: Long, canforward: Boolean,extraParams: List<VideoAct>? = null): MediaPlayerFragment {
            // Position and max position arrive in seconds and are stored in milliseconds, so 12
            // becomes 12000. A max position of -1 stays -1, which the limit check in
            // onMediaPlayerStart skips.
            return newInstance(PlayerData(url, autoStart, position * 1000, if (maxPosition == -1L) -1L else maxPosition * 1000, canforward,extraParams))
        }

        /**
         * The data is stored as JSON under "extra_data", the key onCreate reads back.
         */
        fun newInstance(data: PlayerData): MediaPlayerFragment {
            data.toJson()?.printDebug("MediaPlayerFragment data")
            val fragment = MediaPlayerFragment()
            val args = Bundle()
            args.putString("extra_data", data.toJson())
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnMediaPlayerActivityFeedbackListener) {
            mMediaPlayerActivityListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mMediaPlayerActivityListener = null
    }

    /**
     * With no arguments mPlayData is null, no presenter is created and forward seeking defaults to
     * allowed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mPlayData = arguments.getString("extra_data").toObject(PlayerData::class.java)
            val extraparams = mPlayData?.extraParams
            if(extraparams != null && extraparams.isNotEmpty())
                mVideoActPresenter = MediaPlayerVideoActPresenter(this, extraparams)
        }
        else mPlayData = null
        mProcessInterceptListener =
                MediaProgressInterceptListenerImpl(mCanForword = mPlayData?.canforward.orDefault(true))
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return mPlayer
    }

    /**
     * Sends action 0 at time 0 before playback; with autoStart the player starts at the stored
     * position, otherwise it only prepares the URL.
     */
    override fun initViews(view: View) {
        mVideoActPresenter?.onInterceptActionEvent(
                0, 0)
        val url = mPlayData?.url

        if (url != null) {
            Log.d(TAG, "播放地址：" + url)
            if (mPlayData?.autoStart.orDefault(false))
                mPlayer.startPlay(url, mPlayData?.position.orDefault(0))
            else
                mPlayer.preparePath(url)
        }
    }

    /**
     * Runs on player start, once the duration is known. It converts the max position into a
     * per-mille progress limit, e.g. max 150000 ms of a 600000 ms video gives ceil(250.0) = 250; a
     * zero duration yields Infinity, which toInt turns into Int.MAX_VALUE.
     */
    fun onMediaPlayerStart() {
        try {
            if (!(mPlayData?.canforward.orDefault(true))) {
                val getMaxPosition = (mPlayData?.maxPosition).orDefault(-1)
                ("计算播放限制进度 getMaxPosition＝" + getMaxPosition).printDebug(TAG)
                if (getMaxPosition != -1L) {
                    ("计算播放限制进度 duration＝" + mPlayer.duration).printDebug(TAG)
                    val maxProcess = Math.ceil(getMaxPosition * 1.0 / mPlayer.duration * 1000)
                    mProcessInterceptListener.limitMax = maxProcess.toInt()
                    ("计算播放限制进度 maxProcess＝" + maxProcess).printDebug(TAG)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Forwards a tick to the presenter only while it exists and the video plays, passing the
     * position in seconds and the host's continue time.
     */
    fun doScheduleTaskPerSecond(){
        if(mVideoActPresenter != null && isMediaPlaying()){
            mVideoActPresenter?.doScheduleTaskPerSecond(
                    currentPlayPosition, mMediaPlayerActivityListener?.mediaPlayerContinueTime.orDefault())
        }
    }

    /**
     * Sends action 1 for a back press; no presenter, a null answer or a thrown error all return
     * false.
     */
    fun onInterceptBackPressed(): Boolean {
        try {
            val b = mVideoActPresenter?.onInterceptActionEvent(1,
                    mMediaPlayerActivityListener?.mediaPlayerContinueTime.orDefault())
            return b.orDefault()
        } catch (e: Throwable) {
            e.printStackTrace()
            return false
        }

    }

    /**
     * Completion only shows a toast; playback state is left as is.
     */
    override fun onCompletion() {
        AppUtil.showToast(context, "播放完成")
    }

    override fun onPause() {
        try {
            super.onPause()
            mPlayer.onPause()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Positions are logged before super.onDestroy and mPlayer.onDestroy, while the player still
     * reports them.
     */
    override fun onDestroy() {
        try {
            ("MaxPlayPosition="+this.maxPlayPosition).printDebug(TAG)
            ("CurrentPlayPosition="+this.currentPlayPosition).printDebug(TAG)
            super.onDestroy()
            mPlayer.onDestroy()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    override fun onShown() {
        mMediaPlayerActivityListener?.onMediaControllerShown()
    }

    override fun onHidden() {
        mMediaPlayerActivityListener?.onMediaControllerHidden()
    }

    /**
     * Seconds, truncated: 125999 ms gives 125.
     */
    val currentPlayPosition: Long
        get() = mPlayer.currentPosition / 1000

    /**
     * Furthest allowed point in seconds from the per-mille mMaxProgress, e.g. 600 s * 250 / 1000 =
     * 150, but never less than the current position.
     */
    val maxPlayPosition: Long
        get() {
            val duration = mPlayer.duration / 1000
            val e = duration * mProcessInterceptListener.mMaxProgress / 1000
            return Math.max(e, currentPlayPosition)
        }

    val totalDuration: Long
        get() = mPlayer.duration / 1000

    /**
     * Empty string when no play data exists, which the retry click then passes to startPlay.
     */
    val dataUrl: String
        get() = mPlayData?.url ?: ""

}
