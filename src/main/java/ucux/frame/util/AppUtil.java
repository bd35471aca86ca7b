/*
 * Static UI helpers shared across screens: function-control gates, activity transition animations,
 * toasts, SweetAlertDialog alerts, input-length hints, file creation and a no-network prompt.
 * NoAlertException is the common signal that the user has already been handled, so
 * onActivityLoadError, the Throwable overload of showToast and the Throwable overloads of
 * showExceptionMsg all show nothing for it. The function-control checks throw that exception to
 * stop the caller after opening a browser page. Dialogs usually follow one order: showLoading
 * returns a progress dialog, and the caller later turns that same dialog into a success or error
 * state with toSuccess, toSuccessAndFinish or toError.
 */
package ucux.frame.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovio.util.Util_stringKt;

import java.io.File;
import java.io.IOException;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog.OnSweetClickListener;

import ucux.core.util.ExceptionUtil;
import ucux.entity.common.FuncControl;
import ucux.frame.R;
import ucux.frame.biz.SnsBiz;
import ucux.frame.delegate.DelegateManager;
import ucux.lib.LibApp;
import ucux.lib.NoAlertException;

/**
 * APP 工具类
 */
public class AppUtil {
    /**
     * A null control record means the function is unrestricted, so the method returns normally;
     * any non-null record goes to doFuncControl, which always throws, so callers continue only
     * when no record exists.
     */
    public static final void checkFuncControl(Context context, long groupId, long funcCtrolId, boolean isFinish) throws NoAlertException {
        FuncControl fc = SnsBiz.getFuncControlDb(groupId, funcCtrolId);

        //if the fc is null, the function will be run as default.
        if (fc == null)
            return;

        doFuncControl(context, fc, isFinish);
    }

    public static final void checkFblogFuncControl(Context context, long userId, boolean isFinish) throws NoAlertException {
        // Non-positive user ids skip the lookup and are treated as unrestricted.
        if (userId <= 0)
            return;

        FuncControl fc = SnsBiz.getFblogFuncControlDb(userId);

        //if the fc is null, the function will be run as default.
        if (fc == null)
            return;

        doFuncControl(context, fc, isFinish);
    }

    /**
     * Never returns normally: it opens the control page, optionally finishes the activity, then
     * throws NoAlertException so the caller's flow stops without a second message being shown.
     */
    public static final void doFuncControl(Context context, FuncControl fc, boolean isFinish) throws NoAlertException {
        String url = fc.getSysUrl();
        //if custom control exist, the url will use the custom.
        if (!Util_stringKt.isNullOrEmpty(fc.getCustomUrl()))
            url = fc.getCustomUrl();
        // The url is the custom url when that is non-empty, otherwise the system url.
        DelegateManager.instance().runInnerBrowser(context, url);
        // Finishing applies only when isFinish is set and the context is an Activity; in every
        // case the exception below is still thrown.
        if (isFinish && context instanceof Activity)
            ((Activity) context).finish();
        throw new NoAlertException("您暂时没有权限使用此功能。");
    }

