/*
 * Lesson screen told of the loaded detail, a finished delete, loading and errors.
 */
package ucux.mdl.belmerex.ui.subject.lesson

import ucux.frame.activity.base.BaseView
import ucux.mdl.belmerex.viewmodel.course.SwsCourseItemViewDetlVM

interface SwsCourseItemInfoView : BaseView {
    fun renderCourseItemDetl(data: SwsCourseItemViewDetlVM?)
    fun renderOnCourseItemDeleteSuccess()
    fun renderRequestCourseDetlError(e: Throwable?)
    fun renderRequestCourseItemDetlLoading()
}
