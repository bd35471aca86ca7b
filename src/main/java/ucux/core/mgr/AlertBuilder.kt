/*
 * Builds and configures the app's dialogs: sweet alerts, a loading spinner, action sheets, an
 * update dialog, a list dialog, a popup menu and an input alert. The short buildAlert overloads
 * all pass through the full buildAlert. The lambda-based buildActionSheet overloads wrap the
 * callback and pass it to the one that takes an ActionSheet.ActionSheetListener. buildAlert,
 * buildLoadingAlert and createInputAlert show their dialog themselves only when autoShow is true.
 * The update dialog, list dialog, action sheet builder and popup menu are always returned unshown,
 * so the caller has to display them.
 */
package ucux.core.mgr

import android.app.Dialog
import android.content.Context
import android.support.annotation.MenuRes
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v7.widget.PopupMenu
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import ms.view.alert.ActionSheet
import self.lucio.component.sweetdialog.InputAlertDialog
import self.lucio.component.sweetdialog.SweetAlertDialog
import ucux.core.app.CoreApp
import ucux.core.widget.AppUpdateDialog
import ucux.core.widget.ListDialog

object AlertBuilder {

    /**
     * These type codes are passed unchanged as the second argument of the SweetAlertDialog
     * constructor. buildAlert defaults to WARNING_TYPE and buildLoadingAlert always uses
     * PROGRESS_TYPE.
     */
    const val NORMAL_TYPE = 0
    const val ERROR_TYPE = 1
    const val SUCCESS_TYPE = 2
    const val WARNING_TYPE = 3
    const val CUSTOM_IMAGE_TYPE = 4
    const val PROGRESS_TYPE = 5

    /**
     * The returned dialog is shown only when autoShow is true; otherwise the caller must call
     * show(). With closeImmed a button closes the dialog before its action runs.
     */
    @JvmStatic @JvmOverloads fun buildAlert(ctx: Context,
                              content: String,
                              title: String ?=null,
                              okPair: Pair<String, ((SweetAlertDialog) -> Unit)?>? = Pair("确定", null),
                              cancelPair: Pair<String, ((SweetAlertDialog) -> Unit)?>? = Pair("取消", null),
                              cancelable: Boolean = true,
                              cancelableOnTouchOutside: Boolean = true,
                              autoShow: Boolean = false,
                              alertType: Int = WARNING_TYPE,
                              closeImmed: Boolean = false): SweetAlertDialog {
        return SweetAlertDialog(ctx, alertType).apply {
            titleText = title
            contentText = content

            // If okPair is null, the confirm button is hidden. If okPair has text but a null
            // action, the button is shown with that text and no listener is set, so what happens
            // on click is left to SweetAlertDialog.
            if (okPair != null) {
                showConfirmButton(true)
                confirmText = okPair.first
                setConfirmClickListener(
                        if (okPair?.second == null) null
                        else object : SweetAlertDialog.OnSweetClickListener {
                            // The listener object exists only when okPair.second was non-null, so
                            // the !! cannot fail here. When closeImmed is true, the dialog is
                            // dismissed before the action runs; otherwise the action must dismiss
                            // it itself if the dialog should close.
                            override fun onClick(dialog: SweetAlertDialog) { if (closeImmed) dialog.dismiss(); okPair.second!!.invoke(dialog) }
                        }
                )
            } else showConfirmButton(false)
            // The cancel button follows the same rules as the confirm button: a null pair hides
            // it, and a null action leaves it with no listener.
            if (cancelPair != null) {
                showCancelButton(true)
                cancelText = cancelPair.first
                setCancelClickListener(
                        if (cancelPair?.second == null) null
                        else object : SweetAlertDialog.OnSweetClickListener {
                            override fun onClick(dialog: SweetAlertDialog) { if (closeImmed) dialog.dismiss(); cancelPair.second!!.invoke(dialog) }
                        }
                )
            } else showCancelButton(false)
            // cancelable applies to the back key and cancelableOnTouchOutside applies to taps
            // outside the dialog, so the two can differ.
            setCancelable(cancelable)
            setCanceledOnTouchOutside(cancelableOnTouchOutside)

            // show() is called last, so the dialog appears only after its text, buttons and cancel
            // rules are all set.
            if (autoShow) show()
        }
    }

    /**
     * The loading dialog can be closed neither by the back key nor by an outside tap, so the
     * caller must dismiss it when the work ends.
     */
    @JvmStatic @JvmOverloads fun buildLoadingAlert(ctx: Context, msg: String="正在加载，请稍后", autoShow: Boolean=false): SweetAlertDialog {
        return SweetAlertDialog(ctx, PROGRESS_TYPE)
                .setContentText(msg).apply {
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                    if (autoShow) show()
                }
    }


