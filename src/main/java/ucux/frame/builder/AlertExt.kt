/*
 * Extension functions that turn one existing SweetAlertDialog into an error, progress or success
 * state in place, so the same dialog can go from loading to a result. Each call changes that
 * dialog through its setters. The error and success versions return it so calls can be chained.
 * The Throwable version of toError turns the error into a friendly message and hands it to the
 * string version.
 */
package ucux.frame.builder

import easy.kotlin.orDefaultWhenNullOrEmpty

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.frame.app.getFriendlyMessage

/**
 * Can be called on a null or hidden dialog; it dismisses only a dialog that is showing.
 */
fun SweetAlertDialog?.tryHide() {
    if (null != this && this.isShowing) {
        this.dismiss()
    }
}


fun SweetAlertDialog.toError(
    e: Throwable?, cancelable: Boolean = true, okPair: Pair<String, ((SweetAlertDialog) -> Unit)?> = Pair("确定", null)
): SweetAlertDialog {
    // If the throwable is null, or its friendly message is null or empty, the dialog shows the
    // fallback text instead.
    return this.toError(e?.getFriendlyMessage().orDefaultWhenNullOrEmpty("未知信息"), cancelable, okPair)
}

fun SweetAlertDialog.toError(
    msg: String,
    cancelable: Boolean = true,
    okPair: Pair<String, ((SweetAlertDialog) -> Unit)?> = Pair("确定", null)
): SweetAlertDialog {
    // error alert type
    changeAlertType(SweetAlertDialog.ERROR_TYPE)
    this.setContentText(msg)
    this.setCancelable(cancelable)
    // The one flag controls both back-key cancel and cancel on an outside touch.
    this.setCanceledOnTouchOutside(cancelable)
    this.setConfirmText(okPair.first)
    // When okPair carries no callback, a null listener is passed to the dialog.
    this.setConfirmClickListener(okPair.second?.let { f -> SweetAlertDialog.OnSweetClickListener { d -> f(d) } })
    // Hides any cancel button that an earlier toSuccess call with a cancelPair may have shown.
    this.showCancelButton(false)
    return this
}

fun SweetAlertDialog.toLoading(msg: String) {
    // progress alert type
    changeAlertType(SweetAlertDialog.PROGRESS_TYPE)
    this.setContentText(msg)
    this.showCancelButton(false)
}

fun SweetAlertDialog.toSuccess(msg: String): SweetAlertDialog {
    // Uses the defaults: cancelable, confirm text "确定", no confirm callback and no cancel pair.
    return this.toSuccess(msg, true, Pair("确定", null), null)
}

fun SweetAlertDialog.toSuccess(
    msg: String, cancelable: Boolean = true,
    okPair: Pair<String, ((SweetAlertDialog) -> Unit)?> = Pair("确定", null),
    cancelPair: Pair<String, ((SweetAlertDialog) -> Unit)?>? = null
): SweetAlertDialog {
    // success alert type
    changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
    this.setContentText(msg)
    this.setCancelable(cancelable)
    this.setCanceledOnTouchOutside(cancelable)
    this.setConfirmText(okPair.first)
    this.setConfirmClickListener(okPair.second?.let { f -> SweetAlertDialog.OnSweetClickListener { d -> f(d) } })
    // Cancel text and listener are set only when cancelPair is given; otherwise the dialog keeps
    // whatever cancel settings it had before.
    if (cancelPair != null) {
        this.setCancelText(cancelPair.first)
        this.setCancelClickListener(cancelPair.second?.let { f -> SweetAlertDialog.OnSweetClickListener { d -> f(d) } })
    }
    return this
}
