/*
 * Drives the verification step of a login from a new device: account, password, temporary token
 * and prompt arrive as intent extras written by newIntent. On creation it either resumes a
 * countdown the timer manager still holds for this account or requests a fresh code, whose success
 * starts a 60-second countdown that locks the resend button. Submitting hands the account,
 * temporary token and code to the presenter, which calls back through the LoginBaseView methods to
 * show progress, success or failure in one shared dialog.
 */
package ucux.app.v4.activitys.entrance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.fenrovio.android.widget.ClearableEditText

import ms.frame.countdown.MSCountDownTimerListener
import ms.frame.countdown.MSCountDownTimerManager

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.app.App
import ucux.app.R
import ucux.app.utils.IntentUtil
import ucux.core.net.base.apiScheduler
import ucux.core.util.uuid
import ucux.entity.base.AccessToken
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.api.BaseApi
import ucux.frame.app.getFriendlyMessage
import ucux.frame.app.showExceptionMsg
import ucux.frame.app.toast
import ucux.frame.mvp.DefaultSubscriber
import ucux.frame.util.AppUtil
import ucux.frame.util.DialogUtil

class LoginByVerifyCodeActivity : BaseActivityWithSkin(), MSCountDownTimerListener, LoginBaseView {

    /**
     * Created on first use, with this activity as both the context and the view.
     */
    val presenter: LoginByVerifyCodePresenter by lazy { LoginByVerifyCodePresenter(this, this) }
    val activity: LoginByVerifyCodeActivity = this

    /**
     * Set in onCreate from the extras; reading these earlier throws, and timerKey depends on acc.
     */
    lateinit var acc: String
    lateinit var pwd: String
    lateinit var tmpToken: String
    lateinit var verifyTip: String

    /**
     * Shared by the login callbacks: the failure path converts this same progress dialog into an
     * error dialog when it is still showing.
     */
    var loadingDialog: SweetAlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        try {

            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_login_by_verify_code)
            applyThemeColorStatusBar()

            findViewById<View>(ucux.bl.R.id.navBack)?.setOnClickListener { finish() }
            val titleTv = findViewById(ucux.bl.R.id.navTitle) as TextView
            titleTv.text = "新设备验证"

            // A missing extra fails on assignment to these non-null properties and ends up in the
            // catch below.
            acc = intent.getStringExtra("extra_data")
            pwd = intent.getStringExtra("extra_data1")
            tmpToken = intent.getStringExtra("extra_data2")

            verifyTip = intent.getStringExtra("extra_extra")

            (findViewById(R.id.tipTV) as TextView).setText(verifyTip)

            (findViewById(R.id.okBtn) as Button).setOnClickListener { doCommit() }

            (findViewById(R.id.regetBtn) as Button).setOnClickListener { prepareVerifyCode() }


