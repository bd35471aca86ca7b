/*
 * Host contract for the publish-progress dialog. It starts a course's publish with a name, a
 * picture and a BelmerexCallback, and registers or unregisters a progress listener. It also
 * reports success, error or the publish-later choice, passing the dialog itself back.
 */
package ucux.mdl.belmerex.ui.construct.detl

import ucux.mdl.belmerex.integration.BelmerexCallback
import ucux.mdl.belmerex.integration.model.SwsPublishState

interface SwsMetaCoursePublishProcessDialogInteraction {
    fun onMetaCoursePublishError(code: Int, msg: String, dialog: SwsMetaCoursePublishProcessDialog)
    fun onMetaCoursePublishLaterClick(dialog: SwsMetaCoursePublishProcessDialog)
    fun onMetaCoursePublishSuccess(localId: String, data: SwsPublishState?, type: Int, dialog: SwsMetaCoursePublishProcessDialog)
    fun registerPublishListener(listener: SwsMetaCoursePublishListener)
    fun startPublishCourse(localId: String, publishName: String, publishPic: String, handler: BelmerexCallback<String>)
    fun unregisterPublishListener(listener: SwsMetaCoursePublishListener)
}
