// Stands in for Tencent XG push (a cloud service): no push server can be reached, so registering
// reports a failure to the callback and nothing is ever delivered by itself.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    private static final int ERROR_NO_SERVICE = -502;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onFail(null, ERROR_NO_SERVICE, "push service unavailable");
        }
    }
}
