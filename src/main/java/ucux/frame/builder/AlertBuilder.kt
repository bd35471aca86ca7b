/*
 * Builds preconfigured dialogs for callers that pass a context or activity: alerts, a loading
 * spinner, action sheets, an update prompt and a list dialog. Most builders only configure and
 * return the dialog, leaving the call to show it to the caller. buildAlert and buildLoadingAlert
 * show it first only when autoShow is true. The lambda overload of buildActionSheet adapts its
 * callback to the interface overload. showUnrecognizedActionAlert picks between an update dialog
 * and an alert depending on the context type.
 */
package ucux.frame.builder

import android.content.Context
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity

import ms.view.alert.ActionSheet

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.frame.delegate.DelegateManager
import ucux.frame.util.DialogUtil
import ucux.frame.widget.AppUpdateDialog
import ucux.frame.widget.ListDialog

object AlertBuilder {

    const val NORMAL_TYPE = 0

    const val ERROR_TYPE = 1

    const val SUCCESS_TYPE = 2

    const val WARNING_TYPE = 3

    const val CUSTOM_IMAGE_TYPE = 4

    const val PROGRESS_TYPE = 5

    /**
     * Builds a \[SweetAlertDialog\].
     *
     * @param ctx         A [android.content.Context] instance
     * @param content     The content
     * @param title       The title
     * @param okPair      Confirm button text and click action; null hides the confirm button
     */
    @JvmStatic @JvmOverloads
    fun buildAlert(ctx: Context,
                   content: String,
                   title: String? = null,
                   okPair: Pair<String, ((SweetAlertDialog) -> Unit)?>? = Pair("确定", null),
                   cancelPair: Pair<String, ((SweetAlertDialog) -> Unit)?>? = Pair("取消", null),
                   cancelable: Boolean = true,
                   cancelableOnTouchOutside: Boolean = true,
                   autoShow: Boolean = false,
                   alertType: Int = 3): SweetAlertDialog {

        // The default alertType of 3 is the same value as WARNING_TYPE, so a call that leaves it
        // out gets that type.
        val dialog = SweetAlertDialog(ctx, alertType).setTitleText(title).setContentText(content)

        // apply returns its non-null receiver, so the elvis branch runs only when okPair itself is
        // null and the button is hidden. A pair with a null action still shows the button, with a
        // null click listener.
        okPair?.apply {
            dialog.showConfirmButton(true)
                .setConfirmText(okPair.first)
                .setConfirmClickListener(okPair.second?.run { SweetAlertDialog.OnSweetClickListener { dialog -> this.invoke(dialog) } })
        } ?: dialog.showConfirmButton(false)
        // Follows the same rule as the confirm button: a null pair hides the cancel button, and a
        // null action leaves it without a click listener.
        cancelPair?.apply {
            dialog.showCancelButton(true)
                .setCancelText(cancelPair.first)
                .setCancelClickListener(cancelPair.second?.run { SweetAlertDialog.OnSweetClickListener { dialog -> this.invoke(dialog) } })
        } ?: dialog.showCancelButton(false)

        // Back-key cancelling and outside-touch cancelling are set separately, so either can be
        // turned off on its own.
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside)
        if (autoShow) {
            dialog.show()
        }
        return dialog

    }

    @JvmStatic @JvmOverloads
    fun buildLoadingAlert(ctx: Context,
                          msg: String = "正在加载，请稍后",
                          autoShow: Boolean = false) : SweetAlertDialog {
        // The progress dialog is made non-cancelable by back key and by outside touch whatever the
        // caller passes, so it must be closed in code.
        val sad = SweetAlertDialog(ctx, PROGRESS_TYPE).setContentText(msg)
        sad.setCancelable(false)
        sad.setCanceledOnTouchOutside(false)
        if (autoShow){
            sad.show()
        }
        return sad

    }

    /**
     * Builds a \[ActionSheet\].
     *
     * @param otherChoices  Diff from cancelText
     * @param listener      Action Listener
     * @return The `ActionSheet.Builder` object
     * @see ActionSheet.Builder
     */

    @JvmStatic @JvmOverloads
    fun buildActionSheet(fa: FragmentActivity,
                         otherChoices: Array<String>,
                         cancelText: String = "取消",
                         cancelable: Boolean = true,
                         listener: ActionSheet.ActionSheetListener): ActionSheet.Builder =
        ActionSheet.createBuilder(fa, fa.supportFragmentManager)
            .setCancelButtonTitle(cancelText)
            .setOtherButtonTitles(* otherChoices)
            .setCancelableOnTouchOutside(cancelable)
            .setListener(listener)


    /**
     * listener has no default and comes last, so the generated Java overloads can only leave out
     * cancelable and cancelText, working back from the end.
     */
    @JvmStatic @JvmOverloads
    fun buildActionSheet(fa: FragmentActivity,
                         otherChoices: Array<String>,
                         cancelText: String = "取消",
                         cancelable: Boolean = true,
                         listener: (ActionSheet?, Int) -> Unit
                         ): ActionSheet.Builder {

        // Adapts the lambda to ActionSheetListener: only button clicks are forwarded, with the
        // sheet and index, and dismissal, including cancel, never reaches the lambda.
        val listener1 = object: ActionSheet.ActionSheetListener {
            override fun onDismiss(actionSheet: ActionSheet?, isCancel: Boolean) {
                // Dismissal needs no handling.
            }

            override fun onOtherButtonClick(actionSheet: ActionSheet?, index: Int) {
                listener.invoke(actionSheet, index)
            }
        }
        return AlertBuilder.buildActionSheet(fa,otherChoices,cancelText,cancelable,listener1)
    }

    @JvmStatic @JvmOverloads
    fun buildUpdateAlert(tip: String,
                         title: String? = "发现新版本",
                         confirmListener: (DialogFragment) -> Unit,
                         cancelListener: ((DialogFragment) -> Unit)? = null,
                         forceUpdate: Boolean = false): AppUpdateDialog
            =  AppUpdateDialog()
            .setText(tip)
            .setTitle(title)
            .setConfirmClickListener(confirmListener)
            .setCancelClickListener(cancelListener)
            .forceUpdate(forceUpdate)

    /**
     * A FragmentActivity gets an AppUpdateDialog shown through its support fragment manager. Any
     * other context gets a SweetAlertDialog that is shown at once, because it has no fragment
     * manager.
     */
    @JvmStatic fun showUnrecognizedActionAlert(ctx: Context) {

        if (ctx is FragmentActivity)
        {
            val dialog =
                buildUpdateAlert(tip = "当前版本过低,请升级.",
                    title = "温馨提示",
                    confirmListener = {
                        DelegateManager.instance().runDownloadApkActivity(ctx, false)
                    })
            dialog.show(ctx.supportFragmentManager, null)
        }
        else{
            buildAlert(ctx,
                "当前版本过低,请升级.",
                "温馨提示",
                okPair = Pair("立即更新",{
                    // The alert is hidden before the download screen is started, so it does not
                    // stay open behind it.
                    alert: SweetAlertDialog -> DialogUtil.hideDialog(alert)
                    DelegateManager.instance().runDownloadApkActivity(ctx, false)
                }),
                cancelPair = Pair("以后再说",null),
                autoShow = true)
        }
    }


    /**
     * The dialog is only configured and returned. The caller must show it, and the callback
     * receives the clicked item's text, not its index.
     */
    @JvmStatic @JvmOverloads
    fun createListDialog(items: Array<String>,itemClick: (String) -> Unit,cancelable: Boolean = true): ListDialog {
        val dialog = ListDialog()
        dialog.setItems(* items)
        dialog.setOnItemClickListener(itemClick)
        dialog.setCancelable(cancelable)
        return dialog
    }

}
