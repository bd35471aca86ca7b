/*
 * A String-typed result callback for item edits. Success is ignored, and failure shows the
 * message, or an empty one, in an alert.
 */
package ucux.mdl.belmerex.ui.construct.detl

import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.integration.BelmerexCallback

class MetaItemEditCallback(private val outer: OnMetaItemEditClickTask, superCallParam: Class<String>,
) : BelmerexCallback<String>(superCallParam) {
    override fun onBelmerexResultSuccess(data: String?) {

    }

    override fun onBelmerexResultFailed(code: Int, msg: String?) {
        try {
            AppUtil.showAlertMsg(outer.activity.mActivity, msg ?: "")
        } catch (e: Throwable) {
            // Errors from showing the alert are printed, not propagated.
            e.printStackTrace()
        }
    }
}
