/*
 * Shows engine progress for a sort save on the given dialog. The prepare message becomes its
 * content text, failure turns it into an error, and success does nothing.
 */
package ucux.mdl.belmerex.ui.construct.detl

import self.lucio.component.sweetdialog.SweetAlertDialog
import ucux.core.mgr.toError
import ucux.mdl.belmerex.integration.BelmerexMgr

class SaveSortEngineCallback(private val alert: SweetAlertDialog) : BelmerexMgr.InvokeEngineMethodCallBack {
    override fun onEngineMethodInvokePrepare(msg: String) {
        alert.setContentText(msg)
    }

    override fun onEngineMethodInvokeFailed(msg: String) {
        alert.toError(msg)
    }

    override fun onEngineMethodInvokeSuccess() {

    }
}
