/*
 * Screen that sets the SMS code button's enabled state and label.
 */
package ucux.app.v4.activitys.entrance

import ucux.frame.activity.base.BaseView

/**
 * 获取短信验证码的界面
 */
interface VerifyCodeView : BaseView {
    fun setCodeButtonState(enable: Boolean, content: String)
}