    /**
     * 弹出确认框：positive 为确认按钮，另有取消按钮
     */
    fun buildAlert(ctx: Context, content: String, positive: Pair<String, ((SweetAlertDialog) -> Unit)?>?,
                   cancelable: Boolean): SweetAlertDialog =
            buildAlert(ctx, content, null, positive, Pair("取消", null), cancelable, cancelable, true)

    /**
     * 弹出确认框：confirm、cancel 两个按钮，dismissable 时可返回键/点外部关闭
     */
    fun buildAlert(ctx: Context, content: String, confirm: Pair<String, ((SweetAlertDialog) -> Unit)?>?,
                   cancel: Pair<String, ((SweetAlertDialog) -> Unit)?>?, dismissable: Boolean): SweetAlertDialog =
            buildAlert(ctx, content, null, confirm, cancel, dismissable, dismissable, true)

    /**
     * 弹出确认框(带动画显示)：okPair 为确认按钮，另有取消按钮
     */
    fun buildAlert(ctx: Context, content: String, title: String?, okPair: Pair<String, ((SweetAlertDialog) -> Unit)?>?,
                   withAnim: Boolean): SweetAlertDialog =
            buildAlert(ctx, content, title, okPair, Pair("取消", null), true, true, withAnim)

    /**
     * 选项逐个给出的操作表
     */
    @JvmName("buildActionSheetOf")
    fun buildActionSheet(fa: FragmentActivity?, vararg otherChoices: String,
                         listener: (ActionSheet?, index: Int) -> Unit): ActionSheet.Builder =
            buildActionSheet(fa!!, arrayOf(*otherChoices), listener = listener)

    /**
     * All action sheet overloads end up here. cancelable only controls closing on an outside tap,
     * and the other choices are spread in order, so a click on the first choice reports index 0.
     */
    @JvmStatic @JvmOverloads fun buildActionSheet(ctx: Context,
                           fm: FragmentManager,
                           otherChoices: Array<String>,
                           cancelText: String = "取消",
                           cancelable: Boolean = true,
                           listener: ActionSheet.ActionSheetListener): ActionSheet.Builder {
        return ActionSheet.createBuilder(ctx, fm)
                .setCancelButtonTitle(cancelText)
                .setOtherButtonTitles(*otherChoices)
                .setCancelableOnTouchOutside(cancelable)
                .setListener(listener)
    }
    /**
     * The FragmentActivity's own supportFragmentManager hosts the sheet. onDismiss is left empty,
     * so the lambda hears only about clicks on the other choices and is never told when the sheet
     * is cancelled or dismissed.
     */
    @JvmStatic @JvmOverloads fun buildActionSheet(fa: FragmentActivity,
                                     otherChoices: Array<String>,
                                     cancelText: String = "取消",
                                     cancelable: Boolean = true,
                                     listener: (ActionSheet?, index: Int) -> Unit): ActionSheet.Builder {
        return buildActionSheet(fa, fa.supportFragmentManager, otherChoices, cancelText, cancelable, object : ActionSheet.ActionSheetListener {
            override fun onDismiss(actionSheet: ActionSheet?, isCancel: Boolean) {

            }

            override fun onOtherButtonClick(actionSheet: ActionSheet?, index: Int) {
                listener(actionSheet, index)
            }
        })
    }
    fun buildActionSheet(ctx: Context,
                         fm: FragmentManager,
                         otherChoices: Array<String>,
                         cancelText: String = "取消",
                         cancelable: Boolean = true,
                         listener: (ActionSheet?, index: Int) -> Unit ): ActionSheet.Builder {
        return buildActionSheet(ctx, fm, otherChoices, cancelText, cancelable, object : ActionSheet.ActionSheetListener {
            override fun onDismiss(actionSheet: ActionSheet?, isCancel: Boolean) {

            }

            override fun onOtherButtonClick(actionSheet: ActionSheet?, index: Int) {
                listener(actionSheet, index)
            }
        })
    }

    /**
     * The AppUpdateDialog is returned without being shown, and the caller shows it through a
     * FragmentManager. cancelListener may be null, and forceUpdate is passed through unchanged.
     */
    @JvmStatic @JvmOverloads fun buildUpdateAlert(
            tip: String,
            title: String ?= "发现新版本",
                                    confirmListener: (DialogFragment) -> Unit,
                                    cancelListener:((DialogFragment) -> Unit)? = null,
                                    forceUpdate: Boolean = false
    )=
                AppUpdateDialog().setText(tip)
                        .setTitle(title)
                        .setConfirmClickListener(confirmListener)
                        .setCancelClickListener(cancelListener)
                        .forceUpdate(forceUpdate)

