/*
 * Turns the course detail and course delete requests into calls on SwsCourseInfoView: loading when
 * the request starts, then the result or the error. Each method returns the Subscription so the
 * caller can end it.
 */
package ucux.mdl.belmerex.ui.subject

import rx.Subscription

import ucux.core.net.base.apiScheduler
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.api.SwsApi
import ucux.mdl.belmerex.viewmodel.course.SwsCourseViewDetlVM

class SwsCourseInfoPresenter(val view: SwsCourseInfoView) {

    fun getCourseDetl(courseId: Long): Subscription =
            SwsApi.getCourseViewDetl(courseId).apiScheduler().subscribe(object : ApiSubscriber<SwsCourseViewDetlVM?>() {
                override fun onStart() {
                    view.renderRequestDetlInfoLoading()
                }

                override fun onError(e: Throwable?) {
                    view.renderRequestDetlInfoError(e)
                }

                // The result may be null, and it is passed on as it is.
                override fun onNext(result: SwsCourseViewDetlVM?) {
                    view.renderDetlInfo(result)
                }
            })

    fun removeCourse(courseId: Long): Subscription =
            SwsApi.removeCourse(courseId).apiScheduler().subscribe(object : ApiSubscriber<Any?>() {
                override fun onStart() {
                    view.showRequestLoading("正在删除，请稍后...")
                }

                override fun onError(e: Throwable?) {
                    view.showRequestError(e)
                }

                // Loading is hidden before success is shown; on error only showRequestError is
                // called.
                override fun onNext(result: Any?) {
                    view.hideRequestLoading()
                    view.renderCourseRemoveSuccess()
                }
            })
}
