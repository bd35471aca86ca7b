/*
 * Receives a publish's progress, its success with the upload state, or its error, each tagged with
 * a localId.
 */
package ucux.mdl.belmerex.ui.construct.detl

import ucux.mdl.belmerex.integration.model.SwsPublishState

interface SwsMetaCoursePublishListener {
    fun onPublishError(localId: String, status: Int, msg: String)
    fun onPublishProcess(localId: String, process: Float)
    fun onPublishSuccess(localId: String, data: SwsPublishState?)
}
