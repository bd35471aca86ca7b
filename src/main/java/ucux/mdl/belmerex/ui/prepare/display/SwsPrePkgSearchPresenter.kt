/*
 * Pages through keyword search results for preparation packages using a server cursor. A refresh
 * always asks from cursor 0, while load-more sends the cursor saved from the previous response.
 * Each response first stores the new cursor, then renders its rows and ends the matching refresh
 * or load indicator with the hasNext flag. A failure reports the error and ends the indicator as
 * failed.
 */
package ucux.mdl.belmerex.ui.prepare.display

import rx.Subscription

import ucux.core.net.base.ApiScheduler
import ucux.entity.dns.TopViewModel
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.SwsApi
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM

open class SwsPrePkgSearchPresenter(open val view: SwsPrePkgContentListView) {
    /**
     * Zero until the first response arrives. If a refresh returns cursorID 40, the next load-more
     * requests from 40. The cursor is not tied to a keyword, so a new keyword must start with a
     * refresh.
     */
    private var cursorId = 0L

    fun requestRefreshPreparationList(keyword: String): Subscription {
        return SwsApi.getPrePkgList(keyword, 0)
                .compose(ApiScheduler())
                .subscribe(object : ApiSubscriber<TopViewModel<PrePkgDetlVM>>() {
                    override fun onNext(result: TopViewModel<PrePkgDetlVM>) {
                        // The cursor is stored before rendering, so a load-more triggered during
                        // rendering already uses the new position.
                        cursorId = result.cursorID
                        view.renderRefreshPrePkgList(result.viewModelList)
                        view.finishRefresh(true, result.hasNext)
                    }

                    override fun onError(e: Throwable?) {
                        view.showRequestError(e)
                        // On error the cursor keeps its previous value, so a later load-more
                        // retries from the same place.
                        view.finishRefresh(false)
                    }
                })
    }

    fun requestLoadPrePkgList(keyword: String): Subscription {
        return SwsApi.getPrePkgList(keyword, cursorId)
                .compose(ApiScheduler())
                .subscribe(object : ApiSubscriber<TopViewModel<PrePkgDetlVM>>() {
                    override fun onNext(result: TopViewModel<PrePkgDetlVM>) {
                        cursorId = result.cursorID
                        view.renderLoadMorePrePkgList(result.viewModelList)
                        view.finishLoadMore(true, result.hasNext)
                    }

                    override fun onError(e: Throwable?) {
                        view.showRequestError(e)
                        view.finishLoadMore(false)
                    }
                })
    }
}
