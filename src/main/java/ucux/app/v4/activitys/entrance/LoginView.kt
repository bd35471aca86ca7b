/*
 * Account login screen adding update prompts, a first-device login step and an environment switch,
 * passing the access token where needed.
 */
package ucux.app.v4.activitys.entrance

import ucux.entity.base.AccessToken

/**
 * 账号登录界面
 */
interface LoginView : LoginBaseView {
    fun showSuggestUpdateVersion(token: AccessToken)

    fun showForceUpdateVersion(token: AccessToken)

    fun showFirstDevLoginView(ucode: String, pwd: String, token: AccessToken)

    fun showEnvironmentSwitch()
}
