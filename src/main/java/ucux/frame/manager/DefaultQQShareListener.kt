/*
 * Reports QQ share outcomes: success and cancel only print a line to standard output, while
 * failure shows a toast with the result's error code, message and detail, each read null-safely.
 */
package ucux.frame.manager

import halo.android.integration.qq.impl.QQShareListener
import halo.android.integration.qq.model.QQApiResult

import ucux.frame.FrameApp
import ucux.frame.util.AppUtil

internal class DefaultQQShareListener : QQShareListener {
    override fun onQQShareSuccess() {
        System.out.println("QQ分享 分享成功")
    }

    override fun onQQApiCancel() {
        System.out.println("QQ分享 分享取消")
    }

    override fun onQQApiFailed(result: QQApiResult?) {
        AppUtil.showToast(FrameApp.instance(), "分享失败： code=" + result?.errorCode + " msg=" + result?.errorMessage + " detail=" + result?.errorDetail)
    }
}