            // Runs once on open, so a code is sent (or an existing countdown resumed) without a
            // tap.
            prepareVerifyCode()


        } catch (e: Exception) {
            e.printStackTrace()
            // Any setup failure, including missing extras, is routed to the shared load-error
            // handling.
            AppUtil.onActivityLoadError(this, e)
        }
    }

    private fun doCommit() {
        try {
            val codeEt = findViewById(R.id.codeEt) as ClearableEditText
            val code = codeEt.text.toString()

            // Only an empty field is rejected; whitespace passes through to the server.
            if (code.isNullOrEmpty()) {
                this@LoginByVerifyCodeActivity.toast("请输入验证码")
                return
            }


            // The temporary token from the first login step is sent with the code instead of the
            // password.
            presenter.startLogin(acc, tmpToken, code)
        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(this@LoginByVerifyCodeActivity)
        }
    }

    override fun showLoginStart() {
        loadingDialog = SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("")
                .setContentText("正在登录...")
        // Not cancelable so the user cannot dismiss it while the login request is running.
        loadingDialog?.setCancelable(false)
        loadingDialog?.setShowProgressStyle(true)
        loadingDialog?.show()
    }

    override fun showLoginSuccess() {
        DialogUtil.hideDialog(loadingDialog)
        // Finishing after opening home keeps this screen out of the back stack.
        IntentUtil.runHomeActy(this)
        finish()

    }

    override fun showLoginFailed(e: Throwable) {
        // With no dialog or a dismissed one a new error dialog is built; otherwise the visible
        // progress dialog is switched to an error in place.
        if (loadingDialog == null || loadingDialog!!.isDissmissed()) {
            loadingDialog = SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
            loadingDialog!!.setCancelable(true)
            loadingDialog!!.setCanceledOnTouchOutside(true)
        } else {
            loadingDialog!!.changeAlertType(SweetAlertDialog.ERROR_TYPE)
            loadingDialog!!.setCancelable(true)
            loadingDialog!!.setCanceledOnTouchOutside(true)
        }

        loadingDialog!!.setTitleText("")
                .setContentText("${e.getFriendlyMessage()}。请检查网络或联系客服${App.instance().pfConfigs.getAppServiceTel()}")

        loadingDialog!!.show()

    }

    /**
     * Integer percentage: process 3 of total 8 gives 300 / 8 = 37; a total of 0 would throw
     * ArithmeticException.
     */
    override fun showLoginProcess(process: Int, total: Int) {
        loadingDialog?.progressHelper?.setProgressText((process * 100 / total))
    }

    companion object {
        fun newIntent(ctx: Context, acc: String,
                      pwd: String, token: AccessToken): Intent {
            // Unpacks the token returned by the first login step into its temporary token and
            // prompt text.
            return newIntent(ctx, acc, pwd, token.Token, token.VerifyMsg)
        }

        fun newIntent(ctx: Context, acc: String,
                      pwd: String, tmpToken: String, firstTip: String): Intent {
            // These extra keys must match the ones read in onCreate.
            val it = Intent(ctx, LoginByVerifyCodeActivity::class.java)
            it.putExtra("extra_data", acc)
            it.putExtra("extra_data1", pwd)
            it.putExtra("extra_data2", tmpToken)
            it.putExtra("extra_extra", firstTip)
            return it
        }
    }

    override fun onMSCDTimerCreate() {
        try {
            (findViewById(R.id.regetBtn) as Button).isEnabled = false

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onMSCDTimerTick(millisUntilFinished: Long, total: Long, interval: Long) {
        try {
            (findViewById(R.id.regetBtn) as Button).isEnabled = false

            (findViewById(R.id.regetBtn) as Button).text = "重新发送(${millisUntilFinished / interval}s)"

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onMSCDTimerFinish() {
        try {
            (findViewById(R.id.regetBtn) as Button).text = "重新发送"

            (findViewById(R.id.regetBtn) as Button).isEnabled = true

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Account plus a fixed suffix, so each account has its own countdown in the manager.
     */
    val timerKey: String
        get() = "$acc${"login_by_verify_code"}"

    fun startTimer(isRestart: Boolean) {
        val cdtKey = timerKey
        // 60,000 ms total ticking every 1,000 ms, with this activity receiving the callbacks.
        val timer = MSCountDownTimerManager.getInstance().start(
                (60 * 1000).toLong(), 1000, cdtKey, this, isRestart, true)
        // With no timer returned the button is re-enabled so the user can still request a code.
        if (timer == null) {
            (findViewById(R.id.regetBtn) as Button).isEnabled = true

            (findViewById(R.id.regetBtn) as Button).setText("重新获取")

        } else {
            (findViewById(R.id.regetBtn) as Button).isEnabled = false
        }
    }

    private fun prepareVerifyCode() {
        val cdtKey = timerKey
        val containsKey = MSCountDownTimerManager.getInstance().isContains(cdtKey)

        // A countdown still held for this account means a code was already requested, so it is
        // resumed instead of sending another.
        if (containsKey) {
            startTimer(true)
        } else {
            getVerifyCodeAsync()
        }
    }

    private fun getVerifyCodeAsync() {
        val subscription = BaseApi.getFirstDevVerifyCode(acc, activity.uuid())
                .apiScheduler()
                .subscribe(object : DefaultSubscriber<Any>() {
                    // Shown when the subscriber is built, before the request is subscribed.
                    var dialog: SweetAlertDialog? = AppUtil.showLoading(activity, "正在获取验证码...")

                    override fun onStart() {
                        super.onStart()

                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        AppUtil.toError(dialog, e)
                    }

                    override fun onNext(o: Any?) {
                        super.onNext(o)
                        // The countdown starts only after the server accepts the request, so a
                        // failed send leaves resend available.
                        startTimer(true)
                        DialogUtil.hideDialog(dialog)
                        AppUtil.showToast(activity, "已发送请求")

                    }
                })

        addSubscription(subscription)
    }
}
