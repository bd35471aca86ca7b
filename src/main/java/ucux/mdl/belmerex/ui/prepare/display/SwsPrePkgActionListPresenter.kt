/*
 * Confirms a package deletion with a dialog, then calls the remove API and reuses that same dialog
 * to show loading, error and dismissal. The view is told to drop the item only when the request
 * emits a result.
 */
package ucux.mdl.belmerex.ui.prepare.display

import android.content.Context

import rx.Subscription

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.core.mgr.AlertBuilder
import ucux.core.mgr.toError
import ucux.core.mgr.toLoading
import ucux.core.net.base.ApiScheduler
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.SwsApi
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM

class SwsPrePkgActionListPresenter(override val view: SwsPrePkgActionListView) : SwsPrePkgContentListPresenter(view){

    /**
     * The confirm action passes its own dialog on, so the request can show its progress in that
     * dialog.
     */
    fun alertDeletePreparationPkg(ctx : Context, data : PrePkgDetlVM){
        AlertBuilder.buildAlert(ctx, "确定删除备课包\"${data.PrePkgName}\"?", null,
                "确定" to { dialog ->
                        requestDeletePreparation(data, dialog)
                }, null, false, false, true
        )
    }

    /**
     * The order is onStart, which sets loading, then onNext, which removes the item from the view,
     * then onCompleted, which dismisses the dialog. onError instead leaves the dialog open in its
     * error state.
     */
    private fun requestDeletePreparation(data : PrePkgDetlVM, dialog : SweetAlertDialog) : Subscription {
        return SwsApi.removePrePkg(data.PrePkgID)
                .compose(ApiScheduler())
                .subscribe(object : ApiSubscriber<Any?>(){
                    override fun onNext(result: Any?) {
                        view.renderOnPreparationDelete(data)
                    }

                    override fun onCompleted() {
                        if(dialog.isShowing) dialog.dismiss()
                    }

                    override fun onError(e: Throwable?) {
                        dialog.toError(e)
                    }

                    override fun onStart() {
                        dialog.toLoading("正在删除，请稍后...")
                    }
                })
    }
}
