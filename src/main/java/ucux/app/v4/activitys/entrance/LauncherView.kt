/*
 * Screen contract for the launch flow: ad display or ad error, then guide, login or home, plus
 * toasts.
 */
package ucux.app.v4.activitys.entrance

import android.os.Bundle
import ucux.entity.common.AD

/**
 * 启动页
 */
interface LauncherView {
    fun renderADView(ads: List<AD>)

    fun renderADErrorView(e: Throwable)

    fun renderGuideViews()

    fun renderLoginView(data: Bundle?)

    fun renderHomeView()

    fun renderToast(msg: String)
}
