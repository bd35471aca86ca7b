/*
 * Each request runs on the IO scheduler, reports back on the main thread and is added to
 * compositeSubscription. Results and errors reach the view only while it is attached. onCompleted
 * does nothing, because the single result arrives in onNext.
 */
package ucux.app.homework

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import ucux.core.util.ExceptionUtil
import ucux.entity.homework.Explain
import ucux.entity.homework.ExplainDetail
import ucux.frame.api.HomeworkApi
import ucux.frame.mvp.BasePresenter

/**
 * Homework requests for the ask screen and the feedback dialog; results go to the HomeworkMvpView.
 */
class HomeworkPresenter : BasePresenter<HomeworkMvpView>() {

    fun getFeedbackReasons() {
        compositeSubscription.add(HomeworkApi.getFeedbackReasons()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<List<HomeworkApi.Reason>>() {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable?) {
                        if (isViewAttached) mvpView.showError(ExceptionUtil.getMessage(e))
                    }

                    override fun onNext(reasons: List<HomeworkApi.Reason>?) {
                        // The reason list may be null and is passed on as it is.
                        if (isViewAttached) mvpView.renderFeedbackReasons(reasons)
                    }
                }))
    }

    /**
     * After the ask is appended the explain detail is loaded again, so the view gets it with the
     * new marks.
     */
    fun appendHomeworkAsk(pointId: Long, explains: List<Explain>) {
        // The loading message appears before the request starts and is hidden in both onNext and
        // onError.
        mvpView.showLoading("正在提交...")
        // The append's own result is ignored, and the detail is fetched only after the append
        // emits. An error from the append skips the fetch and lands in onError.
        compositeSubscription.add(HomeworkApi.appendHomeworkAsk(pointId, explains)
                .flatMap { HomeworkApi.getHomeworkExplain(pointId) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<ExplainDetail>() {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable?) {
                        // A detached view gets neither the hide call nor the error.
                        if (!isViewAttached) return
                        mvpView.hideLoading()
                        mvpView.showError(ExceptionUtil.getMessage(e))
                    }

                    override fun onNext(detail: ExplainDetail?) {
                        if (!isViewAttached) return
                        mvpView.hideLoading()
                        mvpView.renderExplainDetail(detail)
                    }
                }))
    }
}
