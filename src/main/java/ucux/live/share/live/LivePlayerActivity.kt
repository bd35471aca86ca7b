/*
 * Plays a live stream in an activity whose screen is built only after the presenter hands a
 * MediaPlayModel to renderPlayerView. onCreate initializes the presenter, which is created lazily
 * from the intent data. renderPlayerView then builds the player view and LiveController, sets up
 * danmaku chat from the room id, starts playback and starts the statistics timer. mIsViewInitFlag
 * keeps lifecycle calls away from the lateinit views until they exist, and mIsOnResume lets a view
 * created late still be resumed.
 */
package ucux.live.share.live

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import ucux.frame.app.printDebug
import ucux.frame.util.AppUtil
import ucux.live.R
import ucux.live.bean.temp.CourseSectionPublish
import ucux.live.bean.temp.MediaPlayModel
import ucux.live.bean.temp.PlayerStatisModel
import ucux.live.share.base.BasePlayerActivity
import ucux.share.base.LivePlayerView
import ucux.share.presenter.LivePlayPlayerPresenter

/**
 * 直播播放
 */
class LivePlayerActivity : BasePlayerActivity<MediaPlayModel>(), ILiveController {

    /**
     * Set true only once renderPlayerView has assigned both mPlayView and mLiveController.
     */
    protected var mIsViewInitFlag = false
    /**
     * True between onResume and onPause.
     */
    protected var mIsOnResume = false
    internal lateinit var mLiveController: LiveController
    internal lateinit var mPlayView: LivePlayerView
        private set
    /**
     * Lazy, so the presenter is built from intent.data on first use in onCreate, after
     * super.onCreate.
     */
    private val mPresenterLazy = lazy { LivePlayPlayerPresenter(intent.data, this) }
    override val mPresenter : LivePlayPlayerPresenter
        get() = mPresenterLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)

            // An exception from super.onCreate or init is printed and passed to
            // AppUtil.onActivityLoadError rather than crashing.
            mPresenter.init()

        }catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }
    }

    override fun renderPlayerView(bean: MediaPlayModel) {
        mPlayView = LivePlayerView(this)
        setContentView(mPlayView)

        //初始化弹幕
        mLiveController = LiveController(this, false, this)
        // The right button shows a screen icon because onRightButtonClick toggles orientation.
        mLiveController.btnRightMenu.setImageResource(R.drawable.ic_live_menu_screen)
        mPlayView.addView(mLiveController.mRootView)
        mIsViewInitFlag = true
        try {
            printDebug("直播播放 弹幕状态:${bean.chatRoomAllowSpeak} RoomId=${bean.chatRoomID}", "LivePlayerActivity")
            // A null or empty room id turns danmaku off, hides and clears its list and blocks
            // sending. Otherwise chat is joined with the room's allow-speak flag. Any failure here
            // is printed, so playback below still starts.
            if(bean.chatRoomID.isNullOrEmpty()) {
                mLiveController.setTmEnabled(false)
                mLiveController.hideTmListViewAndClear()
                mLiveController.setAllowSpeakMsg(false)
            }else {
                mLiveController.setTmEnabled(true)
                //初始化聊天
                mLiveController.initDmManager(bean.chatRoomID, bean.chatRoomAllowSpeak)
            }
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }

        //开始播放
        mPlayView.startPlay(bean.url ?: "")
        // onResume may have run before this view existed, and its call was skipped by the flag, so
        // resume here.
        if (mIsOnResume) {
            mPlayView.onResume()
        }
        mPresenter.startStatisTimer()
    }
    /**
     * Before rendering, report not playing instead of reading the uninitialized mPlayView.
     */
    override fun isPlaying(): Boolean = if (mIsViewInitFlag) mPlayView.isPlaying else false

    /**
     * A live stream has no seekable position, so position, max and duration are all 0.
     */
    override fun getCurrentPosition(): Long = 0

    override fun getMaxPosition(): Long = 0

    override fun getTotalDuration(): Long = 0

    override fun renderPlayCntText(result: PlayerStatisModel?) {
        //显示播放次数
        try {
            // A null result clears the count text. Before rendering, mLiveController is
            // uninitialized, and the resulting exception is caught and printed.
            if (result == null) {
                mLiveController.setPlayCntText("")
            } else {
                mLiveController.setPlayCntText(mPresenter.getLiveStatisInfo(result))
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onCloseButtonClick() {
        finish()
    }

    override fun onRightButtonClick(v: View) {
        // Landscape switches to portrait. Any other value, including unspecified, switches to
        // landscape.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return try {
            // If the controller consumes the tap, the event stops here. An exception, such as the
            // controller not yet existing, falls back to default handling.
            if(mLiveController.onSpaceClick())
                true
            else
                super.onTouchEvent(event)
        }catch (error: Exception) {
            super.onTouchEvent(event)
        }
    }

    private val menuClickListener = View.OnClickListener { v ->
        try {
            val id = v.id
            if (id == R.id.mc_live_msg) {
                mLiveController.onMsgButtonClick()
            }
            else if (id == R.id.mc_live_flower) {
                // The flower button sends a fixed character string as a danmaku message.
                mLiveController.sendDmMessage("\uD83C\uDF39")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.showToast(v.context, e)
        }
    }

    override fun getMidControllerMenus(): List<ImageButton> {
        // Two buttons share menuClickListener, which dispatches by view id.
        val menus = ArrayList<ImageButton>(2)
        var menu = LiveController.createControllerMenu(this, R.id.mc_live_msg, R.drawable.ic_live_menu_msg)
        menu.setOnClickListener(menuClickListener)
        menus.add(menu)
        menu = LiveController.createControllerMenu(this, R.id.mc_live_flower, R.drawable.ic_live_menu_flower)
        menu.setOnClickListener(menuClickListener)
        menus.add(menu)
        return menus
    }

    override fun onPause() {
        try {
            super.onPause()
            if (mIsViewInitFlag) {
                mPlayView.onPause()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Cleared even if pause handling threw.
        mIsOnResume = false
    }

    override fun onResume() {
        try {
            super.onResume()
            if (mIsViewInitFlag) {
                mPlayView.onResume()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        mIsOnResume = true
    }


    override fun onDestroy() {
        try {
            super.onDestroy()

            // Errors from leaving danmaku or destroying the player are caught here, so
            // stopStatisTimer still runs.
            try {
                if(mIsViewInitFlag) {
                    mLiveController.exitDm()
                    mPlayView.onDestroy()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            mPresenter.stopStatisTimer()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    companion object {

        @JvmStatic
        fun newIntent(context: Context, publish: CourseSectionPublish, mediaCodec: Int): Intent {
            val it = Intent(context, LivePlayerActivity::class.java)
            it.putExtra("extra_data", publish)
            it.putExtra("mediaCodec", mediaCodec)
            return it
        }
    }
}
