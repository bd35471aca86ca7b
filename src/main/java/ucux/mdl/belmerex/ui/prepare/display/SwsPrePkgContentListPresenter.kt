/*
 * Fetches the preparation package list from SwsApi one page at a time, using a cursor, and hands
 * each page to the view. A refresh always requests cursor 0, and a load-more resumes from the
 * cursor saved by the last successful response. Both apply the current keyword and date filters.
 * Changed filters only affect the next request, so a refresh is needed to apply them from the
 * first page.
 */
package ucux.mdl.belmerex.ui.prepare.display

import java.util.Date

import rx.Subscription

import ucux.core.net.base.ApiScheduler
import ucux.entity.dns.TopViewModel
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.SwsApi
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM

/**
 *Desc  备课包列表Presenter基类
 */
open class SwsPrePkgContentListPresenter(open val view: SwsPrePkgContentListView) {
    /**
     * Paging position returned by the server; it is 0 until a response arrives.
     */
    private var cursorId: Long = 0L
    var keyword: String? = null
    protected var mSDate: Date? = null
    protected var mEDate: Date? = null

    fun setFilterDate(sDate: Date?, eDate: Date?) {
        mSDate = sDate
        mEDate = eDate
    }

    /**
     * The returned Subscription lets a caller cancel the request.
     */
    fun requestRefreshPreparationList(): Subscription {
        return SwsApi.getPrePkgList(keyword = keyword, sDate = mSDate, eDate = mEDate, cursorID = 0L)
                .compose(ApiScheduler())
                .subscribe(object : ApiSubscriber<TopViewModel<PrePkgDetlVM>>() {
                    override fun onNext(result: TopViewModel<PrePkgDetlVM>) {
                        // Example: if a refresh returns cursorID 42, the next load-more requests
                        // from 42.
                        cursorId = result.cursorID
                        view.renderRefreshPrePkgList(result.viewModelList)
                        view.finishRefresh(true, result.hasNext)
                    }

                    // On failure the cursor stays the same, so a retry asks for the same page.
                    override fun onError(e: Throwable?) {
                        view.showRequestError(e)
                        view.finishRefresh(false)
                    }
                })
    }

    fun requestLoadPrePkgList(): Subscription {
        return SwsApi.getPrePkgList(keyword = keyword, sDate = mSDate, eDate = mEDate, cursorID = cursorId)
                .compose(ApiScheduler())
                .subscribe(object : ApiSubscriber<TopViewModel<PrePkgDetlVM>>() {
                    override fun onNext(result: TopViewModel<PrePkgDetlVM>) {
                        cursorId = result.cursorID
                        view.renderLoadMorePrePkgList(result.viewModelList)
                        view.finishLoadMore(true, result.hasNext)
                    }

                    override fun onError(e: Throwable?) {
                        view.showRequestError(e)
                        // The load-more indicator is ended as failed, and the rows already shown
                        // are kept.
                        view.finishLoadMore(false)
                    }
                })
    }
}
