/*
 * Adds a payment-success callback receiving the Activity and the SDK's PayResp result.
 */
package easy.share.wx.iml;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayResp;

public interface WxPayResponseListener extends WxResponseListener {
    void onWxPaySuccess(Activity activity, PayResp response);
}
