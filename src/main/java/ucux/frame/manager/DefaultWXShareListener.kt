/*
 * Handles WeChat share responses and unregisters itself from WxShare on every callback, so one
 * registration serves one share. With an activity, an error finishes it and shows a toast: -4 and
 * -2 get their own messages, and any other code shows code and msg. Success shows a toast, then
 * finishes the activity. A null activity gets neither.
 */
package ucux.frame.manager

import android.app.Activity

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

import halo.android.integration.wx.WxShare
import easy.share.wx.iml.WxShareResponseListener

import ucux.frame.util.AppUtil

internal class DefaultWXShareListener : WxShareResponseListener {
    override fun onWxCallBackError(activity: Activity?, code: Int, msg: String?) {
        WxShare.removeShareListener(this)
        if (activity != null) {
            activity.finish()
            when (code) {
                -4 -> AppUtil.showToast(activity, "分享被拒绝")
                -2 -> AppUtil.showToast(activity, "取消分享")
                else -> AppUtil.showToast(activity, "分享失败:code=" + code + " msg=" + msg)
            }
        }
    }

    override fun onWxShareSuccess(activity: Activity?, resp: SendMessageToWX.Resp?) {
        WxShare.removeShareListener(this)
        if (activity != null) {
            AppUtil.showToast(activity, "分享成功")
            activity.finish()
        }
    }
}
