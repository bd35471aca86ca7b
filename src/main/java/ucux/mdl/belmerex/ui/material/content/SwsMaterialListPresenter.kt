/*
 * Loads a paged list of materials through SwsCommonApi and hands each page to the view. Both
 * requests read the presenter's filter fields when they are called, so callers set those fields
 * first. A refresh always asks for cursor 0 and then stores the returned cursorID. Load-more sends
 * that stored cursor, so paging continues from whatever the last successful request returned.
 */
package ucux.mdl.belmerex.ui.material.content

import rx.Subscription
import ucux.core.net.base.apiScheduler
import ucux.entity.dns.TopViewModel
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.SwsCommonApi
import ucux.mdl.belmerex.viewmodel.common.MaterialVM

class SwsMaterialListPresenter(val view: SwsMaterialListView, var subjectId: Long, var popGradeId: Long) {
    var sourceType = 1
    var keyword : String? = null

    /**
     * Paging position from the last successful response. It changes only in onNext, so a failed
     * request leaves it unchanged.
     */
    private var cursorId: Long = 0L
    var chapterIDs: List<Long>? = null
    var knowledgeIDs: List<Long>? = null
    var resTypes: List<Long>? = null
    var isAsc: Boolean = false
    var sortBy: Int = 1


    fun requestRefreshPreparationList(): Subscription {
        // Cursor 0L starts the list over, whatever cursorId currently holds.
        return apiScheduler(SwsCommonApi.getMaterialList(keyword, subjectId, popGradeId, sourceType,
                chapterIDs, knowledgeIDs, resTypes, 0L, isAsc, sortBy))
                .subscribe(object : ApiSubscriber<TopViewModel<MaterialVM>>(){
                    override fun onNext(result: TopViewModel<MaterialVM>) {
                        cursorId = result.cursorID
                        // Stamps the presenter's current sourceType onto every returned item. A
                        // null list is skipped here and reaches the view as null.
                        result.viewModelList?.forEach { it.sourceType = sourceType }
                        view.renderRefreshMaterialList(result.viewModelList)
                        view.finishRefresh(true, result.hasNext)
                    }

                    override fun onError(e: Throwable?) {
                        view.renderRequestMaterialListError(e)
                        view.finishRefresh(false)
                    }
                })
    }

    fun requestLoadPrePkgList(): Subscription {
        // Differs from refresh only in sending the stored cursorId and in the view callbacks it
        // reports to.
        return apiScheduler(SwsCommonApi.getMaterialList(keyword, subjectId, popGradeId, sourceType,
                chapterIDs, knowledgeIDs, resTypes, cursorId, isAsc, sortBy))
                .subscribe(object : ApiSubscriber<TopViewModel<MaterialVM>>(){
                    override fun onNext(result: TopViewModel<MaterialVM>) {
                        cursorId = result.cursorID
                        result.viewModelList?.forEach { it.sourceType = sourceType }
                        view.renderLoadMoreMaterialList(result.viewModelList)
                        view.finishLoadMore(true, result.hasNext)
                    }

                    override fun onError(e: Throwable?) {
                        view.renderRequestMaterialListError(e)
                        view.finishLoadMore(false)
                    }
                })
    }
}
