package com.belmerex.api.tools;

import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Small view animations.
 */
public class AnimUtils {

    /**
     * Shakes a field sideways to show that its input is refused.
     */
    public static void sharkEditText(Context context, View editText) {
        TranslateAnimation shake = new TranslateAnimation(0, 10 * context.getResources().getDisplayMetrics().density, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(4));
        editText.startAnimation(shake);
    }
}
