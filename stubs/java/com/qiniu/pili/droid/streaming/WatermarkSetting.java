// Stands in for Qiniu PLDroidMediaStreaming: the picture laid over the stream.
package com.qiniu.pili.droid.streaming;

import android.content.Context;

/**
 * Each setter here ignores its argument and returns this, so nothing is stored; Qiniu's class
 * keeps these settings for the stream.
 */
public class WatermarkSetting {
    public enum WATERMARK_LOCATION {
        NORTH_EAST
    }

    public enum WATERMARK_SIZE {
        SMALL
    }

    public WatermarkSetting(Context context) {
    }

    public WatermarkSetting setLocation(WATERMARK_LOCATION location) { return this; }
    public WatermarkSetting setResourceId(int resId) { return this; }
    public WatermarkSetting setSize(WATERMARK_SIZE size) { return this; }
    public WatermarkSetting setInJustDecodeBoundsEnabled(boolean enabled) { return this; }
    public WatermarkSetting setAlpha(int alpha) { return this; }
    public WatermarkSetting setCustomPosition(float x, float y) { return this; }
}
