/*
 * Static helpers for screens: a last-update label, EventBus registration, error reporting through
 * MtaManager, and dialog, toast, input-limit and file helpers. Most methods forward to
 * ucux.frame.util.AppUtil. The overloads here supply default arguments: "确定" as the button text,
 * true for cancelable, a 1600 ms finish delay, or a listener that dismisses the same dialog.
 * Shorter overloads call longer ones, so each dialog helper ends at one frame call. Subscribers go
 * to the process-wide default EventBus, so a screen that registers should pass the same object to
 * unregistEventBus when it is torn down.
 */
package ucux.app.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.simple.eventbus.EventBus;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.core.util.ExceptionUtil;
import ucux.frame.manager.mta.MtaManager;
import ucux.lib.util.DateFormater;

public class AppUtil {
    /**
     * 获取上次更新时间的提示文本
     *
     * @return 带当前时间的“上次更新”文本
     */
    public static String getLastUpdateTimeString() {
        // The pattern has no year part, so the label shows only month, day and time of the current
        // moment, after the "上次更新:" prefix.
        String time = DateFormater.toString(new Date(), "MM-dd HH:mm:ss");
        return "上次更新:" + time;
    }

    /**
     * Null is rejected here with its own NullPointerException and message, before anything reaches
     * EventBus.
     */
    public static void registEventBus(Object subscriber) {
        if (subscriber == null)
            throw new NullPointerException("注册参数不能为空。");
        EventBus.getDefault().register(subscriber);
    }

