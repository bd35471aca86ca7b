/*
 * Creates SweetAlertDialogs and shows or dismisses dialogs, doing nothing for null or when the
 * dialog is already in the wanted state. toErrorDialog turns an existing dialog into an error
 * alert and shows it.
 */
package ucux.frame.util;

import android.app.Dialog;
import android.content.Context;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.core.mgr.AlertBuilderKt;

/**
 * 对话框的创建、显示与隐藏；对null和已关闭的对话框安全
 */
public class DialogUtil {

    /**
     * @param alertType SweetAlertDialog的类型（NORMAL_TYPE … PROGRESS_TYPE）
     */
    public static SweetAlertDialog createDialog(Context context, int alertType) {
        return new SweetAlertDialog(context, alertType);
    }

    public static void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void hideDialog(Dialog dialog) {
        // Any exception from dismissing is printed and swallowed, so hiding never throws to the
        // caller.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把对话框转为错误提示，显示异常信息，没有信息时显示defaultMsg
     */
    public static void toErrorDialog(SweetAlertDialog dialog, Throwable e, String defaultMsg) {
        if (dialog == null) return;
        String msg = e == null ? null : ucux.core.util.ExceptionUtil.getMessage(e);
        // When e is null, or ExceptionUtil gives a null or empty message, defaultMsg is shown
        // instead.
        if (msg == null || msg.isEmpty()) {
            msg = defaultMsg;
        }
        AlertBuilderKt.toError(dialog, msg, true, new kotlin.Pair<String, kotlin.jvm.functions.Function1<SweetAlertDialog, kotlin.Unit>>("确定", null));
        showDialog(dialog);
    }
}
