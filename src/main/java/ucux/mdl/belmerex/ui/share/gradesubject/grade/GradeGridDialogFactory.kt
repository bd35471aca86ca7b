package ucux.mdl.belmerex.ui.share.gradesubject.grade

import android.app.AlertDialog

/**
 * Builds the grade dialog around the helper's panel: confirm hands the chosen grade to the view,
 * cancel keeps the current one.
 */
internal class GradeGridDialogFactory(private val helper: GradeEditHelper) : () -> AlertDialog {
    override fun invoke(): AlertDialog = AlertDialog.Builder(helper.ctx)
            .setTitle("选择年级")
            .setView(helper.gridPanel)
            .setPositiveButton("确定", GradeSelectClickListener(helper))
            .setNegativeButton("取消", GradeDialogCancelListener)
            .create()
}
