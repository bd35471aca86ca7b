/*
 * Adapts the wx payment callbacks so that success reports the PayOrderSign used to start the
 * payment instead of the raw PayResp. The sign is stored through the constructor or
 * setPlayOrderSignData and must be set before success arrives, as UriHelper.wxPay does. Error
 * callbacks do nothing unless a subclass overrides them.
 */
package ucux.app.managers.uri;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayResp;

import easy.share.wx.iml.WxPayResponseListener;

import ucux.entity.base.PayOrderSign;

public abstract class UriWxPayResponseListener implements WxPayResponseListener {

    private PayOrderSign mPlayOrderSign;

    public UriWxPayResponseListener() {}

    public UriWxPayResponseListener(PayOrderSign PlayOrderSign) {
        this.mPlayOrderSign = PlayOrderSign;
    }

    public void setPlayOrderSignData(PayOrderSign PlayOrderSign) {
        this.mPlayOrderSign = PlayOrderSign;
    }

    @Override
    public final void onWxPaySuccess(Activity activity, PayResp resp) {
        onWxPaySuccess(activity, mPlayOrderSign);
    }

    @Override
    public void onWxCallBackError(Activity activity, int code, String msg) {
    }

    /**
     * 支付成功
     *
     * @param PlayOrderSign 此处返回为调用微信接口时的模型
     */
    public abstract void onWxPaySuccess(Activity activity, PayOrderSign PlayOrderSign);
}
