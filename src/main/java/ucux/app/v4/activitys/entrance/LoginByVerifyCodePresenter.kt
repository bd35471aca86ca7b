package ucux.app.v4.activitys.entrance

import android.content.Context

import java.io.UnsupportedEncodingException
import java.security.NoSuchAlgorithmException

import ucux.core.net.base.apiScheduler
import ucux.frame.api.BaseApi

class LoginByVerifyCodePresenter(context: Context, view: LoginBaseView) : LoginBasePresenter(context, view) {
    @Throws(UnsupportedEncodingException::class, NoSuchAlgorithmException::class)
    fun startLogin(ucode: String, tmpToken: String, verifyCode: String) {
        BaseApi.getFirstDevAccessToken(ucode, tmpToken, verifyCode)
                .flatMap { token -> processLogin(token) }
                .apiScheduler()
                .subscribe(LoginSubscriber(context, ucode,"", view, false))
    }

}
