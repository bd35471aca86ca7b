package ucux.mdl.belmerex.ui.construct.detl

import self.lucio.component.sweetdialog.SweetAlertDialog

/**
 * On dismiss, closes the dialog and opens the publish alert for adding to a course.
 */
class PublishDismissHandler(private val outer: OnPublishClickTask) : Function1<SweetAlertDialog, Unit> {
    override fun invoke(t: SweetAlertDialog) {
        //关闭提示框
        if (t.isShowing) t.dismiss()
        outer.activity.showPublishAlert(SwsMetaCoursePublishProcessDialog.PUBLISH_FOR_COURSE)
    }
}
