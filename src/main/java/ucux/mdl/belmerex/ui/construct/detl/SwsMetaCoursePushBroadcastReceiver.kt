/*
 * Turns publish broadcasts for a course into calls on the given listener. Intents with any other
 * action are ignored. The extras localId, status, progress and data are read first. Status 0 or 1
 * reports progress, status 2 leads to success, and any other value is reported as an error.
 */
package ucux.mdl.belmerex.ui.construct.detl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import ucux.mdl.belmerex.integration.BelmerexCallback
import ucux.mdl.belmerex.integration.BelmerexMgr
import ucux.mdl.belmerex.integration.model.SwsPublishState

/**
 * The receiver compares the incoming action with this string exactly.
 */
val SWS_META_COURSE_PUBLISH_ACTION = "com.belmerex.weilubo.upload.swl"

class SwsMetaCoursePushBroadcastReceiver(val listener: SwsMetaCoursePublishListener) : BroadcastReceiver() {
  override fun onReceive(context: Context?, intent: Intent?) {
    if (SWS_META_COURSE_PUBLISH_ACTION == intent?.action) {
      val localId = intent.getStringExtra("localId")
      // A missing status defaults to -1 and so falls into the error branch.
      val status = intent.getIntExtra("status", -1)
      // A missing progress reads as 0.
      val process = intent.getFloatExtra("progress", 0f)
      val data = intent.getStringExtra("data")
      when (status) {
        0, 1 -> listener.onPublishProcess(localId,process)
        // Success is reported, with the upload state the engine holds for the lesson, only after the
        // engine init call runs; if that fails, the error goes out as status -404.
        2 -> BelmerexMgr.onEngineInitRun(object :BelmerexMgr.InvokeEngineMethodCallBack{
          override fun onEngineMethodInvokeSuccess() {
          }

          override fun onEngineMethodInvokeFailed(msg: String) {
            listener.onPublishError(localId, -404, msg)
          }

          override fun onEngineMethodInvokePrepare(msg: String) {

          }
        }){
          // Both results of getKpList go to the listener, and a null failure message is sent as an
          // empty string.
          BelmerexMgr.getKpList(localId, object : BelmerexCallback<SwsPublishState>(SwsPublishState::class.java) {
            override fun onBelmerexResultSuccess(data: SwsPublishState?) = listener.onPublishSuccess(localId, data)
            override fun onBelmerexResultFailed(code: Int, msg: String?) = listener.onPublishError(localId, code, msg ?: "")
          })
        }
        else -> listener.onPublishError(localId, status, data)
      }
    }
  }
}
