/*
 * Confirm handler for the grade dialog. It passes the panel's current selection to the view, or
 * null when that selection is not a PopGradeVM.
 */
package ucux.mdl.belmerex.ui.share.gradesubject.grade

import android.content.DialogInterface
import ucux.mdl.belmerex.viewmodel.PopGradeVM

internal class GradeSelectClickListener(private val helper: GradeEditHelper) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        helper.view.onGradeDataSelected(helper.gridPanel.mSelectData as? PopGradeVM)
    }
}
