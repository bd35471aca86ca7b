/*
 * Adds a login-success callback receiving the Activity and the SDK's SendAuth response.
 */
package easy.share.wx.iml;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public interface WxLoginResponseListener extends WxResponseListener {
    void onWxLoginSuccess(Activity activity, SendAuth.Resp response);
}
