package ucux.mdl.belmerex.ui.share.gradesubject.subject

import android.app.AlertDialog

/**
 * Builds the subject dialog around the helper's panel: confirm hands the chosen subject to the
 * view, cancel keeps the current one.
 */
internal class SubjectDialogFactory(private val helper: SubjectEditHelper) : () -> AlertDialog {
    override fun invoke(): AlertDialog = AlertDialog.Builder(helper.ctx)
            .setTitle("选择科目")
            .setView(helper.subjectPanel)
            .setPositiveButton("确定", SubjectSelectClickListener(helper))
            .setNegativeButton("取消", SubjectDialogCancelListener)
            .create()
}
