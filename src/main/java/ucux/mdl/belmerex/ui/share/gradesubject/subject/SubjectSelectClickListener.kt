/*
 * Confirm handler for the subject dialog. It sends the panel's selected item to the view, or null
 * when that item is not a SubjectVM.
 */
package ucux.mdl.belmerex.ui.share.gradesubject.subject

import android.content.DialogInterface
import ucux.mdl.belmerex.viewmodel.SubjectVM

internal class SubjectSelectClickListener(private val helper: SubjectEditHelper) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        helper.view.onSubjectDataSelected(helper.subjectPanel.mSelectData as? SubjectVM)
    }
}
