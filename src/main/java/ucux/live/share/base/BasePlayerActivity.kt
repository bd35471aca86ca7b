package ucux.live.share.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import com.alibaba.fastjson.JSON
import self.lucio.component.sweetdialog.SweetAlertDialog
import ucux.frame.util.AppUtil
import ucux.live.bean.temp.PlayerModel
import ucux.share.base.PlayerPresenter

/**
 * Base of the player screens opened by a player link: its presenter gets the play info, the screen
 * shows it. While the screen is in front a timer ticks every second; it counts the seconds played
 * (the duration sent back) and calls [doScheduleTaskPerSecond]. Leaving sends the exit to the
 * server and hands the play figures back to the caller as JSON in "extra_data".
 */
abstract class BasePlayerActivity<T : PlayerModel> : AppCompatActivity(), PlayerActivityView<T> {

    abstract val mPresenter: PlayerPresenter<T>

    /**
     * Seconds played since the screen opened.
     */
    private var mDuration = 0L

    private var mLoadingDialog: SweetAlertDialog? = null

    private val mTimerHandler = Handler()

    private val mTimerRunnable = object : Runnable {
        override fun run() {
            try {
                if (isPlaying()) {
                    mDuration++
                }
                doScheduleTaskPerSecond()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            mTimerHandler.postDelayed(this, 1000L)
        }
    }

    abstract fun isPlaying(): Boolean

    /**
     * Called once a second while the screen is in front.
     */
    open fun doScheduleTaskPerSecond() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDuration = savedInstanceState?.getLong("duration") ?: 0L
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("duration", mDuration)
    }

    override fun onResume() {
        super.onResume()
        mTimerHandler.removeCallbacks(mTimerRunnable)
        mTimerHandler.postDelayed(mTimerRunnable, 1000L)
    }

    override fun onPause() {
        super.onPause()
        mTimerHandler.removeCallbacks(mTimerRunnable)
    }

    override fun onDestroy() {
        super.onDestroy()
        mTimerHandler.removeCallbacksAndMessages(null)
        hideLoadingDialog()
    }

    override fun getDuration(): Long = mDuration

    override fun renderGetPlayInfoLoading() {
        hideLoadingDialog()
        mLoadingDialog = SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("正在获取播放信息...")
        mLoadingDialog?.setCancelable(true)
        mLoadingDialog?.setOnCancelListener { finish() }
        mLoadingDialog?.show()
    }

    override fun hideLoadingDialog() {
        mLoadingDialog?.dismiss()
        mLoadingDialog = null
    }

    /**
     * Without play info there is nothing to show: the message is shown and the screen closes.
     */
    override fun renderErrorInit(e: Throwable?) {
        hideLoadingDialog()
        AppUtil.showExceptionMsg(this, e)
        finish()
    }

    override fun onBackPressed() {
        try {
            mPresenter.exitPlayer(getCurrentPosition(), getMaxPosition())
        } catch (e: Throwable) {
            e.printStackTrace()
            super.onBackPressed()
        }
    }

    override fun renderExitSuccess() {
        val data = mPresenter.createResponseData(getDuration(), getCurrentPosition(), getMaxPosition())
        setResult(Activity.RESULT_OK, Intent().putExtra("extra_data", JSON.toJSONString(data)))
        finish()
    }
}
