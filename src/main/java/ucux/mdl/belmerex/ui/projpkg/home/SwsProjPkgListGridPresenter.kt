/*
 * Holds the list filters (keyword, subject, date range) and the paging cursor, sends list requests
 * through SwsApi and reports the results to the view. Both requests run through apiScheduler and
 * then follow the same order. On success they store the returned cursor, hand the list to the view
 * and close the refresh or load indicator with hasNext. On error they close the indicator as
 * failed and show the error. The filters are read when a request starts, so set them before
 * calling onRefresh; the returned Subscription lets the caller cancel the request.
 */
package ucux.mdl.belmerex.ui.projpkg.home

import java.util.Date

import rx.Subscription

import ucux.core.net.base.apiScheduler
import ucux.entity.dns.TopViewModel
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.SwsApi
import ucux.mdl.belmerex.viewmodel.projpkg.ProjPkgVM

class SwsProjPkgListGridPresenter constructor(val view: SwsProjPkgListGridView) {
    var keyword: String? = null
    var subjectID: Long = 0
    var sDate: Date? = null
    var eDate: Date? = null
    /**
     * Cursor returned by the last successful response, and 0 until then. onLoadMore sends it to
     * get the next page.
     */
    var cursorID: Long = 0

    fun onRefresh(): Subscription {
        // Sends cursor 0, so a refresh after paging starts from the first page, not from the
        // last cursor.
        return SwsApi.getProjPkgList(keyword, subjectID, sDate, eDate, 0L)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<TopViewModel<ProjPkgVM>>() {
                    override fun onError(e: Throwable?) {
                        view.finishRefresh(false)
                        view.showRequestError(e)
                    }

                    override fun onNext(result: TopViewModel<ProjPkgVM>) {
                        this@SwsProjPkgListGridPresenter.cursorID = result.cursorID
                        view.renderRefreshProjPkgListResult(result.viewModelList)
                        view.finishRefresh(true, result.hasNext)
                    }
                })
    }

    /**
     * If no refresh has succeeded yet, cursorID is still 0, so this asks for the first page and
     * the view appends it.
     */
    fun onLoadMore(): Subscription {
        return SwsApi.getProjPkgList(keyword, subjectID, sDate, eDate, cursorID)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<TopViewModel<ProjPkgVM>>() {
                    // The cursor is left unchanged on failure, so a retry asks for the same page
                    // again.
                    override fun onError(e: Throwable?) {
                        view.finishLoadMore(false)
                        view.showRequestError(e)
                    }

                    override fun onNext(result: TopViewModel<ProjPkgVM>) {
                        this@SwsProjPkgListGridPresenter.cursorID = result.cursorID
                        view.renderLoadProjPkgListResult(result.viewModelList)
                        view.finishLoadMore(true, result.hasNext)
                    }
                })
    }

}
