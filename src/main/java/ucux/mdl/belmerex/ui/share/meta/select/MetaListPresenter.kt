/*
 * Loads pages of meta data from InjectApi, filtered by the open flag, the selected knowledge IDs
 * and a keyword, and passes each page to a MetaListView. onRefresh always asks for cursor 0.
 * onLoadMore continues from the cursorId saved by the last successful response of either call, so
 * a load-more must come after a refresh. setSelectKnowledgeList only changes the filter and
 * reports whether it differs; the caller decides whether to refresh.
 */
package ucux.mdl.belmerex.ui.share.meta.select

import com.fenrovio.util.contentEquals
import rx.Subscription
import ucux.core.net.base.apiScheduler
import ucux.entity.dns.TopViewModel
import ucux.entity.sws.common.Knowledge
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.InjectApi
import ucux.mdl.belmerex.ui.share.meta.MetaListView
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

class MetaListPresenter(val view: MetaListView,
                        var isOpen: Boolean,
                        var keyWord: String? = null) {
    /**
     * Kept as a copy of the list that was passed in, so later changes to the caller's list leave
     * the filter unchanged.
     */
    private var mSelectKnowledges: List<Knowledge>? = null
    /**
     * Paging position from the server; it starts at 0, the same value onRefresh sends for the
     * first page.
     */
    private var cursorId: Long = 0L

    private val knowledgeIds: List<Long>?
        get() = mSelectKnowledges?.map { it.KnowledgeID }

    /**
     * @return if changed return true, else return false
     */
    fun setSelectKnowledgeList(data: List<Knowledge>?): Boolean {
        // Copies only when contentEquals reports a difference, so passing an equal list returns
        // false and no refresh follows.
        val changed =  !mSelectKnowledges.contentEquals(data)
        if (changed){
            this.mSelectKnowledges = data?.toList()
        }
        return changed
    }

    /**
     * Returns the Subscription so the owner can cancel the request; on success the next load-more
     * continues from the new cursorId.
     */
    fun onRefresh(): Subscription = InjectApi.getMetaList(isOpen, knowledgeIds, keyWord, null, null, 0)
            .apiScheduler()
            .subscribe(object : ApiSubscriber<TopViewModel<MetaDetlVM>>() {
                override fun onNext(result: TopViewModel<MetaDetlVM>) {
                    cursorId = result.cursorID
                    view.onRefreshResult(result.viewModelList)
                    view.finishRefresh(true, result.hasNext)
                }

                override fun onError(e: Throwable?) {
                    view.finishRefresh(false)
                    view.showRequestError(e)
                }
            })

    fun onLoadMore(): Subscription =  InjectApi.getMetaList(isOpen, knowledgeIds, keyWord, null, null, cursorId)
            .apiScheduler()
            .subscribe(object : ApiSubscriber<TopViewModel<MetaDetlVM>>() {
                override fun onNext(result: TopViewModel<MetaDetlVM>) {
                    cursorId = result.cursorID
                    view.onLoadMoreResult(result.viewModelList)
                    view.finishLoadMore(true, result.hasNext)
                }

                override fun onError(e: Throwable?) {
                    view.finishLoadMore(false)
                    view.showRequestError(e)
                }
            })

}
