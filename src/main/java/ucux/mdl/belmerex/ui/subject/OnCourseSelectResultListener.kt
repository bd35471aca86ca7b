/*
 * Receives the course the user picked from a course selection.
 */
package ucux.mdl.belmerex.ui.subject

import ucux.mdl.belmerex.viewmodel.course.SwsCourseVM

interface OnCourseSelectResultListener {
    fun onCourseSelectResult(data: SwsCourseVM)
}
