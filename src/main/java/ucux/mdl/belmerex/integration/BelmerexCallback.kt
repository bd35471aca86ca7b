/*
 * Turns an untyped event callback into typed results: code 0 passes the data, converted to clazz,
 * on to onSuccess, and any other code goes to onError.
 */
package ucux.mdl.belmerex.integration

import com.fenrovio.integration.converter.toObject
import com.belmerex.api.BelmerexEventHandler

abstract class BelmerexCallback<T>(val clazz: Class<T>) : BelmerexEventHandler {
    /** 列表结果(引擎回调ArrayList) */
    @Suppress("UNCHECKED_CAST")
    constructor() : this(ArrayList::class.java as Class<T>)

    /**
     * A null result is reported as error -1 with an empty message.
     */
    open fun onBelmerexResultSuccess(data: T?) { if (data != null) onSuccess(data) else onError(-1, "") }
    open fun onBelmerexResultFailed(code: Int, msg: String?) { onError(code, msg ?: "") }
    open fun onSuccess(result: T) {}
    open fun onError(code: Int, msg: String) {}
    final override fun onBelmerexEventHandler(code: Int, data: Any?) {
        if (code == 0) {
            if (data is String) {
                // String data is parsed into clazz unless clazz is String itself.
                if (clazz != data.javaClass) {
                    onBelmerexResultSuccess(data.toObject(clazz))
                } else {
                    onBelmerexResultSuccess(data as T)
                }
            } else if (data == null || clazz.isInstance(data)) {
                onBelmerexResultSuccess(data as T)
            }
        } else {
            // Non-string failure data becomes an empty message.
            onBelmerexResultFailed(code, data as? String)
        }
    }
}
