/*
 * Drives a login screen with two tabs, one for account and password and one for phone and SMS
 * code, and hands input checks, code requests and the login itself to two presenters. Results come
 * back through the LoginView and VerifyCodeView callbacks. Those callbacks drive a single shared
 * loginDialog through loading, progress, error and update states. On create and on each new
 * intent, the screen restores the last login environment and the last account and password. It
 * then acts on an "extra_type" extra, which can show a token-denied alert, run an update check or
 * start a login on its own. Long-pressing the logo lets the user type a custom server address, and
 * the presenter can also offer a choice among preset environments.
 */
package ucux.app.v4.activitys.entrance

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.Gravity
import android.view.View

import com.fenrovio.android.listener.LiteOnTabSelectedListener
import com.fenrovio.android.util.isNetworkConnected
import com.fenrovio.android.util.startIntentForDial
import com.fenrovio.util.orDefault

import kotlinx.android.synthetic.main.activity_login_by_type.*

import self.lucio.component.sweetdialog.InputAlertDialog
import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.app.App
import ucux.app.R
import ucux.app.UXApp
import ucux.app.managers.InputChecker
import ucux.app.utils.IntentUtil
import ucux.app.v4.activitys.user.findpsd.FindPsdActivity
import ucux.app.v4.activitys.user.register.RegisterTypeChoiceActivity
import ucux.core.mgr.AlertBuilder
import ucux.entity.base.AccessToken
import ucux.entity.base.VersionInfo
import ucux.enums.UpdateType
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.app.printDebug
import ucux.frame.app.showExceptionMsg
import ucux.frame.biz.CommonBiz
import ucux.frame.delegate.DelegateManager
import ucux.frame.util.AppUtil
import ucux.frame.util.DialogUtil
import ucux.lib.UxException
import ucux.lib.env.AppEnvBase
import ucux.lib.env.AppEnvDef
import ucux.lib.env.AppEnvType
import ucux.mgr.cache.AppDataCache
import ucux.mgr.cache.PBCache

/**
 * Acts both as the click listener for its own views and as the view that both presenters call back
 * into.
 */
class LoginByTypeActivity : BaseActivityWithSkin(), View.OnClickListener, LoginView, VerifyCodeView {
    /**
     * Created lazily, so the presenters are built on first use, after onCreate has set up the
     * views they report to.
     */
    internal val mLoginPresenter: LoginPresenter by lazy { LoginPresenter(this, this) }
    internal val mVerifyCodePresenter: VerifyCodePresenter by lazy { VerifyCodePresenter(this) }

    /**
     * Values of the "extra_type" intent extra that handleRunType acts on; any other value,
     * including the default 0, does nothing.
     */
    companion object {
        const val TYPE_TOKEN_DENY = 1
        const val TYPE_FORCE_UPDATE = 2
        const val TYPE_RELOGIN = 3
    }

    /**
     * Shared by the loading, progress, error and update flows, so each flow either hides it,
     * replaces it or reuses it while it is still showing; it can be null before the first login
     * attempt.
     */
    internal var loginDialog: SweetAlertDialog? = null

    /**
     * 环境切换
     */
    private val onLongClickListener = object : View.OnLongClickListener {
        // Stores the typed address as WEB_SITE on the DEF environment and makes that environment
        // current. It then calls clearApi so later requests pick up the new address. Returning
        // true consumes the long press, so the logo's normal click does not also fire.
        override fun onLongClick(it: View): Boolean {
            with(InputAlertDialog(mActivity)) {
                setContentText("自定义地址")
                setHintText("自定义地址")
                setConfirmText("确定")
                setCancelText("取消")
                setConfirmClickListener(object : InputAlertDialog.OnInputClickListener {

                    override fun onClick(sDialog: InputAlertDialog) {
                        try {
                            sDialog.dismiss()
                            val input = sDialog.editText
                            val env = AppEnvBase.instance(AppEnvType.DEF) as AppEnvDef
                            env.WEB_SITE = input
                            AppDataCache.instance().appEnv = env
                            DelegateManager.instance().clearApi()
                            loginTxtV.text = "登录${env.desc}"

                        } catch (e: Exception) {
                            e.printStackTrace()
                            e.showExceptionMsg(this@LoginByTypeActivity)
                        }

                    }
                })
                show()
            }

            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // Set before super.onCreate so the flag is already true during base-class setup, and
            // cleared again in onDestroy.
            UXApp.isLoginActivity = true
            super.onCreate(savedInstanceState)

            AppDataCache.instance().isInitFromLogin = true


            setContentView(R.layout.activity_login_by_type)
            applyTransparentStatusBar()
            initViews()
            initUiValues()
            handleRunType()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }

    }

