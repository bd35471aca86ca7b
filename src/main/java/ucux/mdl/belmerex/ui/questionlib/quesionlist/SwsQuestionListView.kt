/*
 * Callbacks of a question-list refresh: loading, failure, or the result, whose list may be null.
 */
package ucux.mdl.belmerex.ui.questionlib.quesionlist

import ucux.mdl.belmerex.viewmodel.quesion.QuestionVM
import ucux.mdl.common.widget.refresh.RefreshLoadMoreView

interface SwsQuestionListView : RefreshLoadMoreView {
    fun requestRefreshQuestionListLoading()
    fun requestRefreshQuestionListError(e: Throwable?)
    fun requestRefreshQuestionListResult(dataList: List<QuestionVM>?)
}
