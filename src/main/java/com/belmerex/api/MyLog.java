package com.belmerex.api;

import android.util.Log;

/**
 * Static switch for all three methods; when false nothing reaches logcat, and the tag passes
 * through unchanged.
 */
public class MyLog {
    private static boolean key = true;

    public static void d(String msg, String msg1) {
        if (key)
            Log.d(msg, "sdklog:--->" + msg1);

    }

    public static void e(String msg, String msg1) {
        if (key)
            Log.e(msg, "sdklog :--->" + msg1);
    }

    public static void i(String msg, String msg1) {
        if (key)
            Log.i(msg, "sdklog :--->" + msg1);
    }
}