    /**
     * Activity 启动切换动画
     */
    public static void startActivityAnim(Context context) {
        // A non-Activity context gets no transition and no error.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.start_activity_in, R.anim.start_activity_out);
        }
    }

    public static void finishActivityAnim(Activity activity) {
        activity.overridePendingTransition(R.anim.finish_activity_in, R.anim.finish_activity_out);
    }

    /**
     * Activity 加载如果报出异常，则显示异常对话框
     *
     * @param activity
     * @param throwable
     */
    public static void onActivityLoadError(Activity activity, Throwable throwable) {
        // NoAlertException means the user was already informed, so no dialog is shown.
        if (throwable instanceof NoAlertException) {
            return;
        }
        showExceptionMsg(activity, throwable);
    }

    //=========================Toast相关==========================
    public static void showToast(Context ctx, String message) {
        // A null or empty message shows nothing, because TextUtils.isEmpty treats null as empty.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(String message) {
        // Uses the application instance as context, so the toast does not depend on any activity.
        showToast(LibApp.Companion.instance(), message);
    }

    public static void showToast(Context ctx, Throwable throwable) {
        // If building or showing the toast throws, the stack trace printed is the original
        // throwable's, not that of the new exception.
        try {
            if (!(throwable instanceof NoAlertException))
                Toast.makeText(ctx, ExceptionUtil.getMessage(throwable), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            throwable.printStackTrace();
        }
    }

    //=========================异常提示对话框=======================

    public static void showExceptionMsg(Context ctx, Throwable throwable) {
        if (!(throwable instanceof NoAlertException)) {
            showExceptionMsg(ctx, ExceptionUtil.getMessage(throwable), "");
        }
    }

    public static void showExceptionMsg(Context ctx, Throwable throwable, String title) {
        if (!(throwable instanceof NoAlertException)) {
            showExceptionMsg(ctx, ExceptionUtil.getMessage(throwable), title);
        }
    }

    public static void showExceptionMsg(Context ctx, String message) {
        // Only this overload skips a null context; the Throwable overloads pass ctx straight to
        // the dialog.
        if (ctx != null) {
            showExceptionMsg(ctx, message, "");
        }
    }

    private static void showExceptionMsg(Context ctx, String message, String title) {
        // Warning dialog that back or an outside tap can dismiss, with a single confirm button;
        // callers that give no title pass an empty string.
        SweetAlertDialog dialog = new SweetAlertDialog(ctx, SweetAlertDialog.WARNING_TYPE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitleText(title)
                .setContentText(message)
                .setConfirmText("确定")
                .show();
    }

    //=========================表单绑定错误提示======================
    public static void showErrorTip(TextView errorTip, String estring) {
        // The whole error text is painted white, and focus is requested so the error popup is
        // shown on this view.
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.WHITE);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
        ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
        errorTip.requestFocus();
        errorTip.setError(ssbuilder, errorTip.getContext().getResources().getDrawable(R.drawable.sweet_warning_sigh));
    }

    /**
     * 显示输入文本框的输入提示
     *
     * @param et                      文本编辑器控件
     * @param tv                      提示信息控件
     * @param maxCnt                  最大值
     * @param content                 文本编辑器当前内容
     * @param listener                文本编辑器的监听事件
     * @param fgcspan                 有效提示信息的高亮设置
     * @param isHideIfSuccess         内容为空时，是否隐藏提示控件，true--隐藏
     */
    public static void showInputLimit(EditText et
            , TextView tv
            , int maxCnt
            , String content
            , TextWatcher listener
            , ForegroundColorSpan fgcspan
            , boolean isHideIfSuccess) {
        // Negative remainder means the text is over the limit; for example maxCnt 10 and 12
        // characters gives -2, and the text is cut to its first 10 characters.
        int remainder = maxCnt - content.length();
        // The watcher is removed around setText so the truncation does not fire it, then added
        // back; the cursor is moved to the end of the cut text.
        if (remainder < 0) {
            //屏蔽监听事件
            et.removeTextChangedListener(listener);
            //截取当前字符串
            et.setText(content.substring(0, maxCnt));
            //将游标放置在末尾
            et.setSelection(maxCnt);
            //设置监听
            et.addTextChangedListener(listener);
            //提示信息
            String stip = String.format("不能超过%d个字", maxCnt);
            //高亮显示信息
            int fstart = stip.indexOf(String.valueOf(maxCnt));
            // The red span covers the digits of maxCnt inside the message; with maxCnt 140 the
            // text is "不能超过140个字", so indexOf gives 4 and the end is 7.
            int fend = fstart + String.valueOf(maxCnt).length();
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(stip);
            ssbuilder.setSpan(new ForegroundColorSpan(Color.RED), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv.setText(ssbuilder);
            //显示提示框
            tv.setVisibility(View.VISIBLE);
        } else {
            String stip = String.format("您还可以输入%d个字！", remainder);
            // With maxCnt 10 and 3 characters, remainder is 7, the text is "您还可以输入7个字！", and the
            // highlight covers index 6 to 7.
            int fstart = stip.indexOf(String.valueOf(remainder));
            int fend = fstart + String.valueOf(remainder).length();
            //高亮显示信息
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(stip);
            // The caller's span is applied here, whereas the over-limit branch always uses a new
            // red span.
            ssbuilder.setSpan(fgcspan, fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv.setText(ssbuilder);
            // remainder equals maxCnt only for empty content, so with the flag set the hint is
            // hidden just while the field is empty.
            if (isHideIfSuccess && remainder == maxCnt) tv.setVisibility(View.GONE);
            else tv.setVisibility(View.VISIBLE);
        }
    }

    public static void showInputLimit(EditText et
            , TextView tv
            , int maxCnt
            , String content
            , TextWatcher listener
            , ForegroundColorSpan fgcspan) {
        // Passes false, so the hint stays visible even for empty content.
        showInputLimit(et, tv, maxCnt, content, listener, fgcspan, false);
    }

    /**
     * Runs the runnable on the application handler after delayMillis milliseconds.
     */
    public static void postDelay(Runnable runnable, long delayMillis) {
        LibApp.Companion.instance()
                .getHandler()
                .postDelayed(runnable, delayMillis);
    }

    public static SweetAlertDialog showLoading(Context context, String contextText) {
        // Progress dialog that back and outside taps cannot close; the caller keeps the returned
        // dialog and later converts or dismisses it.
        SweetAlertDialog sad = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
		sad.setContentText(contextText);
		sad.setCancelable(false);
		sad.setCanceledOnTouchOutside(false);
		sad.show();
		return sad;
    }

    public static SweetAlertDialog showAlertMsg(Context context, String contextText) {
        return showAlertMsg(context, contextText, "确定");
    }

    public static SweetAlertDialog showAlertMsg(Context context, String contextText, String confirmBtnText) {
        // Warning dialog with only a confirm button and no listener set here.
        SweetAlertDialog sad = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        sad.setContentText(contextText);
        sad.setCancelable(true);
        sad.setCanceledOnTouchOutside(true);
        sad.setConfirmText(confirmBtnText);
        sad.show();
        return sad;
    }

    public static SweetAlertDialog showAlertMsg(Context context, String contextText, String confirmBtnText, OnSweetClickListener okListener) {
        SweetAlertDialog sad = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        sad.setContentText(contextText);
        sad.setCancelable(true);
        sad.setCanceledOnTouchOutside(true);
        sad.setConfirmText(confirmBtnText);
        sad.setConfirmClickListener(okListener);
        sad.show();
        return sad;
    }

    public static SweetAlertDialog showPromptMsg(Context context
            , String title
            , String contextText
            , String cancelText
            , String confirmText
            , OnSweetClickListener okListener) {
        // Normal-type dialog with both cancel and confirm text; only the confirm button gets a
        // listener here.
        SweetAlertDialog sad = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        sad.setTitleText(title);
        sad.setContentText(contextText);
        sad.setCancelable(true);
        sad.setCanceledOnTouchOutside(true);
        sad.setCancelText(cancelText);
        sad.setConfirmText(confirmText);
        sad.setConfirmClickListener(okListener);
        sad.show();
        return sad;
    }

    public static void toSuccess(final SweetAlertDialog dialog, String contextText) {
        // The default listener only dismisses the dialog.
        toSuccess(dialog, contextText, "确定", new OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        });
    }

    public static void toSuccess(final SweetAlertDialog dialog, String contextText, boolean cancelable, OnSweetClickListener listener) {
        toSuccess(dialog, contextText, "确定", cancelable, listener);
    }

    public static void toSuccess(final SweetAlertDialog dialog, String contextText, OnSweetClickListener listener) {
        toSuccess(dialog, contextText, "确定", listener);
    }

    public static void toSuccess(final SweetAlertDialog dialog, String contextText, String confirmText, OnSweetClickListener listener) {
        toSuccess(dialog, contextText, confirmText, true, listener);
    }

    /**
     * Converts the existing dialog in place to the success type, shows only the confirm button,
     * and applies cancelable to both back and outside taps.
     */
    public static void toSuccess(final SweetAlertDialog dialog, String contextText, String confirmText, boolean cancelable, OnSweetClickListener listener) {
        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        dialog.setContentText(contextText);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.showConfirmButton(true);
        dialog.setConfirmText(confirmText);
        dialog.setConfirmClickListener(listener);
        dialog.showCancelButton(false);
    }

    /**
     * The dialog shows no button and cannot be closed by the user; after delayMillis it is
     * dismissed and the activity finished on the application handler.
     */
    public static void toSuccessAndFinish(final Activity activity, final SweetAlertDialog dialog, String contextText, long delayMillis) {
        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        dialog.setContentText(contextText);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showConfirmButton(false);

        postDelay(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                activity.finish();
            }
        }, delayMillis);
    }

    public static void toSuccessAndFinish(Activity activity, SweetAlertDialog dialog, String contextText) {
        // Uses a 1600 ms delay before dismissing and finishing.
        toSuccessAndFinish(activity, dialog, contextText, 1600);
    }


    public static void toError(final SweetAlertDialog dialog, Throwable throwable) {
        // The message comes from ExceptionUtil; NoAlertException gets no special handling here,
        // and the dialog is cancelable with a dismiss-only listener.
        toError(dialog, ExceptionUtil.getMessage(throwable), new OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        }, "确定", true);
    }

    public static void toError(final SweetAlertDialog dialog, String contextText) {
        toError(dialog, contextText, new OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        }, "确定", true);
    }

    public static void toError(final SweetAlertDialog dialog, String contextText, boolean cancelable) {
        toError(dialog, contextText, new OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        }, "确定", cancelable);
    }

    /**
     * Switches the dialog to the error type with one confirm button; cancelable controls both back
     * and outside taps.
     */
    public static void toError(final SweetAlertDialog dialog, String contextText, OnSweetClickListener listener, String confirmText, boolean cancelable) {
        try{
            dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            dialog.setContentText(contextText);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setConfirmClickListener(listener);
            dialog.showConfirmButton(true);
            dialog.setConfirmText(confirmText);
            dialog.showCancelButton(false);
        }catch (Exception ex){
            // If any step of the switch throws, a dialog not yet dismissed is closed, so a failed
            // switch ends with no dialog left open.
            if(dialog != null && !dialog.isDissmissed()){
                dialog.dismiss();
            }
        }
    }

    /**
     * The directory is made with mkdirs, and mkdir is tried if that fails; neither result is
     * checked, so the file creation below can still throw IOException when the directory is
     * missing.
     */
    public static File createFile(String dirPath, String fileName) throws IOException {
        File fileDir = new File(dirPath);
        // 目录不存在时创建目录
        if (!fileDir.exists()) {
            if (!fileDir.mkdirs()) {
                fileDir.mkdir();
            }
        }
        // 拼接文件全路径
        String fullpath = dirPath + File.separator + fileName;
        // 在默认路径下创建文件
        File mFile = new File(fullpath);
        // 文件不存在时创建文件
        if (!mFile.exists()) {
            // Creates an empty file only when none exists; an existing file is returned unchanged,
            // not truncated.
            mFile.createNewFile();
        }
        return mFile;
    }

    /**
     * @param path /a/b/c/d.txt
     */
    public static File createFile(String path) throws IOException {
        File mFile = new File(path);

        // A bare name such as "d.txt" has no parent, so no directory work is done and the file is
        // made relative to the working directory.
        File parentFile = mFile.getParentFile();
        if (parentFile != null) {
            // 目录不存在时创建目录
            if (!parentFile.exists()) {
                if (!parentFile.mkdirs()) {
                    parentFile.mkdir();
                }
            }
        }

        // 文件不存在时创建文件
        if (!mFile.exists()) {
            mFile.createNewFile();
        }

        return mFile;
    }

    /**
     * 显示需要连接网络的提示框
     *
     * @param c
     */
    public static void showWifiAlert(final Context c) {
        // Warning dialog whose confirm button dismisses it and opens system settings; the cancel
        // button has only its label set here.
        SweetAlertDialog d = new SweetAlertDialog(c, SweetAlertDialog.WARNING_TYPE);
        d.setContentText("当前无网络连接,请检查你的网络.")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // API levels above 10 open the general settings screen; older levels open
                        // the wireless settings screen.
                        if (Build.VERSION.SDK_INT > 10) {
                            c.startActivity(new Intent("android.settings.SETTINGS"));
                        } else {
                            c.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
                        }
                    }
                })
                .setConfirmText("设置")
                .setCancelText("取消");
        d.show();
    }
}
