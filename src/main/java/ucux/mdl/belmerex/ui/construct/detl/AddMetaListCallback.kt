/*
 * Reports engine calls that add knowledge lists. Only failure acts: it turns the given dialog into
 * an error, with the message after "添加失败:".
 */
package ucux.mdl.belmerex.ui.construct.detl

import self.lucio.component.sweetdialog.SweetAlertDialog
import ucux.core.mgr.toError
import ucux.mdl.belmerex.integration.BelmerexMgr

class AddMetaListCallback(private val alert: SweetAlertDialog) : BelmerexMgr.InvokeEngineMethodCallBack {
    override fun onEngineMethodInvokePrepare(msg: String) {

    }

    override fun onEngineMethodInvokeFailed(msg: String) {
        alert.toError("添加失败:${msg}")
    }

    override fun onEngineMethodInvokeSuccess() {

    }
}
