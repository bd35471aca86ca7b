/*
 * Presenter that loads the assistant list for the stored subject and grade and reports loading,
 * error and result to its view. The ids start at 0, so updateSubjectAndGradeId must be called
 * before getTbkAssistants to query the intended pair.
 */
package ucux.mdl.belmerex.ui.questionlib.tbkassistant

import ucux.core.net.base.apiScheduler
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.SwsCommonApi
import ucux.mdl.belmerex.viewmodel.common.TbkAssistantBriefVM

import rx.Subscription

class TbkAssistantGridPresenter(val view: TbkAssistantGridView) {

    private var subjectId: Long = 0
    private var gradeId: Long = 0

    fun updateSubjectAndGradeId(subjectId: Long, gradeId: Long) {
        this.subjectId = subjectId
        this.gradeId = gradeId
    }

    fun getTbkAssistants(): Subscription {
        // The response is flattened into one list: the Default item, flagged isDefault, comes
        // first, followed by Others. A null response yields an empty list, and Default A with
        // Others [B, C] gives [A, B, C].
        val observable = SwsCommonApi.getTbkAssistants(subjectId, gradeId).map {
            val result = mutableListOf<TbkAssistantBriefVM>()
            it?.let {
                it.Default?.let {
                    it.isDefault = true
                    result.add(it)
                }
                if (it.Others != null && !it.Others.isEmpty()) {
                    result.addAll(it.Others)
                }
            }
            return@map result
        }

        return observable.apiScheduler()
                .subscribe(object : ApiSubscriber<MutableList<TbkAssistantBriefVM>>() {

                    override fun onStart() {
                        super.onStart()
                        // The loading state is shown as soon as the subscription starts, before
                        // any response arrives.
                        view.requestTbkAssistantListLoading()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        view.requestTbkAssistantListError(e)
                    }

                    override fun onNext(result: MutableList<TbkAssistantBriefVM>) {
                        super.onNext(result)
                        view.requestTbkAssistantListResult(result)
                    }
                })
    }
}
