package ucux.mdl.belmerex.ui.construct.detl

import self.lucio.component.sweetdialog.SweetAlertDialog

/**
 * On dismiss, closes the share dialog and opens the publish alert for sharing.
 */
class ShareDismissHandler(private val outer: OnShareClickTask) : Function1<SweetAlertDialog, Unit> {
    override fun invoke(dialog: SweetAlertDialog) {
        //关闭询问分享提示框
        if (dialog.isShowing) dialog.dismiss()
        outer.activity.showPublishAlert(SwsMetaCoursePublishProcessDialog.PUBLISH_FOR_SHARE)
    }
}
