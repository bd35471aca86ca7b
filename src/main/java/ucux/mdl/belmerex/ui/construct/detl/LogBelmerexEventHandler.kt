/*
 * An event handler that only writes the result code and data to the debug log under the "录课" tag.
 * INSTANCE is a shared instance exposed as a static field.
 */
package ucux.mdl.belmerex.ui.construct.detl

import com.fenrovio.android.util.logD
import com.belmerex.api.BelmerexEventHandler

class LogBelmerexEventHandler: BelmerexEventHandler{
    override fun onBelmerexEventHandler(code: Int, data: Any?) {
        logD("移除本地知识元 code=$code data=$data", "录课")
    }

    companion object {
        @JvmField
        val INSTANCE: LogBelmerexEventHandler = LogBelmerexEventHandler()
    }

}
