/*
 * Records microphone audio into a file with MediaRecorder and, while recording, feeds a level
 * drawable to an optional callback. startRecording picks the encoder, recreates the target file,
 * starts the recorder and then launches a polling thread through TheadPoolManager. That thread
 * turns maxAmplitude into decibels, keeps the peak, and about every 300 ms posts peak/10 to a
 * Handler, which maps it to one of 14 drawables. stopRecording stops the poller before stopping
 * and releasing the recorder, and isRecording only checks whether a recorder exists.
 */
package ucux.app.views.chatrecording

import android.content.Context
import android.graphics.drawable.Drawable
import android.media.MediaRecorder
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import com.fenrovio.util.deleteAll
import ucux.app.R
import ucux.app.managers.TheadPoolManager
import ucux.frame.app.printDebug
import java.io.File

/**
 * Function: 仿微信语音输入助手
 *
 */
class MediaRecorderHelper(ctx: Context, private val micStateCallback: ((Drawable) -> Unit)? = null) {
    private val TAG = "MediaRecorderHelper"

    internal var mRecorder: MediaRecorder? = null
    private var mRecAudioFile: File? = null//输出文件
    private var mPath: String? = null
    private var mName: String? = null

    /**
     * Loaded on first use from the handler; a message's what value is the index, so only 0 to 13
     * map to a drawable.
     */
    private val micDrawables by lazy {
        val aCtx = ctx.applicationContext
        arrayOf(ContextCompat.getDrawable(aCtx, R.drawable.record_animate_01),
                ContextCompat.getDrawable(aCtx, R.drawable.record_animate_02),
                ContextCompat.getDrawable(aCtx, R.drawable.record_animate_03),
                ContextCompat.getDrawable(aCtx, R.drawable.record_animate_04),
                ContextCompat.getDrawable(aCtx, R.drawable.record_animate_05),
                ContextCompat.getDrawable(aCtx, R.drawable.record_animate_06),
                ContextCompat.getDrawable(aCtx, R.drawable.record_animate_07),
                ContextCompat.getDrawable(aCtx, R.drawable.record_animate_08),
                ContextCompat.getDrawable(aCtx, R.drawable.record_animate_09),
                ContextCompat.getDrawable(aCtx, R.drawable.record_animate_10),
                ContextCompat.getDrawable(aCtx, R.drawable.record_animate_11),
                ContextCompat.getDrawable(aCtx, R.drawable.record_animate_12),
                ContextCompat.getDrawable(aCtx, R.drawable.record_animate_13),
                ContextCompat.getDrawable(aCtx, R.drawable.record_animate_14)
        )
    }

    private val BASE = 1
    private val SPACE: Long = 300L// 间隔取样时间

