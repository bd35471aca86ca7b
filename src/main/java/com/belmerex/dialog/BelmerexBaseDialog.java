/*
 * Builds one title-less Dialog around the given view and applies the window gravity and size once,
 * in the constructor. Every show and dismiss call works on that same Dialog, and the show variants
 * set the cancel behaviour just before showing it.
 */
package com.belmerex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Holds a Dialog that shows the given view at the given gravity and size, in the given style.
 */
public class BelmerexBaseDialog {
    private Dialog mDialog;

    public BelmerexBaseDialog(Context context, View view, int gravity, int width, int height, int style) {
        mDialog = new Dialog(context, style);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        // When getWindow returns null, the gravity and size are not applied.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = gravity;
            params.width = width;
            params.height = height;
            window.setAttributes(params);
        }
    }

    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * One flag drives both settings, so touching outside and pressing back either both cancel or
     * neither does.
     */
    public void show(boolean canceledOnTouchOutside) {
        show(canceledOnTouchOutside, canceledOnTouchOutside);
    }

    public void show(boolean canceledOnTouchOutside, boolean cancelable) {
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.setCancelable(cancelable);
        mDialog.show();
    }

    /**
     * Back press is always allowed here, so the listener fires when it cancels or when an outside
     * touch is allowed to.
     */
    public void show(boolean canceledOnTouchOutside, DialogInterface.OnCancelListener onCancelListener) {
        mDialog.setOnCancelListener(onCancelListener);
        show(canceledOnTouchOutside, true);
    }

    public void dismiss() {
        // Because of the isShowing check, calling this on a dialog that was never shown or is
        // already closed does nothing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
