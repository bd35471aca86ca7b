/*
 * Drives login by password or by verify code. Either entry records the account code, builds a
 * token request and hands it to a shared pipeline. That pipeline caches the token and stops with a
 * LoginException when an upgrade prompt or a first-device step is needed; otherwise it runs
 * processLogin on an io thread. continueLogin resumes after such a stop, and onLogoClick counts
 * rapid taps to open the environment switch.
 */
package ucux.app.v4.activitys.entrance

import android.content.Context

import java.io.UnsupportedEncodingException
import java.security.NoSuchAlgorithmException

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import ucux.core.net.base.apiScheduler
import ucux.entity.base.AccessToken
import ucux.enums.UpdateType
import ucux.frame.api.BaseApi
import ucux.frame.biz.CommonBiz
import ucux.mgr.cache.AppDataCache

class LoginPresenter(context: Context, override val view: LoginView) : LoginBasePresenter(context, view) {

    /**
     * Holds the account code of the latest attempt, which startLogin and continueLogin pass to
     * their subscribers, so it must be assigned before either of them runs.
     */
    var ucode = ""

    @Throws(UnsupportedEncodingException::class, NoSuchAlgorithmException::class)
    fun startPasswordLogin(ucode: String, pwd: String) {
        this.ucode = ucode
        // The password goes through BaseApi.wrapMd5Password, whose declared exceptions this method
        // passes on to the caller.
        val ob = BaseApi.getAccessToken(ucode, BaseApi.wrapMd5Password(pwd))
        startLogin(ob)
    }

    @Throws(UnsupportedEncodingException::class, NoSuchAlgorithmException::class)
    fun startVerifyCodeLogin(ucode: String, verifyCode: String) {
        this.ucode = ucode
        val ob = BaseApi.getAppTokenByVerifyCode(ucode, verifyCode)
        startLogin(ob)
    }

    private fun startLogin(ob: Observable<AccessToken>) {
        // The subscriber starts with an empty password, and the first flatMap fills it in from the
        // token once the server answers.
        val subscriber = LoginSubscriber(context, ucode, "", view, false)
        // The first stage runs on the main thread because checkUpdateVersion calls view methods,
        // and the second stage moves to io for processLogin. The token is cached before the
        // checks, so it is stored even when the chain ends in an error.
        apiScheduler(ob.observeOn(AndroidSchedulers.mainThread()).flatMap { accessToken ->
            subscriber.pwd = accessToken.Pwd
            AppDataCache.instance().accessToken = accessToken
            // The upgrade check comes first, so a token that needs an update and is also
            // first-device produces only the version exception.
            if (checkUpdateVersion(accessToken)) {
                return@flatMap Observable.error(LoginException.createHasNewVersionException(accessToken))
            } else {
                if (accessToken.IsFirstDev) {
                    return@flatMap Observable.error(LoginException.createDeviceFirstLoginException(accessToken))
                } else {
                    return@flatMap Observable.just(accessToken)
                }
            }
        }.observeOn(Schedulers.io()).flatMap { accessToken ->
            return@flatMap processLogin(accessToken)
        }).subscribe(subscriber)
    }

    /**
     * 继续登录
     */
    fun continueLogin(token: AccessToken) {
        // After an upgrade prompt, a first-device token still goes to the first-device view
        // instead of logging in.
        if (token.IsFirstDev) {
            view.showFirstDevLoginView(ucode, token.Pwd, token)
        } else {
            apiScheduler(processLogin(token)).subscribe(LoginSubscriber(context, ucode, token.Pwd, view, true))
        }
    }

    /**
     * 检查版本升级
     */
    fun checkUpdateVersion(token: AccessToken): Boolean {
        // Only Suggest and Force return true, and each shows its dialog first, so true means the
        // view now owns the next step.
        when (CommonBiz.checkUpdateVersion(token.Ver)) {
            UpdateType.Suggest -> {
                view.showSuggestUpdateVersion(token)
                return true
            }
            UpdateType.Force -> {
                view.showForceUpdateVersion(token)
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * 切换环境
     */
    internal var clickCnt = 0
    internal var downSecs: Long = 0

    /**
     * The window is measured from the first tap of a run. Taps at 0, 300, 600, 900 and 1200 ms
     * reach five and open the switch, but a tap at 1600 ms restarts the count at one.
     */
    fun onLogoClick() {
        val temp = System.currentTimeMillis() - downSecs
        if (temp > 1500) {
            downSecs = System.currentTimeMillis()
            clickCnt = 1
        } else {
            clickCnt++
        }
        if (clickCnt >= TARGET_COUNT) {
            // The count is reset so that another five taps are needed to open the switch again.
            clickCnt = 0
            view.showEnvironmentSwitch()
        }
    }

    companion object {
        const val TARGET_COUNT: Int = 5
    }
}
