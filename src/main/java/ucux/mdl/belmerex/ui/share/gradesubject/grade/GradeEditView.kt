package ucux.mdl.belmerex.ui.share.gradesubject.grade

import ucux.frame.activity.base.BaseView
import ucux.mdl.belmerex.viewmodel.PopGradeVM

/**
 * A screen that lets the user pick a grade; null when none was picked.
 */
interface GradeEditView : BaseView {
    fun onGradeDataSelected(data: PopGradeVM?)
}
