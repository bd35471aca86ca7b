/*
 * An engine callback whose three hooks all do nothing, used where progress and outcome are
 * ignored.
 */
package ucux.mdl.belmerex.ui.construct.detl

import ucux.mdl.belmerex.integration.BelmerexMgr

class MetaDeleteEngineCallback() : BelmerexMgr.InvokeEngineMethodCallBack{
    override fun onEngineMethodInvokePrepare(msg: String) {
    }

    override fun onEngineMethodInvokeFailed(msg: String) {
    }

    override fun onEngineMethodInvokeSuccess() {
    }
}