    /**
     * A FragmentActivity gets the AppUpdateDialog shown on its supportFragmentManager. Any other
     * Context gets a SweetAlertDialog that shows itself through autoShow. In both branches,
     * confirming starts the APK download activity with false.
     */
    @JvmStatic fun showUnrecognizedActionAlert(ctx: Context) {
        if (ctx is FragmentActivity) {
            AlertBuilder.buildUpdateAlert(
                    tip = "当前版本过低,请升级.",
                    title = "温馨提示",
                    confirmListener = { CoreApp.instance().funcDelegate.startDownloadApkActivity(ctx, false) }
            ).show(ctx.supportFragmentManager, null)
        } else {
            // closeImmed keeps its default of false here, so the "立即更新" action dismisses the
            // dialog itself before starting the download. "以后再说" has a null action, so that button
            // gets no listener.
            AlertBuilder.buildAlert(ctx,
                    "当前版本过低,请升级.",
                    "温馨提示", Pair("立即更新", { alert ->
                if ((alert as Dialog).isShowing) alert.dismiss()
                // The cast to Dialog lets the action check isShowing, so dismiss() is only called
                // on a dialog that is still on screen.
                CoreApp.instance().funcDelegate.startDownloadApkActivity(ctx, false)
            }),
                    Pair("以后再说", null), autoShow = true)
        }
    }


    /**
     * The ListDialog is returned unshown. itemClick receives the text of the chosen item, not its
     * position.
     */
    @JvmStatic @JvmOverloads fun createListDialog(items: Array<String>,
                                    cancelable: Boolean = true,
                                    itemClick: (String) -> Unit): ListDialog {
        return ListDialog().apply {
            setItems(*items)
            setOnItemClickListener(itemClick)
            isCancelable = cancelable
        }
    }

    /**
     * 在view上弹出menu
     */
    fun createPopMenu(ctx: Context,
                        view: View,
                        @MenuRes menuRes: Int,
                        gravity: Int = Gravity.BOTTOM or Gravity.RIGHT,
                        onMenuClick: (MenuItem) -> Boolean) = PopupMenu(ctx, view).apply {

        // The default gravity, BOTTOM or RIGHT, places the menu at the lower right of the anchor
        // view. The menu is inflated from menuRes into this PopupMenu before it is returned.
        setGravity(gravity)
        inflate(menuRes)
        // The Boolean returned by onMenuClick goes back to PopupMenu as its "click handled"
        // result.
        setOnMenuItemClickListener { onMenuClick(it) }
    }

    /**
     * All text parameters are nullable and are passed straight to InputAlertDialog. Only
     * onConfirmClick is required, so the confirm button always has a listener, while the cancel
     * button has one only when onCancelClick is given.
     */
    fun createInputAlert(
            ctx: Context,
            title: String ?= null,
            alertContent: String ?= "",
            inputContent: String ?= "",
            inputHint: String ?= "",
            confirmText: String ?= "确定",
            onConfirmClick: (inputContent: String, dialog: InputAlertDialog) -> Unit,
            cancelText: String? = "取消",
            onCancelClick: ((dialog: InputAlertDialog) -> Unit)? = null,
            cancelable: Boolean = true,
            autoShow: Boolean = false
    ): InputAlertDialog {
        return InputAlertDialog(ctx).apply {
            setTitleText(title)
            setContentText(alertContent)
            setEditContentText(inputContent)
            setHintText(inputHint)
            setConfirmText(confirmText)
            setConfirmClickListener(object : InputAlertDialog.OnInputClickListener {
                // A null editText becomes "", so onConfirmClick always receives a non-null string.
                // For example, an empty field delivers "" together with the dialog.
                override fun onClick(it: InputAlertDialog) =
                        onConfirmClick(editText ?: "", it)
            })
            setCancelable(cancelable)
            setCancelText(cancelText)
            setCancelClickListener(
                    if (null == onCancelClick) null
                    else object : InputAlertDialog.OnInputClickListener {
                        override fun onClick(it: InputAlertDialog) = onCancelClick(it)
                    }
            )
            setCanceledOnTouchOutside(cancelable)
            // The dialog is shown only after every text, listener and cancel rule is set. Without
            // autoShow, the caller must call show().
            if (autoShow) show()
        }
    }

}
