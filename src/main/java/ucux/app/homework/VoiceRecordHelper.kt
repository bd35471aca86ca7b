/*
 * Records a voice clip while a view is held down, with a countdown timer that caps its length.
 * bindRecordView must run before any touch, because it sets the lateinit callback and recorder
 * that the touch listener and timer use. Pressing stops voice playback, starts recording to a
 * timestamp-named .amr file in audioDirPath and starts the countdown. Each tick updates
 * recordDuration and the remaining time shown to the callback. Lifting the finger inside the view
 * after enough time finishes the clip, and a timer expiry finishes it too. Sliding above the view,
 * a too-short press or any other touch action cancels the clip and deletes its file.
 */
package ucux.app.homework

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import java.io.File
import java.lang.ref.WeakReference
import ucux.app.R
import ucux.app.hxchat.CommonUtils
import ucux.app.hxchat.MediaRecorderUtil
import ucux.frame.util.PathUtil

/**
 * 录音帮助类
 */
class VoiceRecordHelper(private var context: Context) {
    private var fileName: String? = null

    private var audioDirPath: String = PathUtil.getAudioDir(context)
    /**
     * This is the default limit of 60 seconds.
     */
    private var maxMilliseconds: Long = 60000
    /**
     * The value changes only in onTick, which fires about once a second and first at the start
     * with close to the full time left. A press of about 1.5 s can therefore still count as too
     * short, because the last tick recorded roughly 1000.
     */
    private var recordDuration: Long = 0
    private var MIN_RECORD_DURATION: Long = 1500
    /**
     * The timer reads maxMilliseconds when it is built, and setMaxMilliseconds builds a new one,
     * so the countdown length follows the current maximum.
     */
    private var mCountDown: CountDownTimer = createCountDown()

    private fun createCountDown(): CountDownTimer = object : CountDownTimer(maxMilliseconds, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // For example, with a maximum of 60000 and 57000 left, the recorded duration is 3000.
            recordDuration = maxMilliseconds - millisUntilFinished
            mRecordStateCallback.notifyMillisUntilFinished(millisUntilFinished, maxMilliseconds)
        }

        // If the finger lifts later, mIsSpeakFinished keeps onSpeakFinished from reporting the
        // clip a second time.
        override fun onFinish() {
            voiceRecorder.discardRecording()
            onSpeakFinished()
        }
    }

    /**
     * Cancelling also stops the ticks and expiry of a countdown that is running.
     */
    fun setMaxMilliseconds(maxMilliseconds: Long) {
        this.maxMilliseconds = maxMilliseconds
        mCountDown.cancel()
        mCountDown = createCountDown()
    }

    fun setAudioDirPath() {
        this.audioDirPath = PathUtil.getAudioDir(context)
    }

    interface VoiceRecordStateCallback {
        fun onRecordStart()
        fun onRecordFinish(audioDirPath: String, fileName: String?)
        fun onRecordCancel(message: String? = null)
        fun onRecordFail(e: Exception)
        fun onMoveUpToCancelHint()
        fun onReleaseToCancelHint()
        fun notifyVolumeLevel(level: Int)
        fun notifyMillisUntilFinished(millisUntilFinished: Long, maxMilliseconds: Long)
    }

    private lateinit var mRecordStateCallback: VoiceRecordStateCallback
    private lateinit var voiceRecorder: MediaRecorderUtil
    fun bindRecordView(pressedToSpeakButton: View, recorderStateCallback: VoiceRecordStateCallback) {
        this.mRecordStateCallback = recorderStateCallback
        // The handler holds the callback only weakly and forwards the volume levels that the
        // recorder posts.
        voiceRecorder = MediaRecorderUtil(MicVoiceHandler(mRecordStateCallback))
        pressedToSpeakButton.setOnTouchListener(PressToSpeakListen())
    }

    /**
     * Only the file from the most recent press is deleted, because fileName is overwritten on each
     * ACTION_DOWN.
     */
    fun deleteInvalidFile() {
        if (fileName != null) {
            val file = File(audioDirPath, fileName)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    private var mIsSpeakFinished = false
    inner class PressToSpeakListen : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // The flag is reset so that this press can report onRecordFinish once.
                    mIsSpeakFinished = false
                    if (!CommonUtils.isExitsSdcard()) {
                        Toast.makeText(context, context.getString(R.string.Send_voice_need_sdcard_support), Toast.LENGTH_SHORT).show()
                        return false
                    }
                    try {
                        v.isPressed = true
                        VoicePlayHelper.releaseVoicePlayer()
                        // Each press gets a new millisecond-timestamp name, so successive clips do
                        // not overwrite each other.
                        fileName = System.currentTimeMillis().toString() + ".amr"
                        voiceRecorder.startRecording(context, audioDirPath, fileName)
                        mCountDown.start()
                        mRecordStateCallback.onRecordStart()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        v.isPressed = false
                        voiceRecorder.discardRecording()
                        mRecordStateCallback.onRecordFail(e)
                        return false
                    }

                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    // y is relative to the view, so a negative value means the finger is above its
                    // top edge.
                    if (event.y < 0) {
                        mRecordStateCallback.onReleaseToCancelHint()
                    } else {
                        mRecordStateCallback.onMoveUpToCancelHint()
                    }
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    v.isPressed = false
                    // The recorder is told to discard in both branches below, and the file is then
                    // deleted only on cancel.
                    voiceRecorder.discardRecording()
                    val recordTooShort = recordDuration < MIN_RECORD_DURATION
                    if (event.y < 0 || recordTooShort) {//如果手指离开录音按钮的位置，则不发送语音
                        mRecordStateCallback.onRecordCancel(if (recordTooShort) context.getString(R.string.The_recording_time_is_too_short) else null)
                        deleteInvalidFile()
                    } else {
                        onSpeakFinished()
                    }
                    mCountDown.cancel()
                    return true
                }
                else -> {
                    voiceRecorder.discardRecording()
                    mCountDown.cancel()
                    mRecordStateCallback.onRecordCancel()
                    deleteInvalidFile()
                    return false
                }
            }
        }
    }

    private fun onSpeakFinished() {
        if (!mIsSpeakFinished) {
            mRecordStateCallback.onRecordFinish(audioDirPath, fileName)

            try {
                // The result is not used, and only an exception from this call shows the failure
                // toast.
                voiceRecorder.getVoiceFilePath()
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(context, context.getString(R.string.send_failure_please), Toast.LENGTH_SHORT).show()
            }
        }
        mIsSpeakFinished = true
    }

    /**
     * Handler() binds to the looper of the thread that builds it, and the message's what field
     * carries the volume level.
     */
    class MicVoiceHandler(recorderStateCallback: VoiceRecordStateCallback) : Handler() {
        private var mRecordViewStateCallbackRef = WeakReference<VoiceRecordStateCallback>(recorderStateCallback)

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val callback = mRecordViewStateCallbackRef.get() ?: return
            callback.notifyVolumeLevel(msg!!.what)
        }
    }
}
