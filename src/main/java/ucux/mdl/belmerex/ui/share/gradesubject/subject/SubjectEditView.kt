package ucux.mdl.belmerex.ui.share.gradesubject.subject

import ucux.frame.activity.base.BaseView
import ucux.mdl.belmerex.viewmodel.SubjectVM

/**
 * A screen that lets the user pick a subject; null when none was picked.
 */
interface SubjectEditView : BaseView {
    fun onSubjectDataSelected(data: SubjectVM?)
}
