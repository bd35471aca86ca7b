/*
 * Dialog confirm callback that saves the draft. It hides the dialog, calls saveDraftBox, finishes
 * the activity and then shows the saved toast, in that order. A throwable from any of these steps
 * goes to ShowAlertForDraftErrorHandler instead.
 */
package ucux.app.info.send

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.app.utils.AppUtil
import ucux.frame.util.DialogUtil

internal class ShowAlertForDraftDialogAction(val activity: InfoSendBaseActivity) : (SweetAlertDialog) -> Unit
{
    override fun invoke(dialog: SweetAlertDialog)
    {
        // The handler is built before the try block, so every step inside it can be routed to the
        // handler.
        val action: (Throwable) -> Unit = ShowAlertForDraftErrorHandler(ShowAlertForDraftErrorHandler.ActionForErrorHandler(this.activity))

        try
        {
            DialogUtil.hideDialog(dialog);
            this.activity.saveDraftBox();
            this.activity.mActivity.finish()
            AppUtil.showTostMsg(this.activity.mActivity, "已保存")
        }
        catch (e: Throwable)
        {
            action.invoke(e)
        }
    }
}
