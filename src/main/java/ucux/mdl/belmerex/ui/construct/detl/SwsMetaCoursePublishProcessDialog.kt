/*
 * Shows the progress of publishing one course, identified by a local id, and passes each outcome
 * to the hosting context. The ids, type and texts come from the argument bundle that newInstance
 * builds. onAttach stores the host if it implements the interaction interface, and onDetach clears
 * it, so every host call is skipped while the fragment is detached. On dialog creation the
 * fragment registers itself as a publish listener and asks the host to start publishing. The
 * listener callbacks act only on events whose local id matches this dialog's id. onDestroyView
 * removes the registration.
 */
package ucux.mdl.belmerex.ui.construct.detl

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.fenrovio.android.util.logD
import com.fenrovio.util.orDefault

import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.integration.BelmerexCallback
import ucux.mdl.belmerex.integration.model.SwsPublishState

class SwsMetaCoursePublishProcessDialog : DialogFragment(), SwsMetaCoursePublishListener {

  /**
   * This value is handed back unchanged to the host in onMetaCoursePublishSuccess.
   */
  private var mType: Int = PUBLISH_FOR_SHARE
  /**
   * This id is compared with the id of every listener event, and events for any other id are
   * ignored.
   */
  private var mLocalId: String? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mLocalId = arguments?.getString(EXTRA_DATA)
    mType = arguments?.getInt(EXTRA_TYPE, PUBLISH_FOR_SHARE).orDefault(PUBLISH_FOR_SHARE)
  }

  private var mInteraction: SwsMetaCoursePublishProcessDialogInteraction? = null

  override fun onAttach(context: Context?) {
    super.onAttach(context)
    // A context that does not implement the interface leaves mInteraction null, so the dialog can
    // show but never starts a publish or reports anything.
    if (context is SwsMetaCoursePublishProcessDialogInteraction) mInteraction = context
  }

  override fun onDetach() {
    super.onDetach()
    mInteraction = null
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    try {
      // Any earlier registration of this fragment is removed before it is added again, so a
      // repeated onCreateDialog does not stack registrations.
      mInteraction?.unregisterPublishListener(this)
      mInteraction?.registerPublishListener(this)
      // A null local id is sent as an empty string. The success result of the start call is
      // ignored, and progress and completion arrive through the listener methods below.
      mInteraction?.startPublishCourse(mLocalId ?: "", arguments.getString(EXTRA_PUBLISH_NAME), arguments.getString(EXTRA_PUBLISH_PIC),object:BelmerexCallback<String>(String::class.java){
        override fun onBelmerexResultSuccess(data: String?) {
        }

        override fun onBelmerexResultFailed(code: Int, descrition: String?) {
          // Failures with code -2 are dropped here. All other codes are reported to the host
          // together with this dialog.
          if (code != -2) {
            mInteraction?.onMetaCoursePublishError(code, descrition?:"", this@SwsMetaCoursePublishProcessDialog)
          }
        }
      })
    } catch (e: Throwable) {
    }
    return dialog
  }

  override fun onDestroyView() {
    super.onDestroyView()
    try {
      mInteraction?.unregisterPublishListener(this)
    } catch (e: Throwable) {
    }
  }

  private var mView: View? = null

  override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // The view is inflated only once and then kept. On later calls it is detached from its old
    // parent first, because Android refuses to add a view that already has a parent.
    if (mView == null) {
      mView = inflater!!.inflate(R.layout.sws_dialog_publish_meta_course_process, container, false)
      initViews()
    } else (mView?.parent as? ViewGroup?)?.removeView(mView)
    return mView
  }

  private fun initViews() {
    mView?.run {
      // A missing hint or button text shows as empty.
      findViewById<TextView>(R.id.descText).text = arguments?.getString(EXTRA_STRING) ?: ""
      findViewById<TextView>(R.id.cancelBtn).let {
        it.text = arguments?.getString(EXTRA_STRING2) ?: ""
        it.setOnClickListener(object : View.OnClickListener {
          override fun onClick(v: View?) {
            // The button only notifies the host; any dismissal is left to the host.
            mInteraction?.onMetaCoursePublishLaterClick(this@SwsMetaCoursePublishProcessDialog)
          }
        })
      }
    }
  }

  override fun onPublishError(localId: String, status: Int, msg: String) {
    logD("onPublishError localId=$localId status=$status msg=$msg", TAG)
    // Listener errors always reach the host with code -3, whatever their own status was.
    if (mLocalId == localId) mInteraction?.onMetaCoursePublishError(-3, msg, this)
  }

  override fun onPublishProcess(localId: String, process: Float) {
    logD("onPublishProcess localId=$localId process=$process", TAG)
    if (mLocalId == localId) {
      // The float is cut to an int, so 42.9 shows as 42 and "42%".
      mView?.findViewById<ProgressBar>(R.id.progressBar)?.progress = process.toInt()
      mView?.findViewById<TextView>(R.id.progressText)?.text = "${process.toInt()}%"
    }
  }

  override fun onPublishSuccess(localId: String, data: SwsPublishState?) {
    logD("onPublishProcess localId=$localId process=$data", TAG)
    if (mLocalId == localId) mInteraction?.onMetaCoursePublishSuccess(localId, data, mType, this)
  }

  companion object {

    @JvmField val TAG = "PUBLISH_PROGRESS"
    private val EXTRA_DATA = "extra_data"
    private val EXTRA_TYPE = "extra_type"
    private val EXTRA_STRING = "extra_string"
    private val EXTRA_STRING2 = "extra_string2"

    @JvmField val PUBLISH_FOR_SHARE = 1
    @JvmField val PUBLISH_FOR_COURSE = 0x2

    private val EXTRA_PUBLISH_NAME = "publish_name"
    private val EXTRA_PUBLISH_PIC = "publish_pic"

    /**
     * Keeping every value in the argument bundle lets it survive when Android recreates the
     * fragment.
     */
    @JvmStatic fun newInstance(localId: String, type: Int, hint: String, buttonText: String, publishExtraName: String, publishExtraPic: String): SwsMetaCoursePublishProcessDialog {
      val arg = Bundle().apply {
        putString(EXTRA_DATA, localId)
        putInt(EXTRA_TYPE, type)
        putString(EXTRA_STRING, hint)
        putString(EXTRA_STRING2, buttonText)
        putString(EXTRA_PUBLISH_NAME, publishExtraName)
        putString(EXTRA_PUBLISH_PIC, publishExtraPic)
      }
      return SwsMetaCoursePublishProcessDialog().apply {
        arguments = arg
      }
    }
  }
}
