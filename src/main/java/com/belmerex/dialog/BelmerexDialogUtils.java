/*
 * Builds each AlertDialog with a builder and returns it already shown. Every button dismisses the
 * dialog before calling the optional listener, passing true for the positive button and false for
 * the negative one.
 */
package com.belmerex.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Plain prompts: a notice with one button and a question with two.
 */
public class BelmerexDialogUtils {

    /**
     * One listener serves both buttons and learns which was pressed from the boolean.
     */
    public interface OnDialogClickListener {
        /**
         * @param isPositiveBtn true for the confirming button
         */
        void onClick(boolean isPositiveBtn);
    }

    public static AlertDialog showNotifyDialog(Context context, String title, String msg, String btnText, final OnDialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty title leaves the dialog without a title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        // Back press and outside touches do nothing, so the user closes this notice only through
        // its button.
        builder.setCancelable(false);
        builder.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(true);
                }
            }
        });
        return builder.show();
    }

    /**
     * Unlike the notice, this keeps the builder's default of being cancelable. A back press closes
     * it without calling the listener at all.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String msg, String positive, String negative, final OnDialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another dialog doesn't stack it on this one.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(true);
                }
            }
        });
        builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(false);
                }
            }
        });
        return builder.show();
    }
}
