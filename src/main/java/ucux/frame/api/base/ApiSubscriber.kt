/*
 * Base RxJava subscriber that can hold one loading dialog: asShowLoading creates it, and the error
 * and hide methods act on that dialog. Subclasses override the empty callbacks.
 */
package ucux.frame.api.base

import android.content.Context

import rx.Subscriber

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.frame.util.AppUtil
import ucux.frame.util.DialogUtil

abstract class ApiSubscriber<T : Any?>() : Subscriber<T>() {

    var dialog: SweetAlertDialog? = null
        private set

    fun asShowLoading(ctx: Context, msg: String) {
        dialog = AppUtil.showLoading(ctx, msg)
    }

    fun asToErrorDialog(e: Throwable?) {
        // This does nothing when asShowLoading was never called, because dialog stays null.
        dialog?.run {
            AppUtil.toError(this, e)
        }
    }

    fun asToErrorDialog(msg: String) {
        dialog?.run {
            AppUtil.toError(this, msg)
        }
    }

    fun asHideDialog() {
        DialogUtil.hideDialog(dialog)
    }

    override fun onCompleted() {
    }

    override fun onNext(result: T) {
    }

    override fun onError(e: Throwable?) {
        e?.run { printStackTrace() }
    }

}
