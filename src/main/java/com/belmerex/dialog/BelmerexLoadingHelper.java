package com.belmerex.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading dialog at a time: showing a new one closes the previous one.
 */
public class BelmerexLoadingHelper {
    private static ProgressDialog mProgressDialog;

    public static void showProgress(int messageRes, boolean cancelable, Context context) {
        showProgress(context.getString(messageRes), cancelable, context);
    }

    public static void showProgress(String message, boolean cancelable, Context context) {
        dismissProgress();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    public static void dismissProgress() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                try {
                    mProgressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // the window of the activity is already gone
                }
            }
            mProgressDialog = null;
        }
    }
}
