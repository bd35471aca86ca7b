/*
 * Turns InjectApi course calls into view updates: the fetch, delete and save methods each apply
 * apiScheduler and subscribe an ApiSubscriber whose onStart, onError and onNext route to matching
 * view methods, and they return the Subscription. Item deletion reports progress and errors
 * through the caller's SweetAlertDialog rather than the view's loading indicator.
 */
package ucux.mdl.belmerex.ui.construct.detl

import rx.Subscription

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.core.mgr.toError
import ucux.core.mgr.toLoading
import ucux.core.net.base.apiScheduler
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.InjectApi
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseDetlVM
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

public class SwsMetaCourseInfoPresenter(val view: SwsMetaCourseInfoView) {
    /**
     * Loading shows in onStart; the result, possibly null, goes to renderRequestMetaCourseResult.
     */
    public fun getMetaCourseDetl(metaCourseId: Long): Subscription =
            InjectApi.getMetaCourseDetl(metaCourseId).apiScheduler().subscribe(object : ApiSubscriber<MetaCourseDetlVM?>() {
                override fun onStart() {
                    view.renderRequestMetaCourseDetlLoading()
                }

                override fun onError(e: Throwable?) {
                    view.renderRequestMetaCourseError(e)
                }

                override fun onNext(result: MetaCourseDetlVM?) {
                    view.renderRequestMetaCourseResult(result)
                }

            })

    /**
     * On success hideRequestLoading runs before renderMetaCourseDeleteSuccess; on error only
     * showRequestError is called.
     */
    public fun removeMetaCourse(metaCourseId: Long): Subscription = InjectApi.removeMetaCourse(metaCourseId).apiScheduler().subscribe(object : ApiSubscriber<Any?>() {
        override fun onStart() {
            view.showRequestLoading("正在处理，请稍后...")
        }

        override fun onError(e: Throwable?) {
            view.showRequestError(e)
        }

        override fun onNext(result: Any?) {
            view.hideRequestLoading()
            view.renderMetaCourseDeleteSuccess()
        }
    })

    /**
     * Deletes one entry by data.MetaID and hands the same data back to the view on success.
     */
    fun removeMetaCourseItem(alert: SweetAlertDialog, metaCourseId: Long, data: MetaDetlVM): Subscription =
            InjectApi.removeMetaCourseItem(metaCourseId, data.MetaID).apiScheduler().subscribe(object : ApiSubscriber<Any?>() {

                override fun onStart() {
                    super.onStart()
                    alert.toLoading("正在处理，请稍后...")
                }

                override fun onNext(result: Any?) {
                    super.onNext(result)
                    view.renderMetaDeleteSuccess(data)
                    if (alert.isShowing) {
                        alert.dismiss()
                    }
                }

                // The error is shown in the same alert that displayed the loading state.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    alert.toError(e)
                }
            })

    /**
     * Builds the save request with 0L as the id argument without subscribing; saveMetaCourseDetl
     * does the subscribing.
     */
    fun createSaveMetaCourseDetlTask(body: MetaCourseDetlVM) =
            InjectApi.saveMetaCourseDetl(0L, body)

    fun saveMetaCourseDetl(body: MetaCourseDetlVM): Subscription =
            createSaveMetaCourseDetlTask(body).apiScheduler().subscribe(object : ApiSubscriber<MetaCourseDetlVM?>() {
                override fun onStart() {
                    view.showRequestLoading("正在保存，请稍后...")
                }

                override fun onError(e: Throwable?) {
                    view.showRequestError(e)
                }

                // The saved result is rendered before the loading indicator is hidden.
                override fun onNext(result: MetaCourseDetlVM?) {
                    view.renderSaveMetaCourseDetlSuccess(result)
                    view.hideRequestLoading()
                }
            })
}
