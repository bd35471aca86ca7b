// Stands in for Tencent MTA statistics (a cloud service): it starts only with an app key and then
// writes the events to the log (when debug is on) instead of sending them anywhere.
package com.tencent.stat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Properties;

public class StatService {
    private static final String TAG = "MTA";

    public static boolean startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        if (TextUtils.isEmpty(appKey)) {
            throw new MtaSDkException("no MTA app key");
        }
        log("start " + sdkVersion);
        return true;
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
        log("event " + eventId);
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        log("event " + eventId + " " + properties);
    }

    public static void trackBeginPage(Context context, String page) {
        log("begin " + page);
    }

    public static void trackEndPage(Context context, String page) {
        log("end " + page);
    }

    public static void reportException(Context context, Throwable e) {
        log("exception " + e);
    }

    public static void reportError(Context context, String error) {
        log("error " + error);
    }

    private static void log(String msg) {
        if (StatConfig.debug) {
            Log.d(TAG, msg);
        }
    }
}
