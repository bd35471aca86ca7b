/*
 * Drives the course item screen. Each method starts a request through the api objects. The two
 * subscribing methods send loading, result and error callbacks to the view and return the
 * Subscription, so the caller owns cancelling it. The save method only builds its Observable and
 * leaves subscribing to the caller.
 */
package ucux.mdl.belmerex.ui.subject.lesson

import rx.Observable
import rx.Subscription

import ucux.core.net.base.apiScheduler
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.InjectApi
import ucux.mdl.belmerex.api.SwsApi
import ucux.mdl.belmerex.viewmodel.course.SwsCourseItemViewDetlVM
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseDetlVM

class SwsCourseItemInfoPresenter(val view: SwsCourseItemInfoView){


    /**
     * Nothing is sent until subscribe. onStart shows the loading state first, then onNext renders
     * the result or onError hands the throwable on. The result is nullable, so the view must
     * accept null detail.
     */
    fun getCourseItemDetl(courseId: Long): Subscription
    {
        return SwsApi.getCourseItemViewDetl(courseId)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<SwsCourseItemViewDetlVM?>() {
                    override fun onError(e: Throwable?) {
                        view.renderRequestCourseDetlError(e)
                    }

                    override fun onNext(result: SwsCourseItemViewDetlVM?) {
                        view.renderCourseItemDetl(result)
                    }

                    override fun onStart() {
                        view.renderRequestCourseItemDetlLoading()
                    }
                })

    }

    fun removeCourseItem(courseItemId: Long): Subscription
    {
        return SwsApi.removeCourseItem(courseItemId)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<Any?>() {
                    override fun onError(e: Throwable?) {
                        view.showRequestError(e)
                    }

                    // The view learns of the deletion before the loading indicator is hidden. The
                    // error path only calls showRequestError.
                    override fun onNext(result: Any?) {
                        view.renderOnCourseItemDeleteSuccess()
                        view.hideRequestLoading()
                    }

                    override fun onStart() {
                        view.showRequestLoading("正在处理,请稍后...")
                    }
                })

    }

    /**
     * Returns the save request without subscribing, so nothing reaches the server until the caller
     * subscribes. Note that the api takes the id first and the body second.
     */
    fun createSaveMetaCourseDetlTask(body:MetaCourseDetlVM, courseItemId : Long) : Observable<MetaCourseDetlVM>
    {
        return InjectApi.saveMetaCourseDetl(courseItemId, body)
    }
}
