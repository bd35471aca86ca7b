/*
 * Loads a paged list of questions filtered by keyword, chapter ids and knowledge-point ids, and
 * reports each stage to SwsQuestionListView. refresh asks for the first page with cursor 0, while
 * loadMore sends back the cursor returned by the last successful page. Both read the filter fields
 * at call time, so they must be set before calling refresh. Each method returns its Subscription
 * for the caller to manage.
 */
package ucux.mdl.belmerex.ui.questionlib.quesionlist

import rx.Subscription

import ucux.core.net.base.apiScheduler
import ucux.entity.dns.TopViewModel
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.SwsCommonApi
import ucux.mdl.belmerex.viewmodel.quesion.QuestionVM

class SwsQuestionListPresenter(val view: SwsQuestionListView) {

    /**
     * 分页游标
     */
    private var cursorId: Long = 0

    /**
     * 关键字
     */
    var keyword: String? = null

    /**
     * 章节
     */
    var chapterIDs: LongArray? = null

    /**
     * 知识点
     */
    var knowledgeIDs: LongArray? = null

    /**
     * Always starts from cursor 0. A success replaces the stored cursor; for example, a returned
     * cursorID of 40 makes the next loadMore request from 40.
     */
    fun refresh(): Subscription {
        return SwsCommonApi.getQuestionList(0, keyword, chapterIDs, knowledgeIDs).apiScheduler().subscribe(object : ApiSubscriber<TopViewModel<QuestionVM>>() {
            override fun onError(e: Throwable?) {
                super.onError(e)
                view.finishRefresh(false)
                view.requestRefreshQuestionListError(e)
            }

            override fun onNext(result: TopViewModel<QuestionVM>) {
                super.onNext(result)
                cursorId = result.cursorID
                view.requestRefreshQuestionListResult(result.viewModelList)
                view.finishRefresh(true, result.hasNext)
            }

            override fun onStart() {
                super.onStart()
                view.requestRefreshQuestionListLoading()
            }
        })
    }

    /**
     * On error the cursor is left unchanged, so calling again re-requests the same page. Success
     * and error reuse the refresh callbacks and differ only in calling finishLoadMore.
     */
    fun loadMore(): Subscription {
        return SwsCommonApi.getQuestionList(cursorId, keyword, chapterIDs, knowledgeIDs).apiScheduler().subscribe(object : ApiSubscriber<TopViewModel<QuestionVM>>() {
            override fun onError(e: Throwable?) {
                super.onError(e)
                view.finishLoadMore(false)
                view.requestRefreshQuestionListError(e)
            }

            override fun onNext(result: TopViewModel<QuestionVM>) {
                super.onNext(result)
                cursorId = result.cursorID
                view.requestRefreshQuestionListResult(result.viewModelList)
                view.finishLoadMore(true, result.hasNext)
            }

            override fun onStart() {
                super.onStart()
                view.requestRefreshQuestionListLoading()
            }
        })
    }
}
