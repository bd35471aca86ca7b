/*
 * Requests the textbook list for a subject and grade and reports the outcome to a TextBookView. On
 * success the result is rendered and the refresh is finished as successful. On error the error is
 * forwarded and the refresh is finished as failed.
 */
package ucux.mdl.belmerex.ui.share.chapter.book.view

import rx.Subscription
import ucux.core.net.base.apiScheduler
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.SwsCommonApi
import ucux.mdl.belmerex.viewmodel.common.TextBook

class TextBookPresenter(val view: TextBookView) {
    fun getTextBookList(subjectID: Long, popGradeID: Long): Subscription {
        // The returned Subscription can be used to cancel the request.
        return SwsCommonApi.getTextBookList(subjectID, popGradeID, 1)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<List<TextBook>?>() {
                    override fun onError(e: Throwable?) {
                        view.renderRequestTextBookListError(e)
                        view.renderRequestTextBookListFinish(false)
                    }

                    override fun onNext(result: List<TextBook>?) {
                        view.renderRequestTextBookListResult(result)
                        view.renderRequestTextBookListFinish(true)
                    }
                })
    }
}
