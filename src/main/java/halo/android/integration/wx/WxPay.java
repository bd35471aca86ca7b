package halo.android.integration.wx;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import easy.share.wx.iml.WxPayResponseListener;

/**
 * 微信支付：APP 支付请求，以及网页(H5)支付地址的处理
 */
public class WxPay {

    /**
     * Scheme of the page that hands an H5 payment over to the WeChat app.
     */
    private static final String H5_PAY_SCHEMA = "weixin://";

    /**
     * Path of WeChat's H5 payment page, which must be loaded with the merchant's Referer.
     */
    private static final String H5_PAY_PATH = "/cgi-bin/mmpayweb-bin/checkmweb";

    private static final WxResponseDispatcher<WxPayResponseListener, PayResp> DISPATCHER =
            new WxResponseDispatcher<WxPayResponseListener, PayResp>() {
                @Override
                void onSuccess(WxPayResponseListener listener, Activity activity, PayResp resp) {
                    listener.onWxPaySuccess(activity, resp);
                }

                @Override
                void onError(WxPayResponseListener listener, Activity activity, int code, String msg) {
                    listener.onWxCallBackError(activity, code, msg);
                }
            };

    public static PayReq buildPayReq(String appId, String partnerId, String prepayId, String packageValue,
                                     String nonceStr, String timeStamp, String sign) {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        return req;
    }

    /**
     * @param callbackClassName activity WeChat returns the result to, instead of the default
     *                          &lt;package&gt;.wxapi.WXPayEntryActivity
     */
    public static PayReq buildPayReq(String appId, String partnerId, String prepayId, String packageValue,
                                     String nonceStr, String timeStamp, String sign, String callbackClassName) {
        PayReq req = buildPayReq(appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign);
        req.options = new PayReq.Options();
        req.options.callbackClassName = callbackClassName;
        return req;
    }

    public static void addPayListener(WxPayResponseListener listener) {
        DISPATCHER.add(listener);
    }

    public static void removePayListener(WxPayResponseListener listener) {
        DISPATCHER.remove(listener);
    }

    /**
     * Sends the request to WeChat; the result comes back through the entry activity to the pay
     * listeners.
     *
     * @return whether WeChat took the request
     */
    public static boolean senPayReq(Context context, String appId, PayReq req) throws WxNotInstalledException {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
        if (!api.isWXAppInstalled()) {
            throw new WxNotInstalledException();
        }
        api.registerApp(appId);
        return api.sendReq(req);
    }

    /**
     * Hands a pay response from the entry activity to the listeners.
     */
    static boolean onPayResp(Activity activity, PayResp resp) {
        return DISPATCHER.dispatch(activity, resp);
    }

    /**
     * 网页支付：WeChat's H5 pay page is loaded with the merchant's referer, any other url as it is.
     */
    public static void h5PayUrlIntercept(String url, String referer, WebView webView) {
        if (url.contains(H5_PAY_PATH)) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", referer);
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Whether the url opens the WeChat app (the last step of an H5 payment).
     */
    public static boolean isH5PaySchema(String url) {
        return url != null && url.toLowerCase().startsWith(H5_PAY_SCHEMA);
    }
}