    /**
     * A null subscriber is silently ignored. Any exception thrown by unregister is caught and
     * printed, so teardown code that calls this keeps running.
     */
    public static void unregistEventBus(Object subscriber) {
        if (subscriber != null) {
            try {
                EventBus.getDefault().unregister(subscriber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the load error through the frame helper, then reports it with screenTag so the report
     * can be grouped by screen.
     */
    public static void screenLoadError(Activity activity, String screenTag, Exception e) {
        ucux.frame.util.AppUtil.onActivityLoadError(activity, e);
        MtaManager.reportException(activity, screenTag, e);
    }

    /**
     * This overload reports through uploadError, which calls MtaManager without a screen tag.
     */
    public static void screenLoadError(Activity activity, Exception e) {
        ucux.frame.util.AppUtil.onActivityLoadError(activity, e);
        uploadError(activity, e);
    }

    /**
     * Both upload helpers only forward to MtaManager; whether and when the data is sent is decided
     * there.
     */
    public static void uploadError(Context context, Exception e) {
        MtaManager.reportException(context, e);
    }

    public static void uploadMsg(Context context, String msg) {
        MtaManager.reportMessage(context, msg);
    }

    /**
     * @see ucux.frame.util.AppUtil#startActivityAnim(Context)
     */
    @Deprecated
    public static void startActivityAnim(Context activity) {
        ucux.frame.util.AppUtil.startActivityAnim(activity);
    }

    /**
     * @see ucux.frame.util.AppUtil#finishActivityAnim(Activity)
     */
    @Deprecated
    public static void finishActivityAnim(Activity activity) {
        ucux.frame.util.AppUtil.finishActivityAnim(activity);
    }

    @Deprecated
    public static void showExceptionMsg(Context context, Exception e) {
        ucux.frame.util.AppUtil.showExceptionMsg(context, e);
    }

    @Deprecated
    public static void showExceptionMsg(Context context, Throwable e) {
        ucux.frame.util.AppUtil.showExceptionMsg(context, e);
    }

    @Deprecated
    public static void showExceptionMsg(Fragment frg, Throwable e) {
        // The fragment must be attached so that getActivity() returns its host; the title passed
        // on is the empty string.
        ucux.frame.util.AppUtil.showExceptionMsg(frg.getActivity(), e, "");
    }

    @Deprecated
    public static void showExceptionMsg(Context context, Exception e, String title) {
        ucux.frame.util.AppUtil.showExceptionMsg(context, e, title);
    }

    @Deprecated
    public static void showExceptionMsg(Context context, String msg) {
        ucux.frame.util.AppUtil.showExceptionMsg(context, msg);
    }

    @Deprecated
    public static void showTostMsg(Context context, String msg) {
        ucux.frame.util.AppUtil.showToast(context, msg);
    }

    @Deprecated
    public static void showTostMsg(Context context, Exception e) {
        ucux.frame.util.AppUtil.showToast(context, e);
    }

    @Deprecated
    public static void showTostMsg(Context context, Throwable e) {
        ucux.frame.util.AppUtil.showToast(context, e);
    }

    /**
     * 显示错误提示
     */
    public static void showErrorTip(android.widget.TextView tvTip, String estring) {
        ucux.frame.util.AppUtil.showErrorTip(tvTip, estring);
    }

    /**
     * 显示输入字数限制提示
     *
     * @param maxLength          允许输入的最大长度
     * @param ifHideTipWhenEmpty 内容为空时是否隐藏提示
     */
    @Deprecated
    public static void showInputLimit(EditText editText, TextView editTip, int maxLength,
                                      String content, TextWatcher textWatcher,
                                      ForegroundColorSpan remForegroundColorSpan,
                                      boolean ifHideTipWhenEmpty) {
        // All arguments go through unchanged; the tip formatting and watcher wiring happen in the
        // frame helper.
        ucux.frame.util.AppUtil.showInputLimit(editText, editTip, maxLength, content, textWatcher,
                remForegroundColorSpan, ifHideTipWhenEmpty);
    }

    @Deprecated
    public static void showInputLimit(EditText editText, TextView editTip, int maxLength,
                                      String content, TextWatcher textWatcher,
                                      ForegroundColorSpan remForegroundColorSpan) {
        // Defaults ifHideTipWhenEmpty to false, so the limit tip stays visible when the content is
        // empty.
        showInputLimit(editText, editTip, maxLength, content, textWatcher, remForegroundColorSpan,
                false);
    }

    @Deprecated
    public static void postDelay(final Runnable runnable, long delayMillis) {
        ucux.frame.util.AppUtil.postDelay(runnable, delayMillis);
    }

    @Deprecated
    public static SweetAlertDialog showLoading(Context context, String tips) {
        return ucux.frame.util.AppUtil.showLoading(context, tips);
    }

    @Deprecated
    public static SweetAlertDialog showAlertMsg(Context context, String content) {
        // The default confirm text "确定" is the same default used by the toSuccess and toError
        // overloads below.
        return ucux.frame.util.AppUtil.showAlertMsg(context, content, "确定");
    }

    @Deprecated
    public static SweetAlertDialog showAlertMsg(Context context, String content, String okButtonText) {
        return ucux.frame.util.AppUtil.showAlertMsg(context, content, okButtonText);
    }

    @Deprecated
    public static void toSuccess(final SweetAlertDialog dialog, String successTips) {
        // The default listener dismisses the very dialog passed in, which is why the parameter is
        // final. Call chain: this overload adds "确定", the four-argument overload adds cancelable
        // true, and the five-argument overload hands everything to the frame helper.
        toSuccess(dialog, successTips, "确定", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        });
    }

    @Deprecated
    public static void toSuccess(final SweetAlertDialog dialog, String successTips, boolean cancelable, final SweetAlertDialog.OnSweetClickListener listener) {
        // Keeps the caller's cancelable flag and listener and only fills in the "确定" button text.
        toSuccess(dialog, successTips, "确定", cancelable, listener);
    }

    @Deprecated
    public static void toSuccess(SweetAlertDialog dialog, String successTips, SweetAlertDialog.OnSweetClickListener listener) {
        // Fills in "确定" and then takes the same path as the four-argument overload, ending with
        // cancelable true.
        toSuccess(dialog, successTips, "确定", listener);
    }

    @Deprecated
    public static void toSuccess(final SweetAlertDialog dialog, String successTips, String okButtonText, final SweetAlertDialog.OnSweetClickListener listener) {
        // Cancelable defaults to true here, so every toSuccess overload without that flag produces
        // a cancelable dialog.
        toSuccess(dialog, successTips, okButtonText, true, listener);
    }

    @Deprecated
    public static void toSuccess(final SweetAlertDialog dialog, String successTips, String okButtonText, boolean cancelable, final SweetAlertDialog.OnSweetClickListener listener) {
        ucux.frame.util.AppUtil.toSuccess(dialog, successTips, okButtonText, cancelable, listener);
    }

    @Deprecated
    public static void toSuccessAndFinish(Activity activity, SweetAlertDialog dialog, String successTips, long finishDelay) {
        ucux.frame.util.AppUtil.toSuccessAndFinish(activity, dialog, successTips, finishDelay);
    }

    public static void toSuccessAndFinish(Activity activity, SweetAlertDialog dialog, String successTips) {
        // Uses a fixed 1600 ms delay, so the success state stays visible briefly before the
        // activity is finished.
        toSuccessAndFinish(activity, dialog, successTips, 1600L);
    }

    @Deprecated
    public static void toError(final SweetAlertDialog dialog, Throwable e) {
        // The text shown is whatever ExceptionUtil.getMessage extracts from the throwable. The
        // confirm button dismisses the dialog, and the dialog is cancelable.
        toError(dialog, ExceptionUtil.getMessage(e), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        }, "确定", true);
    }

    @Deprecated
    public static void toError(final SweetAlertDialog dialog, String errorTips) {
        toError(dialog, errorTips, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        }, "确定", true);
    }

    @Deprecated
    public static void toError(final SweetAlertDialog dialog, String errorTips, boolean cancelable) {
        // Same self-dismissing listener as the other short overloads, but the caller decides
        // whether back or an outside tap may cancel.
        toError(dialog, errorTips, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        }, "确定", cancelable);
    }

    @Deprecated
    public static void toError(final SweetAlertDialog dialog, String errorTips, final SweetAlertDialog.OnSweetClickListener listener, String okButtonText, boolean cancelable) {
        ucux.frame.util.AppUtil.toError(dialog, errorTips, listener, okButtonText, cancelable);
    }

    public static File createFile(String folderPath, String fileName) throws IOException {
        // IOException is not handled here and reaches the caller.
        return ucux.frame.util.AppUtil.createFile(folderPath, fileName);
    }
}
