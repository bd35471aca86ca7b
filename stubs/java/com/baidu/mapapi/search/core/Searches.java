// Part of the Baidu map SDK stand-in: the search services can't be reached, so every search
// answers later, on the main thread, with a result that reports no result.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

public class Searches {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void answer(Runnable delivery) {
        MAIN.post(delivery);
    }
}
