/*
 * Screen told that a course was saved, with the saved course.
 */
package ucux.mdl.belmerex.ui.subject.detl

import ucux.entity.sws.course.SwsCourseEditDetl
import ucux.frame.activity.base.BaseView

interface DetlView : BaseView {
    fun onCourseSaveSuccess(data: SwsCourseEditDetl?)
}
