package ucux.mdl.belmerex.ui.subject

import ucux.frame.activity.base.BaseView
import ucux.mdl.belmerex.viewmodel.course.SwsCourseItemVM
import ucux.mdl.belmerex.viewmodel.course.SwsCourseViewDetlVM

/**
 * The course screen: its details, and the lessons its catalogue tab lists and opens.
 */
interface SwsCourseInfoView : BaseView {
    fun renderRequestDetlInfoLoading()
    fun renderRequestDetlInfoError(e: Throwable?)
    fun renderDetlInfo(data: SwsCourseViewDetlVM?)
    fun renderCourseRemoveSuccess()
    fun getCourseItemList(): MutableList<SwsCourseItemVM>?
    fun onCourseItemClick(data: SwsCourseItemVM)
}
