package ucux.mdl.belmerex.viewmodel.common

import ucux.mdl.belmerex.viewmodel.PopGradeVM
import ucux.mdl.belmerex.viewmodel.SubjectVM

/**
 * Every subject and every grade, fetched together for the grade-and-subject picker.
 */
class SubjectPopGradeUnion {
    var SubjectList: List<SubjectVM>? = null
    var PopGradeList: List<PopGradeVM>? = null
}