    override fun onDestroy() {
        // The flag is reset outside the try, so a failure in the presenter or dialog cleanup
        // cannot leave it stuck at true.
        super.onDestroy()
        try {
            mVerifyCodePresenter.onDestroy()

            DialogUtil.hideDialog(loginDialog)
            hideRequestLoading()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        UXApp.isLoginActivity = false
    }

    override fun onNewIntent(intent: Intent?) {
        try {
            super.onNewIntent(intent)
            // Without setIntent, handleRunType would still read the extras of the intent that
            // first created the activity.
            setIntent(intent)
            initUiValues()
            handleRunType()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    private fun initViews() {
        logoImgV.setOnClickListener(this)
        logoImgV.setOnLongClickListener(onLongClickListener)
        loginTxtV.setOnClickListener(this)
        hotPhoneTv.text = App.instance().pfConfigs.getAppServiceTel()
        hotPhoneTv.setOnClickListener(this)
        forgetTxtV.setOnClickListener(this)
        registTxtV.setOnClickListener(this)

        // Clearing the account field also clears the saved password, so a leftover password is
        // never paired with a different account.
        accTypeAccInput.setClearCallBack {
            try {
                accTypePwdInput.setText("")
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        loginTab.addTab(loginTab.newTab().setText("账号登录"))
        loginTab.addTab(loginTab.newTab().setText("验证码登录"))
        loginTab.setOnTabSelectedListener(onTabChangedListener)
        codeTypeCodeBtn.setOnClickListener(this)
    }

    private fun initUiValues() {
        // Restores the environment of the last login, so the button label and every later request
        // use that environment.
        AppDataCache.instance().appEnv = AppEnvBase.instance(PBCache.getLastLoginAppEnv())
        loginTxtV.text = "登录${AppDataCache.instance().appEnvDesc}"
        // Called directly as well as through select(), because selecting a tab that is already
        // selected may not notify the listener, and the visible input group must be reset either
        // way.
        onTabChangedListener.onTabSelected(0)
        loginTab.getTabAt(0)?.select()
        val phoString = PBCache.getLastLoginUserCode()
        val pwdStr = PBCache.getLastLoginPsd()
        // The saved account fills both tabs' account fields, so switching tabs does not lose it.
        if (!phoString.isNullOrEmpty()) {
            accTypeAccInput.setText(phoString)
            accTypeAccInput.setSelection(phoString.length)
            codeTypeAccInput.setText(phoString)
            codeTypeAccInput.setSelection(phoString.length)
        }
        if (!pwdStr.isNullOrEmpty()) {
            accTypePwdInput.setText(pwdStr)
            accTypePwdInput.setSelection(pwdStr.length)
        }
    }

    private fun handleRunType() {
        // Example: with extra_type 3 and a saved account and password both present, the login
        // button is clicked programmatically and doLogin runs. If either field is empty, nothing
        // happens.
        val type = intent.getIntExtra("extra_type", 0)
        when (type) {
            TYPE_TOKEN_DENY -> {
                printDebug("TYPE_TOKEN_DENY", "LoginByTypeActivity")
                val msg = intent.getStringExtra("extra_string")
                AlertBuilder.buildAlert(this, msg, alertType = 1, autoShow = true)
            }
            TYPE_FORCE_UPDATE -> {
                try {
                    // A missing or wrong-typed extra throws here and is swallowed by the catch
                    // below, so no update dialog appears.
                    val ver = intent.getSerializableExtra("extra_data") as VersionInfo
                    val updateType = CommonBiz.checkUpdateVersion(ver)
                    // The loading alert goes into loginDialog so that the force-update path, or
                    // the suggest-update confirm, can hide it later.
                    if (updateType != UpdateType.None) {
                        loginDialog = AlertBuilder.buildLoadingAlert(this, "检查更新中...")
                        loginDialog?.show()
                    }
                    when (updateType) {
                        UpdateType.Force -> renderForceUpdate(ver)
                        UpdateType.Suggest -> renderSuggestUpdate(ver, null)
                        UpdateType.None -> {
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

            }
            TYPE_RELOGIN -> {
                val accInput = accTypeAccInput.text
                if (accInput.isNullOrEmpty()) return
                val pwd = accTypePwdInput.text
                if (pwd.isNullOrEmpty()) return;
                loginTxtV.performClick()
            }
            else -> {

            }
        }
    }


    /**
     * Reads the account field of whichever tab is selected, with tab 1 meaning the
     * verification-code tab. It returns an empty string if reading the views fails.
     */
    private fun getCurrentInputAccountString(): String {
        var result = ""
        try {
            if (loginTab.selectedTabPosition == 1) {
                result = codeTypeAccInput.text.trim().toString()
            } else {
                result = accTypeAccInput.text.trim().toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result

    }

    /**
     * tab切换
     */
    private val onTabChangedListener = object : LiteOnTabSelectedListener {

        override fun onTabSelected(tab: TabLayout.Tab?) {
            // A null tab falls back to orDefault's value, and any position other than 1 shows the
            // account-and-password group.
            onTabSelected(tab?.position.orDefault())
        }

        fun onTabSelected(position: Int) {
            try {
                when (position) {
                    1 -> {
                        accTypeRootGrp.visibility = View.GONE
                        codeTypeRootGrp.visibility = View.VISIBLE
                    }
                    else -> {
                        accTypeRootGrp.visibility = View.VISIBLE
                        codeTypeRootGrp.visibility = View.GONE
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
                e.showExceptionMsg(this@LoginByTypeActivity)
            }

        }

    }

    /**
     * Exceptions thrown by the handlers, such as the UxException validation errors from doLogin,
     * are caught here and shown to the user.
     */
    override fun onClick(v: View?) {
        try {
            when (v?.id) {
                R.id.logoImgV -> {
                    mLoginPresenter.onLogoClick()
                }
                R.id.loginTxtV -> {
                    doLogin()
                }
                R.id.hotPhoneTv -> {
                    // Dashes are removed before dialing, for example "12-34" becomes "1234".
                    startIntentForDial(this, App.instance().pfConfigs.getAppServiceTel().replace("-", ""))
                }
                R.id.forgetTxtV -> {
                    startActivity(FindPsdActivity.newIntent(mActivity, getCurrentInputAccountString()))
                }
                R.id.registTxtV -> {
                    val phoneStr = getCurrentInputAccountString()
                    // A non-empty account is passed on to registration under "extra_extra" so it
                    // can be prefilled there.
                    if (phoneStr.isNullOrEmpty()) {
                        startActivity(RegisterTypeChoiceActivity::class.java)
                    } else {
                        val bundle = Bundle()
                        bundle.putString("extra_extra", phoneStr)
                        startActivity(RegisterTypeChoiceActivity::class.java, bundle)
                    }
                }
                R.id.codeTypeCodeBtn -> {
                    doGetVerifyCode()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(this)
        }

    }

    private fun doGetVerifyCode() {
        // Removing and then re-posting with a 100 ms delay merges taps made within 100 ms into a
        // single code request.
        UXApp.instance().handler.removeCallbacks(verifyCodeRunnable)
        UXApp.instance().handler.postDelayed(verifyCodeRunnable, 100)

    }

    override fun setCodeButtonState(enable: Boolean, content: String) {
        try {
            codeTypeCodeBtn.isEnabled = enable
            codeTypeCodeBtn.text = content
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    private val verifyCodeRunnable = object : Runnable {
        override fun run() {
            // The phone number is always taken from the code tab's account field, whichever tab is
            // selected.
            val tel = codeTypeAccInput.text.trim().toString()
            mVerifyCodePresenter.getInnerVerifyCode(tel)
        }

    }

    /**
     * 强制更新
     */
    private fun renderForceUpdate(ver: VersionInfo) {
        // Hides the "checking for update" loading alert before the force-update alert takes over.
        DialogUtil.hideDialog(loginDialog)
        AlertBuilder.buildUpdateAlert(
                tip = ver.minVerWords,
                confirmListener = { _ ->
                    IntentUtil.runDownloadApkActy(mActivity, true)
                },
                forceUpdate = true
        ).show(supportFragmentManager, "update")
    }

    /**
     * 建议更新
     */
    private fun renderSuggestUpdate(ver: VersionInfo, token: AccessToken?) {
        // On confirm, the loading dialog is hidden and the download screen opens. On cancel, the
        // same loginDialog is turned back into a login progress dialog and the presenter continues
        // the login with the given token. Any failure there dismisses the dialog and shows the
        // error.
        AlertBuilder.buildUpdateAlert(
                tip = ver.curVerWords,
                confirmListener = { _ ->
                    DialogUtil.hideDialog(loginDialog)
                    IntentUtil.runDownloadApkActy(mActivity, true)
                },
                cancelListener = { _ ->
                    try {
                        loginDialog!!.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
                        loginDialog!!.contenTextView.gravity = Gravity.LEFT
                        loginDialog!!.setTitleText("")
                        loginDialog!!.setContentText("正在登录...")
                        loginDialog!!.showCancelButton(false)
                        loginDialog!!.setCancelClickListener(null)
                        mLoginPresenter.continueLogin(token!!)
                    } catch (e: Exception) {
                        loginDialog?.dismiss()
                        AppUtil.showExceptionMsg(mActivity, e)
                    }

                }
        ).show(supportFragmentManager, "update")
    }

    override fun showSuggestUpdateVersion(token: AccessToken) {
        // Called by the presenter during login with the token, so declining the update resumes the
        // login from that token.
        renderSuggestUpdate(token.Ver, token)
    }

    override fun showForceUpdateVersion(token: AccessToken) {
        renderForceUpdate(token.Ver)
    }

    override fun showFirstDevLoginView(ucode: String, pwd: String, token: AccessToken) {
        DialogUtil.hideDialog(loginDialog)
        // Hides the progress dialog and passes the account, password and token to the
        // verification-code screen.
        startActivity(LoginByVerifyCodeActivity.newIntent(this, ucode, pwd, token))
    }

    override fun showLoginProcess(process: Int, total: Int) {
        // Converts to a whole percentage using integer division, for example process 3 of total 4
        // gives 300 / 4 = 75.
        renderLoginProgress(process * 100 / total)
    }

    private fun renderLoginProgress(progress: Int) {
        loginDialog?.progressHelper?.setProgressText(progress)
    }

    override fun showLoginStart() {
        // Any earlier dialog is hidden first, so it is not left on screen when the field is
        // replaced.
        DialogUtil.hideDialog(loginDialog)
        loginDialog = SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
        loginDialog!!.setTitleText("")
        loginDialog!!.setContentText("正在登录...")
        loginDialog!!.setCancelable(false)
        loginDialog!!.setShowProgressStyle(true)
        loginDialog!!.show()
    }

    override fun showLoginSuccess() {
        DialogUtil.hideDialog(loginDialog)
        IntentUtil.runHomeActy(mActivity)
        // Finishing the activity keeps the login screen out of the back stack once the home screen
        // opens.
        finish()
    }

    override fun showLoginFailed(e: Throwable) {
        renderLoginFaield(e.message)
    }

    private fun renderLoginFaield(msg: String?) {
        // A dialog that is still showing, such as the progress dialog, is switched to an error
        // dialog in place. Otherwise a new error dialog is created. Either way it can be dismissed
        // by the user.
        if (loginDialog == null || loginDialog!!.isDissmissed) {
            loginDialog = SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
            loginDialog!!.setCancelable(true)
            loginDialog!!.setCanceledOnTouchOutside(true)
        } else {
            loginDialog!!.changeAlertType(SweetAlertDialog.ERROR_TYPE)
            loginDialog!!.setCancelable(true)
            loginDialog!!.setCanceledOnTouchOutside(true)
        }

        loginDialog!!.setTitleText("")
        loginDialog!!.setContentText("$msg。请检查网络或联系客服${App.instance().pfConfigs.getAppServiceTel()}")
        loginDialog!!.show()
    }


    private fun doLogin() {
        // The checks run in a fixed order: network first, then the account, then the tab-specific
        // input. The first one that fails throws a UxException, which onClick shows to the user.
        if (!isNetworkConnected()) throw UxException("当前无网络连接，请检查你的网络！")
        val userAcc = getCurrentInputAccountString()
        if (!InputChecker.isValidAccount(userAcc)) {
            throw UxException(InputChecker.getInValidAccountTipStr())
        }
        // On tab 1 the second field holds the SMS code and only has to be non-empty. On the other
        // tab it must pass the password check.
        if (loginTab.selectedTabPosition == 1) {
            val verifyCode = codeTypePwdInput.text.trim().toString()
            if (verifyCode.isNullOrEmpty()) throw UxException("请输入短信验证码")
            mLoginPresenter.startVerifyCodeLogin(userAcc, verifyCode)
        } else {
            val userPwd = accTypePwdInput.text.trim().toString()
            if (!InputChecker.isValidPassword(userPwd)) throw UxException(InputChecker.getInvalidPsdTipStr())
            mLoginPresenter.startPasswordLogin(userAcc, userPwd)
        }
    }

    /**
     * 环境切换
     */
    override fun showEnvironmentSwitch() {
        // Offers three environments, and choosing the one already in use does nothing.
        AlertBuilder.buildActionSheet(this,
                arrayOf(
                        "开发版", "测试版", "正式版"
                ),
                listener = { _, index ->
            val env = AppDataCache.instance().appEnvType
            when (index) {
                0 -> {
                    if (env != AppEnvType.DEV) onEnvSwitch(AppEnvType.DEV)
                }
                1 -> {
                    if (env != AppEnvType.TEST) onEnvSwitch(AppEnvType.TEST)

                }
                2 -> {
                    if (env != AppEnvType.PRD) onEnvSwitch(AppEnvType.PRD)

                }
            }
        }).show()
    }

    private fun onEnvSwitch(type: AppEnvType) {
        val appEnv = AppEnvBase.instance(type)
        // The static APP_SECRET is updated together with the current environment. clearApi then
        // runs, so later requests use the new environment's address and secret.
        AppEnvDef.APP_SECRET = appEnv.getAppSecret()
        AppDataCache.instance().appEnv = appEnv
        loginTxtV.text = "登录${appEnv.desc}"
        DelegateManager.instance().clearApi()
    }
}
