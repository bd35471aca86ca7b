/*
 * Drives a paged grid view, with the filter fields set by the caller. onRefresh reloads from the
 * start, and onLoadMore continues from the cursor returned by the last successful page. Both
 * report results and errors to the view, and both return the Subscription so the caller can cancel
 * the request.
 */
package ucux.mdl.belmerex.ui.construct.home

import java.util.Date

import rx.Subscription

import ucux.core.net.base.apiScheduler
import ucux.entity.dns.TopViewModel
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.InjectApi
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseVM

/**
 * Cursor-paged list of the user's micro-lessons, filtered by keyword and date range.
 */
class SwsMetaCourseListGridPresenter(val view: SwsMetaCourseListGridView) {
    var keyword: String? = null
    var sDate: Date? = null
    var eDate: Date? = null
    /**
     * Shared by both loads, and a failed request leaves it unchanged. For example, after a refresh
     * returns cursorID 42, a failed load-more retries from 42.
     */
    private var cursorID: Long = 0

    fun onRefresh(): Subscription {
        return InjectApi.getMetaCourseList(keyword, sDate, eDate, 0L)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<TopViewModel<MetaCourseVM>>() {
                    override fun onError(e: Throwable?) {
                        view.finishRefresh(false)
                        view.showRequestError(e)
                    }

                    override fun onNext(result: TopViewModel<MetaCourseVM>) {
                        cursorID = result.cursorID
                        view.renderRefreshMetaCourseListResult(result.viewModelList)
                        view.finishRefresh(true, result.hasNext)
                    }
                })
    }

    /**
     * Changing keyword or dates without calling onRefresh first would page the new filter from the
     * old cursor.
     */
    fun onLoadMore(): Subscription {
        return InjectApi.getMetaCourseList(keyword, sDate, eDate, cursorID)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<TopViewModel<MetaCourseVM>>() {
                    override fun onError(e: Throwable?) {
                        view.finishLoadMore(false)
                        view.showRequestError(e)
                    }

                    override fun onNext(result: TopViewModel<MetaCourseVM>) {
                        cursorID = result.cursorID
                        view.renderLoadMetaCourseListResult(result.viewModelList)
                        view.finishLoadMore(true, result.hasNext)
                    }
                })
    }
}
