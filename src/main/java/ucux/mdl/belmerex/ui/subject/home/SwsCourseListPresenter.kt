/*
 * Loads the course list a page at a time; the view sets the filter properties before it calls
 * onRefresh or onLoadMore. onRefresh always asks from cursor 0, and onLoadMore sends the cursor
 * the last successful response gave. Both save the new cursor before handing the courses and the
 * hasNext flag to the view.
 */
package ucux.mdl.belmerex.ui.subject.home

import java.util.Date

import rx.Subscription

import ucux.core.net.base.apiScheduler
import ucux.entity.dns.TopViewModel
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.SwsApi
import ucux.mdl.belmerex.viewmodel.course.SwsCourseVM

/**
 * Cursor-paged list of courses, filtered by keyword, subject, grade and date range.
 */
class SwsCourseListPresenter(val view: SwsCourseListView) {
    var keyword: String? = null
    var subjectId: Long = 0
    var gradeId: Long = 0
    var sDate: Date? = null
    var eDate: Date? = null
    /**
     * Changed only by a successful response, so a failed load-more sends the same cursor again.
     * Before any refresh it is 0, so a load-more then asks for the same page a refresh would.
     */
    private var cursorID: Long = 0

    fun onRefresh(): Subscription {
        // Cursor 0 starts from the first page whatever was loaded before.
        return SwsApi.getCourseList(keyword, subjectId, gradeId, sDate, eDate, 0L)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<TopViewModel<SwsCourseVM>>() {
                    override fun onError(e: Throwable?) {
                        view.finishRefresh(false)
                        view.showRequestError(e)
                    }

                    override fun onNext(result: TopViewModel<SwsCourseVM>) {
                        // If the server returns cursorID 120 here, the next onLoadMore sends 120.
                        cursorID = result.cursorID
                        view.renderRefreshCourseDataListResult(result.viewModelList)
                        view.finishRefresh(true, result.hasNext)
                    }
                })
    }

    fun onLoadMore(): Subscription {
        return SwsApi.getCourseList(keyword, subjectId, gradeId, sDate, eDate, cursorID)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<TopViewModel<SwsCourseVM>>() {
                    override fun onError(e: Throwable?) {
                        view.finishLoadMore(false)
                        view.showRequestError(e)
                    }

                    override fun onNext(result: TopViewModel<SwsCourseVM>) {
                        cursorID = result.cursorID
                        view.renderLoadCourseDataListResult(result.viewModelList)
                        view.finishLoadMore(true, result.hasNext)
                    }
                })
    }
}
