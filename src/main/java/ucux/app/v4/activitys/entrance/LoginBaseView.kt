/*
 * Login progress callbacks: start, step progress out of a total, success or failure.
 */
package ucux.app.v4.activitys.entrance

/**
 * 登录流程的界面
 */
interface LoginBaseView {
    fun showLoginStart()

    fun showLoginProcess(process: Int, total: Int)

    fun showLoginSuccess()

    fun showLoginFailed(e: Throwable)
}
