/*
 * Function object for draft-save failures. invoke forwards the throwable to ActionForErrorHandler,
 * which finishes the activity and shows a toast with the ExceptionUtil message appended to the
 * failure text.
 */
package ucux.app.info.send

import ucux.app.utils.AppUtil
import ucux.core.util.ExceptionUtil

internal class ShowAlertForDraftErrorHandler(private val action: ActionForErrorHandler) : (Throwable) -> Unit
{
    internal class ActionForErrorHandler(val activity: InfoSendBaseActivity)
    {
        fun action(e: Throwable)
        {
            activity.mActivity.finish()
            AppUtil.showTostMsg(activity.mActivity, "保存草稿失败：" + ExceptionUtil.getMessage(e))
        }
    }

    override fun invoke(t: Throwable)
    {
        action.action(t)
    }
}
