/*
 * Shows a full-screen popup for recording audio and passes the recorded file's path, name and
 * length to a caller's listener. showPopWin sets up the ChatRecordingView in the inflated layout
 * and wires its close and press-to-speak buttons. The view is kept so that onStop can pause it
 * later.
 */
package ucux.app.managers.uri

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

import ucux.app.R
import ucux.app.views.chatrecording.ChatRecordingView
import ucux.frame.util.AppUtil

open class AudioRecorder(val ctx: Context) {

    /**
     * Replaced on each showPopWin call and null before the first, so onStop does nothing until a
     * popup has been shown.
     */
    protected var mChatRecordingView: ChatRecordingView? = null

    companion object {
        const val DEFAULT_AUDIO_EXT = ".aac"
        const val DEFAULT_AUDIO_MAX_LENGTH = 60
    }

    interface OnAudioRecordResultListener {
        /**
         * Has an empty default body, so implementers may handle only results.
         */
        fun onAudioRecordCancel() {
        }

        fun onAudioRecordResult(path: String, name: String, length: Int)
    }

    /**
     * Java callers get overloads that default to the .aac extension and a maximum length of 60.
     */
    @JvmOverloads
    fun showPopWin(ackor: View, listener: OnAudioRecordResultListener,
                   fileExt: String = DEFAULT_AUDIO_EXT, maxLength: Int = DEFAULT_AUDIO_MAX_LENGTH) {
        val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_h5_audio_record, null)
        val recordingView = view.findViewById<View>(R.id.recordingStateView) as ChatRecordingView
        mChatRecordingView = recordingView
        val presseBtn = view.findViewById<View>(R.id.btn_press_to_speak)
        recordingView.audioFileExt = fileExt
        recordingView.setAudioMaxLength(maxLength)
        val width = ctx.resources.displayMetrics.widthPixels
        val height = ctx.resources.displayMetrics.heightPixels
        // Uses the full display size and is focusable, so it covers the screen.
        val popwin = PopupWindow(view, width, height, true)
        popwin.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
        popwin.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        view.findViewById<View>(com.coinsight.xyq.R.id.closeBtn).setOnClickListener { v: View? ->
            popwin.dismiss()
            listener.onAudioRecordCancel()
        }
        recordingView.registerTargetView(presseBtn, object : ChatRecordingView.OnAudioRecordListener {
            override fun onAudioRecordResult(path: String, name: String, length: Int) {
                // Throwables from dismissing or from the caller's listener are printed and shown
                // to the user, not thrown back into the recording view.
                try {
                    popwin.dismiss()
                    listener.onAudioRecordResult(path, name, length)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    AppUtil.showExceptionMsg(ctx, e)
                }
            }
        })
        popwin.showAtLocation(ackor, Gravity.CENTER, 0, 0)
    }

    fun onStop() {
        mChatRecordingView?.onPause()
    }
}
