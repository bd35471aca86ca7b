/*
 * Sends a package to SwsApi.savePrePkgDetl on the API scheduler and reports each stage to the
 * view. At the start it shows a loading message. On error the view gets showRequestError. On a
 * result it hides the loading, then calls onPrePkgSaveSuccess with the possibly null package. The
 * Subscription is returned to the caller.
 */
package ucux.mdl.belmerex.ui.prepare.edit

import rx.Subscription

import ucux.core.net.base.apiScheduler
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.SwsApi
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM

class SwsPrePkgInfoEditPresenter(val view: SwsPrePkgInfoEditView) {

    fun savePrePkgDetl(body: PrePkgDetlVM): Subscription =
            SwsApi.savePrePkgDetl(body).apiScheduler().subscribe(object : ApiSubscriber<PrePkgDetlVM?>() {
                override fun onStart() {
                    view.showRequestLoading("正在保存，请稍后...")
                }

                override fun onError(e: Throwable?) {
                    view.showRequestError(e)
                }

                override fun onNext(result: PrePkgDetlVM?) {
                    view.hideRequestLoading()
                    view.onPrePkgSaveSuccess(result)
                }
            })
}
