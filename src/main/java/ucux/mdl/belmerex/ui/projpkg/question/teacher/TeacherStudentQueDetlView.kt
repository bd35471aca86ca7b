/*
 * Student answer list with separate result and error callbacks for a refresh and for a load. The
 * `out` lists accept any subtype of ProjPkgQueCommit.
 */
package ucux.mdl.belmerex.ui.projpkg.question.teacher

import ucux.entity.sws.projpkg.ProjPkgQueCommit
import ucux.mdl.common.widget.refresh.RefreshLoadMoreView

interface TeacherStudentQueDetlView : RefreshLoadMoreView {
    fun onTeacherStudentQueDetlLoadError(e: Throwable?)
    fun onTeacherStudentQueDetlLoadResult(list: MutableList<out ProjPkgQueCommit>?)
    fun onTeacherStudentQueDetlRefreshError(e: Throwable?)
    fun onTeacherStudentQueDetlRefreshResult(list: MutableList<out ProjPkgQueCommit>?)
}
