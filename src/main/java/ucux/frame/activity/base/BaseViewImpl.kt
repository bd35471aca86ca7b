/*
 * Shows loading and error feedback through a single SweetAlertDialog, created on first need and
 * reused afterwards. The first showRequestLoading builds it with AlertBuilder. Later calls switch
 * it back to loading and show it if hidden. showRequestError turns that same dialog into an error.
 */
package ucux.frame.activity.base

import android.content.Context
import self.lucio.component.sweetdialog.SweetAlertDialog
import ucux.core.mgr.AlertBuilder
import ucux.core.mgr.toError
import ucux.core.mgr.toLoading

/**
 * BaseView的默认实现：用一个SweetAlertDialog显示加载与错误
 */
class BaseViewImpl(val context: Context) : BaseView {

    var uxProgress: SweetAlertDialog? = null
        private set

    override fun showRequestLoading(msg: String) {
        val dialog = uxProgress
        if (dialog == null) {
            uxProgress = AlertBuilder.buildLoadingAlert(context, msg, true)
        } else {
            dialog.toLoading(msg)
            if (!dialog.isShowing) dialog.show()
        }
    }

    override fun hideRequestLoading() {
        // Dismisses only a showing dialog; before any dialog exists this does nothing.
        if (uxProgress?.isShowing == true) {
            uxProgress?.dismiss()
        }
    }

    override fun showRequestError(e: Throwable?) {
        // With no dialog yet, an error-type one is created and kept, so a later showRequestLoading
        // reuses it.
        val dialog = uxProgress ?: SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).also { uxProgress = it }
        dialog.toError(e)
        if (!dialog.isShowing) dialog.show()
    }
}
