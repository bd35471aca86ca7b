package com.belmerex.api.player.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Keeps one Toast so that a new message replaces the one still showing.
 */
public class ToastHelper {
    private static Toast mToast;

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg, int duration) {
        if (context == null) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context.getApplicationContext(), msg, duration);
        mToast.show();
    }
}
