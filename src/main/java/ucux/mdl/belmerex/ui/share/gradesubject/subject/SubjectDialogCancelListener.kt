/*
 * Dialog button click handler with an empty body, so pressing it triggers no action.
 */
package ucux.mdl.belmerex.ui.share.gradesubject.subject

import android.content.DialogInterface

internal object SubjectDialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}
}
