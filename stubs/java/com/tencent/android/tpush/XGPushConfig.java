// Stands in for Tencent XG push configuration (access id and key of the app); with no push
// server there is nothing to configure.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static void setAccessId(Context context, long id) {
    }

    public static void setAccessKey(Context context, String key) {
    }

    public static void enableDebug(Context context, boolean debug) {
    }
}
