/*
 * Wraps android.util.Log so every debug, error and info line gets an sdklog prefix, and all of
 * them can be turned off together through the key flag.
 */
package com.belmerex.api;

import android.util.Log;

public class MyLog {
    private static boolean key = true;

    public static void d(String tag, String msg) {
        if (key)
            Log.d(tag, "sdklog:--->" + msg);

    }

    public static void e(String tag, String msg) {
        if (key)
            Log.e(tag, "sdklog :--->" + msg);
    }

    public static void i(String tag, String msg) {
        if (key)
            Log.i(tag, "sdklog :--->" + msg);
    }
}
