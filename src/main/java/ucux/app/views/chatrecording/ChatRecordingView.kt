package ucux.app.views.chatrecording

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import ucux.frame.util.PathUtil

/**
 * 按住说话的录音状态视图：按住目标视图开始录音（显示话筒音量），松开结束并回调录音文件；
 * 手指移出目标视图后松开为取消；到达最长时长时自动结束；不足1秒的录音丢弃。
 */
class ChatRecordingView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(ctx, attrs, defStyleAttr) {

    interface OnAudioRecordListener {
        fun onAudioRecordResult(path: String, name: String, length: Int)
    }

    /**
     * 录音文件的扩展名，如 ".aac"
     */
    var audioFileExt: String = ".aac"

    private var maxLengthSecond = 60
    private val micView = ImageView(ctx)
    private val tipView = TextView(ctx)
    private val recorder = MediaRecorderHelper(ctx) { micView.setImageDrawable(it) }
    private val handler = Handler(Looper.getMainLooper())
    private var startTime = 0L
    private var listener: OnAudioRecordListener? = null
    private val autoStop = Runnable { finishRecording(false) }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(micView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(tipView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        tipView.text = "按住说话"
    }

    fun setAudioMaxLength(seconds: Int) {
        maxLengthSecond = if (seconds > 0) seconds else 60
    }

    @SuppressLint("ClickableViewAccessibility")
    fun registerTargetView(target: View, listener: OnAudioRecordListener) {
        this.listener = listener
        target.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> startRecording()
                MotionEvent.ACTION_MOVE -> tipView.text = if (isInside(v, event)) "松开结束，手指移出取消" else "松开手指，取消录音"
                MotionEvent.ACTION_UP -> finishRecording(!isInside(v, event))
                MotionEvent.ACTION_CANCEL -> finishRecording(true)
            }
            true
        }
    }

    private fun isInside(v: View, event: MotionEvent): Boolean =
            event.x >= 0 && event.y >= 0 && event.x <= v.width && event.y <= v.height

    private fun startRecording() {
        if (recorder.isRecording) return
        val name = System.currentTimeMillis().toString() + audioFileExt
        recorder.startRecording(PathUtil.getAudioDir(context), name)
        if (!recorder.isRecording) {
            Toast.makeText(context, "无法录音，请检查录音权限", Toast.LENGTH_SHORT).show()
            return
        }
        startTime = System.currentTimeMillis()
        tipView.text = "松开结束，手指移出取消"
        handler.postDelayed(autoStop, maxLengthSecond * 1000L)
    }

    private fun finishRecording(cancel: Boolean) {
        handler.removeCallbacks(autoStop)
        if (!recorder.isRecording) return
        recorder.stopRecording()
        tipView.text = "按住说话"
        micView.setImageDrawable(null)
        val length = ((System.currentTimeMillis() - startTime) / 1000).toInt()
        val path = recorder.voiceFilePath
        if (cancel || length < 1) {
            java.io.File(path).delete()
            if (!cancel)
                Toast.makeText(context, "录音时间太短", Toast.LENGTH_SHORT).show()
            return
        }
        listener?.onAudioRecordResult(path, recorder.voiceFileName, Math.min(length, maxLengthSecond))
    }

    /**
     * 界面暂停时结束录音（不回调结果）
     */
    fun onPause() {
        finishRecording(true)
    }
}
