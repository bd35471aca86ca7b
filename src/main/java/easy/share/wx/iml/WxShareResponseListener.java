/*
 * Adds a share-success callback receiving the Activity and the SendMessageToWX.Resp from the SDK.
 */
package easy.share.wx.iml;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public interface WxShareResponseListener extends WxResponseListener {
    void onWxShareSuccess(Activity activity, SendMessageToWX.Resp response);
}
