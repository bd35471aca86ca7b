/*
 * Package-private base callback for errors, giving the Activity, response code and message.
 */
package easy.share.wx.iml;

import android.app.Activity;

interface WxResponseListener {
    void onWxCallBackError(Activity activity, int respCode, String errorInfo);
}