    private var updateMicFlag: Boolean = false

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this helper, so
     * the callback runs there and not on the polling thread.
     */
    private val micHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            try {
                // An index outside 0 to 13 throws and is caught here, so that sample simply shows
                // no new drawable.
                micStateCallback?.let { it.invoke(micDrawables[msg.what]) }
            } catch(e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Becomes true only after a fully successful start; a failed start or any stop path sets the
     * recorder back to null.
     */
    val isRecording: Boolean
        get() = mRecorder != null

    val voiceFilePath: String
        get() {
            return mPath ?: ""
        }

    val voiceFileName: String
        get() {
            return mName ?: ""
        }

    private var updateMicThread: Thread? = null

    /**
     * 开始录制音频
     * @param dir
     * @param name
     */
    fun startRecording(dir: String, name: String) {
        // A name ending in "amr" selects AMR_NB, while any other name, including an empty one,
        // selects AAC.
        if (name.isNotEmpty() && name.endsWith("amr")) {
            startRecording(dir, name, MediaRecorder.AudioEncoder.AMR_NB)
        } else {
            startRecording(dir, name, MediaRecorder.AudioEncoder.AAC)
        }
    }

    /**
     * 开始录制音频
     * @param dir
     * @param name
     */
    fun startRecording(dir: String, name: String, audioEncoder: Int) {
        try {
            // Thrown into the catch below, so a missing SD card only shows up as isRecording
            // staying false.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                throw Exception("未找到SD卡，请检查是否正确安装")
            }
            // Set before any step that can fail, so after a failed start voiceFileName already
            // reports the new name.
            mName = name
            // 设置录音保存路径

            mRecAudioFile = File(dir, name)
            if (!mRecAudioFile!!.getParentFile().exists()) {
                mRecAudioFile!!.getParentFile().mkdirs()
            }
            // An old file of the same name is removed and recreated, so the recording always
            // starts from an empty file.
            if (mRecAudioFile!!.exists()) {
                mRecAudioFile!!.delete()
            }
            mRecAudioFile!!.createNewFile()
            mPath = mRecAudioFile!!.getPath()

            mRecorder = MediaRecorder()
            // MediaRecorder needs this order: audio source, output format, encoder, output file,
            // then prepare and start; other orders throw IllegalStateException.
            mRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)

            // 设置输出格式
            mRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            printDebug("输出格式：3gp", TAG)
            // 设置编码格式
            mRecorder!!.setAudioEncoder(audioEncoder)
            printDebug("编码格式：" + audioEncoder, TAG)
            // 设置输出文件
            mRecorder!!.setOutputFile(mRecAudioFile!!.getAbsolutePath())

            mRecorder!!.prepare()
            mRecorder!!.start()

            // Polling begins only after start succeeded, so maxAmplitude is read from a running
            // recorder.
            startUpdateMicState()
        } catch (ex: Exception) {
            // On any failure the recorder is released, the partly created file is removed and the
            // error is swallowed, so callers see it only as isRecording staying false.
            mRecorder?.release()
            mRecorder = null
            deleteAll(mRecAudioFile)
            ex.printStackTrace()
        }
    }

    /**
     * 停止录音
     */
    fun stopRecording() {
        try {
            // The poller is stopped first so it stops touching the recorder before it is released.
            stopUpdateMicState()

            if (mRecorder != null) {
                printDebug("停止录音", TAG)
                // stop throws a RuntimeException when no valid audio was captured, as with a very
                // short press; the catch below still releases the recorder.
                mRecorder!!.stop()
                mRecorder!!.reset()
                mRecorder!!.release()
                mRecorder = null

                isClose = true
            }
        } catch (e: Exception) {
            stopUpdateMicState()
            mRecorder?.release()
            mRecorder = null
            isClose = true
        }
    }

    private var maxVal: Double = 0.toDouble()
    private var lastTime: Long = 0

    private fun startUpdateMicState() {
        // Stops any earlier poller so only one polling loop runs at a time.
        stopUpdateMicState()

        if (micStateCallback != null) {
            updateMicThread = object : Thread() {
                override fun run() {
                    try {
                        // Ends when updateMicFlag is cleared, or when the interrupt from
                        // stopUpdateMicState breaks the sleep and the exception is caught below.
                        while (updateMicFlag) {
                            updateMicStatusImpl()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Set before the thread starts, so the loop does not end at once.
            updateMicFlag = true
            TheadPoolManager.getInstance().start(updateMicThread)
        }
    }

    private var isClose: Boolean = false

    private fun updateMicStatusImpl() {
        mRecorder?.let {
            // With BASE 1 the ratio is the raw amplitude, so an amplitude of 1000 gives 20 *
            // log10(1000) = 60 dB.
            val ratio = it.maxAmplitude.toDouble() / BASE

            var db = 0.0// 分贝
            if (ratio > 1) {
                db = 20 * Math.log10(ratio)
            }

            if (maxVal < db) {
                maxVal = db
            }

            // Because lastTime starts at 0, the first sample is sent at once; after each send the
            // thread sleeps 300 ms, so roughly one value goes out per interval.
            if (System.currentTimeMillis() - lastTime >= SPACE) {
                printDebug("分贝值：" + db, TAG)

                // A 60 dB peak gives 6, which picks record_animate_07.
                val micVal = (maxVal / 10).toInt()
                val misMsg = Message.obtain(micHandler, micVal)
                micHandler.sendMessage(misMsg)

                maxVal = 0.0
                lastTime = System.currentTimeMillis()

                Thread.sleep(SPACE)
            }
        }
    }

    private fun stopUpdateMicState() {
        try {
            // Clearing the flag and interrupting ends both the loop test and any sleep in
            // progress.
            updateMicFlag = false
            updateMicThread?.interrupt()
            updateMicThread = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
