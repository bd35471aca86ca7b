package ucux.mdl.belmerex.ui.construct.detl

import ucux.mdl.belmerex.integration.model.SwsPublishState
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseDetlVM

interface SwsMetaCoursePublishListener {
    fun onPublishError(localId: String, status: Int, msg: String)
    fun onPublishProcess(localId: String, process: Float)
    fun onPublishSuccess(localId: String, data: SwsPublishState?)
    fun onSyncServerError(e: Throwable?)
    fun onSyncServerSuccess(data: MetaCourseDetlVM?)
}
