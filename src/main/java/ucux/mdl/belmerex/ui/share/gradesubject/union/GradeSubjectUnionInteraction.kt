/*
 * Tells the host the chosen grade and subject; either may be null.
 */
package ucux.mdl.belmerex.ui.share.gradesubject.union

import ucux.mdl.belmerex.viewmodel.PopGradeVM
import ucux.mdl.belmerex.viewmodel.SubjectVM

interface GradeSubjectUnionInteraction {
    fun onGradeSubjectSelect(grade: PopGradeVM?, subject: SubjectVM?)
}
