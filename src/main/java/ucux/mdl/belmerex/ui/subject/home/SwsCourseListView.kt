/*
 * What the course list presenter calls: one result method for a refresh and one for a load-more.
 * Finish and error calls are inherited.
 */
package ucux.mdl.belmerex.ui.subject.home

import ucux.frame.activity.base.BaseView
import ucux.mdl.belmerex.viewmodel.course.SwsCourseVM
import ucux.mdl.common.widget.refresh.RefreshLoadMoreView

interface SwsCourseListView : BaseView, RefreshLoadMoreView {
    fun renderRefreshCourseDataListResult(dataList: List<SwsCourseVM>?)
    fun renderLoadCourseDataListResult(dataList: List<SwsCourseVM>?)
}
