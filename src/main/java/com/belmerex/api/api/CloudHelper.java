/*
 * Registers the device for push after login by posting the user's token, user id, a device
 * identifier from NetworkTools and the client name. The result is only logged, and the caller gets
 * no callback.
 */
package com.belmerex.api.api;

import android.content.Context;

import com.belmerex.api.MyLog;
import com.belmerex.api.http.HttpCallback;
import com.belmerex.api.http.HttpHelper;
import com.belmerex.api.tools.NetworkTools;
import com.belmerex.api.util.UserInfo;
import com.belmerex.demo.sewisesdk.R;

import java.util.HashMap;
import java.util.Map;

public class CloudHelper {
    /**
     * mUserInfo must already hold a token and user id. The token is sent in both the body and the
     * query string.
     */
    public static void pushSmartToken(Context mContext, UserInfo mUserInfo) {
        Map<String, Object> params = new HashMap<>(5);
        params.put("access_token", mUserInfo.getToken());
        params.put("userId", mUserInfo.getUserId());
        params.put("device_token", NetworkTools.getLocalMacAddressFromIp(mContext));
        params.put("client", "android");

        String cloud_push_smart_push_token = mContext.getString(R.string.cloud_base_url) + mContext.getString(R.string.cloud_push_smart_push_token) + "?access_token=" + mUserInfo.getToken();
        HttpHelper.post(cloud_push_smart_push_token, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // The literal tag "TAG" is used, not a class-name tag.
                MyLog.i("TAG", "push info:" + result);
            }

            @Override
            public void onError(String result) {
                MyLog.e("TAG", "push info:" + result);
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFinished() {
            }
        });
    }

}
