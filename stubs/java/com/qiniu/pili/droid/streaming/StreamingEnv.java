// Stands in for Qiniu PLDroidMediaStreaming's one-time set-up.
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class StreamingEnv {
    public static void init(Context context) {
    }
}
