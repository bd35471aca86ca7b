/*
 * Dialog button click handler that takes no action when pressed.
 */
package ucux.mdl.belmerex.ui.share.gradesubject.grade

import android.content.DialogInterface

internal object GradeDialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
    }
}
