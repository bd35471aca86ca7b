/*
 * Loads project package details through SwsApi on apiScheduler and forwards each subscriber event
 * to the view. onStart shows loading, onError shows the failure, and onNext renders the result,
 * which may be null. The Subscription is returned to the caller.
 */
package ucux.mdl.belmerex.ui.projpkg.detl

import rx.Subscription

import ucux.core.net.base.apiScheduler
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.SwsApi
import ucux.mdl.belmerex.viewmodel.projpkg.ProjPkgDetlVM

/**
 * 课程详情Presenter
 */
class SwsProjPkgDetlPresenter(val view: SwsProjPkgDetlView) {
    // 获取课程详情
    fun getCourseDetl(projPkgID: Long): Subscription {
        return SwsApi.getProjPkgDetl(projPkgID).apiScheduler().subscribe(object : ApiSubscriber<ProjPkgDetlVM?>() {
            override fun onStart() {
                view.renderRequestDetlInfoLoading()
            }

            override fun onError(e: Throwable?) {
                view.renderRequestDetlInfoError(e)
            }

            override fun onNext(result: ProjPkgDetlVM?) {
                view.renderDetlInfo(result)
            }
        })
    }

}
