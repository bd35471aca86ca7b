/*
 * Hosts a full-screen video player whose presenter is built from the launch intent's URI; when
 * renderPlayerView receives a MediaPlayModel, a MediaPlayerFragment is placed in grp_content and
 * the screen-cast button is shown. Playback queries, back handling and the per-second task are
 * forwarded to that fragment, which is looked up again on each call, so they fall back to defaults
 * while no fragment is attached. Screen casting runs through ScreenCastUISupport, which gets the
 * fragment manager, play URL and control view from an Interaction object. onCreate starts the
 * presenter's statistics timer and onDestroy stops it.
 */
package ucux.share.mediaplayer

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import com.fenrovio.util.orDefault

import ucux.frame.app.printDebug
import ucux.frame.app.toast
import ucux.frame.manager.uri.UriBiz
import ucux.frame.util.AppUtil
import ucux.live.R
import ucux.live.bean.temp.MediaPlayModel
import ucux.live.bean.temp.PlayerStatisModel
import ucux.live.share.base.BasePlayerActivity
import ucux.mdl.media.post.screencast.ScreenCastBrowseListener
import ucux.mdl.media.post.screencast.ScreenCastServiceInfo
import ucux.mdl.media.ui.ScreenCastBrowserInteraction
import ucux.mdl.media.ui.ScreenCastControlWrapperView
import ucux.mdl.media.ui.ScreenCastUISupport
import ucux.share.base.PlayerPresenter

class MediaPlayerActivity : BasePlayerActivity<MediaPlayModel>(), OnMediaPlayerActivityFeedbackListener, ScreenCastBrowserInteraction {

    companion object {

        /**
         * url and callback are percent-encoded with Uri.encode but title is appended as given, and
         * callback is added only when it is non-empty; for example url "a b" becomes "url=a%20b".
         */
        fun genMediaPlayerUri(url: String, title: String = "视频", callBack: String? = null): Uri {
            val sb = UriBiz.genUriString("player", "/videoplay")
            sb.append("?")
                    .append("url=").append(Uri.encode(url))
            sb.append("&title=").append(title)
            if (!callBack.isNullOrEmpty()) {
                sb.append("&callback=").append(Uri.encode(callBack))
            }
            return Uri.parse(sb.toString())
        }

        /**
         * The presenter later reads this same URI back from intent.data.
         */
        fun newIntent(url: String, title: String = "视频", callBack: String? = null): Intent =
                UriBiz.genUxIntent(genMediaPlayerUri(url, title, callBack))
    }

    //region===============Screen Cast===================

    private lateinit var mScreenCastControlView: ScreenCastControlWrapperView
    /**
     * Both lateinit fields are assigned in onCreate, so screen-cast calls made before that would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var mScreenCastSupport: ScreenCastUISupport
    //endregion

    override val mPresenter: PlayerPresenter<MediaPlayModel> by lazy {
        // Lazy so intent.data is read on first use in onCreate rather than during construction.
        MediaPlayerPresenter(intent.data, this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Any setup failure is reported through AppUtil.onActivityLoadError instead of crashing
        // the activity.
        try {
            super.onCreate(savedInstanceState)
            // The theme is set before setContentView so the layout is inflated full-screen.
            setTheme(R.style.EasyTheme_NoActionBar_FullScreen)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            setContentView(R.layout.activity_media_player)

            // The nav bar starts hidden and is toggled only by onMediaControllerShown and
            // onMediaControllerHidden.
            findViewById<RelativeLayout>(R.id.navBar).visibility = View.GONE
            findViewById<TextView>(R.id.navBack).setOnClickListener {
                onBackPressed()
            }
            mScreenCastControlView = findViewById<View>(R.id.screenCastView) as ScreenCastControlWrapperView
            // mScreenCastInteraction is a property initializer, so it already exists here even
            // though it is declared further down.
            mScreenCastSupport = ScreenCastUISupport(mScreenCastInteraction)
            // init runs before the statistics timer starts.
            mPresenter.init()   //播放统计
            mPresenter.startStatisTimer()

        } catch (ex: Exception) {
            ex.printStackTrace()
            AppUtil.onActivityLoadError(this, ex)
        }
    }

    /**
     * This player shows no play count.
     */
    override fun renderPlayCntText(result: PlayerStatisModel?) {
        //nothing to do.
    }


    override fun renderPlayerView(bean: MediaPlayModel) {
        showContentFragment(bean)
    }

