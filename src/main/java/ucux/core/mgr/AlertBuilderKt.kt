/*
 * Changes an existing SweetAlertDialog in place into an error, loading or success alert, so one
 * dialog can move from progress to result. Each form sets the alert type first, then the text,
 * cancelability and buttons; the error and success forms return the dialog for chaining. Buttons
 * are given as label-to-callback pairs, and a null callback passes a null listener.
 */
@file:JvmName("AlertBuilderKt")

package ucux.core.mgr

import com.fenrovio.util.orDefaultIfNullOrEmpty
import self.lucio.component.sweetdialog.SweetAlertDialog
import ucux.core.util.getFriendlyMessage

/*************************** 对AlertBuilder的扩展 ********************************/

fun SweetAlertDialog?.tryHide() {
    // Does nothing when the dialog is null or not showing.
    if (this != null && this.isShowing) {
        this.dismiss()
    }
}

/**
 * Shows the throwable's friendly message, or 未知信息 through orDefaultIfNullOrEmpty; the confirm
 * label defaults to 确定.
 */
fun SweetAlertDialog.toError(e: Throwable?, cancelable: Boolean = true, okPair: Pair<String, ((SweetAlertDialog) -> Unit)?> = "确定" to null) = toError(e?.getFriendlyMessage().orDefaultIfNullOrEmpty("未知信息"), cancelable, okPair)
fun SweetAlertDialog.toError(msg: String, cancelable: Boolean = true, okPair: Pair<String, ((SweetAlertDialog) -> Unit)?> = "确定" to null): SweetAlertDialog {
    this.changeAlertType(SweetAlertDialog.ERROR_TYPE)
    this.contentText = msg
    this.setCancelable(cancelable)
    // One flag controls dismissal by both the back key and an outside touch.
    this.setCanceledOnTouchOutside(cancelable)
    this.showConfirmButton(true)
    this.confirmText = okPair.first
    this.setConfirmClickListener(okPair.second?.let { f -> SweetAlertDialog.OnSweetClickListener { f(it) } })
    this.showCancelButton(false)
    return this
}

@JvmOverloads
fun SweetAlertDialog.toLoading(msg: String, cancelable: Boolean = false) {
    this.changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
    this.contentText = msg
    this.setCancelable(cancelable)
    this.setCanceledOnTouchOutside(cancelable)
    // Unlike the error and success forms, this returns nothing, so it cannot be chained.
    this.showCancelButton(false)
}

fun SweetAlertDialog.toSuccess(msg: String) = toSuccess(msg, true, "确定" to null, null)

// 成功并给出继续按钮
fun SweetAlertDialog.toSuccess(msg: String, confirm: Pair<String, ((SweetAlertDialog) -> Unit)?>): SweetAlertDialog =
        toSuccess(msg, true, confirm, null)

fun SweetAlertDialog.toSuccess(msg: String, cancelable: Boolean = true,
                               okPair: Pair<String, ((SweetAlertDialog) -> Unit)?> = "确定" to null,
                               cancelPair: Pair<String, ((SweetAlertDialog) -> Unit)?>? = null
): SweetAlertDialog {
    this.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
    this.contentText = msg
    this.setCancelable(cancelable)
    this.setCanceledOnTouchOutside(cancelable)
    this.showConfirmButton(true)
    this.confirmText = okPair.first
    this.setConfirmClickListener(okPair.second?.let { f -> SweetAlertDialog.OnSweetClickListener { f(it) } })
    // Without cancelPair the cancel button is hidden, even if an earlier state of this dialog
    // showed it.
    if (cancelPair != null) {
        this.showCancelButton(true)
        this.cancelText = cancelPair.first
        this.setCancelClickListener(cancelPair.second?.let { f -> SweetAlertDialog.OnSweetClickListener { f(it) } })
    } else {
        this.showCancelButton(false)
    }
    return this
}
