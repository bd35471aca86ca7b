package com.belmerex.api.tools;

import android.content.Context;
import android.view.View;

/**
 * The size of a view in pixels; while the view is not laid out yet, the screen width and a
 * 16:9 height of it.
 */
public class GetWidthHeightUtil {
    public int width;
    public int height;

    public GetWidthHeightUtil(Context context, View view) {
        width = view.getWidth();
        height = view.getHeight();
        if (width <= 0 || height <= 0) {
            width = context.getResources().getDisplayMetrics().widthPixels;
            height = Math.round(width * 0.5625f);
        }
    }
}