    private fun showContentFragment(bean: MediaPlayModel) {
        if (intent.data == null) {
            printDebug("播放数据为空，不显示播放界面", tag = "MediaPlayerActivity")
            return
        }
        // A fragment is created only when none is attached, so one restored after recreation is
        // reused with its own arguments.
        if (getContentFragment() == null) {
            val unforwardStr = intent.data.getQueryParameter("unforward")
            // forwarding is disabled only when "unforward" equals 1
            val canForward: Boolean = when {
                // "unforward=1" gives false; "0" gives true, and "abc" also gives true because
                // toIntOrNull returns null, which orDefault(0) turns into 0.
                unforwardStr.isNullOrEmpty() -> true
                else -> unforwardStr?.toIntOrNull().orDefault(0) != 1
            }
            // A null url becomes an empty string; the fragment then reports no dataUrl and the
            // cast click is refused.
            val fragment = MediaPlayerFragment.newInstance(bean.url ?: "", true, bean.position.orDefault(), bean.maxPosition.orDefault(),
                    canforward = canForward,
                    extraParams = bean.appCallBackConfig)
            val ft = supportFragmentManager.beginTransaction()
            ft.replace(R.id.grp_content, fragment)
            ft.commit()
        }
        val screenCast = findViewById<View>(R.id.screencast)
        screenCast.visibility = View.VISIBLE

        // The cast button is made visible and wired whenever the player view is rendered,
        // including when the content fragment was restored.
        screenCast.setOnClickListener { onScreenCastClick(it) }
    }
    //region===============   Screen Cast Start ===================

    private fun onScreenCastClick(v: View) {
        try {
            val playUrl = getContentFragment()?.dataUrl
            // Casting needs the fragment's URL; with no fragment or an empty URL the user only
            // gets a toast.
            if (playUrl.isNullOrEmpty()) {
                toast("数据还未准备，请稍等...")
                return
            }

            mScreenCastSupport.onScreenCastClick()
        } catch (ex: Throwable) {
            ex.printStackTrace()
            AppUtil.showExceptionMsg(this, ex)
        }
    }

    private val mScreenCastInteraction = object : ScreenCastUISupport.Interaction {
        override fun stopCurrentPlayer() {
            // Local playback is paused when casting takes over.
            getContentFragment()?.processVideoActPropertyPause()
        }

        override fun getFragmentManager(): FragmentManager = this@MediaPlayerActivity.supportFragmentManager

        // Returns an empty string when no fragment is attached.
        override fun getPlayUrl(): String = getContentFragment()?.dataUrl ?: ""

        override fun getContext(): Context = this@MediaPlayerActivity

        override fun getControlView(): ScreenCastControlWrapperView = mScreenCastControlView
    }

    override fun startBrowse(listener: ScreenCastBrowseListener) {
        mScreenCastSupport.startBrowse(listener)
    }

    override fun stopBrowse() {
        mScreenCastSupport.stopBrowse()
    }

    override fun onConnectServiceInfoSelect(info: ScreenCastServiceInfo) {
        mScreenCastSupport.onConnectServiceInfoSelect(info)
    }

    //endregion





    override fun doScheduleTaskPerSecond() {
        // Called each second; errors are logged so the schedule keeps running.
        try {
            val fragment = getContentFragment()
            fragment?.doScheduleTaskPerSecond()
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    private fun getContentFragment(): MediaPlayerFragment? {
        return supportFragmentManager.findFragmentById(R.id.grp_content) as? MediaPlayerFragment

    }


    override fun onDestroy() {
        super.onDestroy()
        try {
            // The timer is stopped after super.onDestroy, and a failure here is only logged.
            mPresenter.stopStatisTimer()
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }

    }

    /**
     * The fragment gets the first chance at back; the activity handles it only when the fragment
     * does not report it as consumed or no fragment exists.
     */
    override fun onBackPressed() {
        //先由fragment拦截并处理.
        if (getContentFragment()?.onInterceptBackPressed().orDefault()) {
        } else {
            super.onBackPressed()
        }
    }


    override fun getCurrentPosition(): Long {
        // Negative positions are clamped to 0, so -1 becomes 0; the same applies in
        // getMaxPosition.
        return Math.max(0, getContentFragment()?.currentPlayPosition.orDefault(0L))
    }

    override fun getMaxPosition(): Long {
        return Math.max(0, getContentFragment()?.maxPlayPosition.orDefault(0L))
    }

    override fun getTotalDuration(): Long {
        // Unlike the two position getters, the total duration is not clamped.
        return getContentFragment()?.totalDuration.orDefault()
    }


    override fun onMediaControllerShown() {
        try {
            findViewById<RelativeLayout>(R.id.navBar).visibility = View.VISIBLE
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }

    }

    override fun onMediaControllerHidden() {
        try {
            findViewById<RelativeLayout>(R.id.navBar).visibility = View.GONE
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }

    }


    override fun getMediaPlayerContinueTime(): Long {
        return getDuration()
    }

    override fun isPlaying(): Boolean {

        // Reports false while no fragment is attached.
        return getContentFragment()?.isMediaPlaying().orDefault(false)
    }
}
