/*
 * Starts a WeChat payment from an order signature. The signature's Sign JSON is parsed into WeChat
 * fields, built into a PayReq, and sent through WxPay while a response listener is registered for
 * the result. The default listener unregisters itself on success or error, finishes the callback
 * activity and shows a toast. The two-argument overload turns a missing WeChat install into a
 * toast and a false return.
 */
package ucux.frame.manager

import android.app.Activity
import android.content.Context

import com.fenrovio.integration.converter.toObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp

import halo.android.integration.wx.WxNotInstalledException
import halo.android.integration.wx.WxPay
import easy.share.wx.iml.WxPayResponseListener

import ucux.entity.base.PayOrderSign
import ucux.entity.base.WxPayOrderSign
import ucux.frame.util.AppUtil

object PayManager {

    /**
     * Each callback removes this listener first, so it does not stay registered after the payment
     * ends.
     */
    val defaultWxPayResponseListener: WxPayResponseListener = object : WxPayResponseListener {
        override fun onWxCallBackError(activity: Activity?, code: Int, msg: String?) {
            WxPay.removePayListener(this)
            if (activity != null) {
                activity.finish()
                AppUtil.showToast(activity, "支付失败：code ＝$code msg=$msg")
            }

        }

        override fun onWxPaySuccess(activity: Activity?, resp: PayResp?) {
            WxPay.removePayListener(this)
            if (activity != null) {
                activity.finish()
                AppUtil.showToast(activity, "支付成功。")
            }
        }
    }

    /**
     * Only WxNotInstalledException is caught here; any other exception from the three-argument
     * overload propagates.
     */
    fun wxPay(context: Context, sign: PayOrderSign): Boolean {
        return try {
            wxPay(context, sign, defaultWxPayResponseListener)
        } catch (e: WxNotInstalledException) {
            AppUtil.showToast(context, "当前手机未安装微信。")
            false
        }
    }

    @Throws(WxNotInstalledException::class)
    fun wxPay(context: Context, sign: PayOrderSign, listener: WxPayResponseListener): Boolean {

        // If toObject returns null, the !! throws NullPointerException before any listener is
        // registered.
        val wxSign = toObject(sign.Sign, WxPayOrderSign::class.java)!!
        val pkgName = context.packageName
        val req: PayReq
        // Only the exact package name "UCUX.APP" adds an explicit callback activity, built from
        // the lowercased name, for example "ucux.app.wxapi.WXPayEntryActivity".
        if (pkgName == "UCUX.APP") {
            req = WxPay.buildPayReq(wxSign.WxAppID,
                    wxSign.WxMchID,
                    wxSign.WxPrePayID,
                    wxSign.WxPackage,
                    wxSign.WxNonceStr,
                    wxSign.TimeStamp,
                    wxSign.WxSign,
                    pkgName.toLowerCase() + ".wxapi.WXPayEntryActivity")
        } else {
            req = WxPay.buildPayReq(wxSign.WxAppID,
                    wxSign.WxMchID,
                    wxSign.WxPrePayID,
                    wxSign.WxPackage,
                    wxSign.WxNonceStr,
                    wxSign.TimeStamp,
                    wxSign.WxSign)
        }
        // Removing before adding keeps the same listener from being registered twice when payments
        // are retried.
        WxPay.removePayListener(listener)
        WxPay.addPayListener(listener)
        val result = WxPay.senPayReq(context, wxSign.WxAppID, req)
        // A failed send means no callback will arrive, so the listener is dropped here and the
        // false result is returned after the warning toast.
        if (!result) {
            WxPay.removePayListener(listener)
        }
        if (!result) {
            AppUtil.showToast(context, "无法进行支付,请检查是否安装微信或已登陆微信.")
        }
        return result
    }
}
