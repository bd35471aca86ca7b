/*
 * Plays one voice clip at a time through a single helper held in the companion object, and stops
 * whatever the previous helper was doing before a new one starts. If the local file exists it is
 * played at once. Otherwise, if a remote URL is given, the clip is downloaded to a local audio
 * path and played from the download's completion callback. Before playback the audio route goes to
 * the speaker, or to in-call mode when Bluetooth A2DP or a wired headset is on. The earlier mode
 * and speakerphone state are saved once so that stopPlayVoice can restore them. The callback
 * reports start, error and end, and a failed download or playback deletes the local file.
 */
package ucux.app.homework

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.text.TextUtils
import easy.kotlin.orDefault
import java.io.File
import ucux.app.R
import ucux.app.utils.ExceptionUtil
import ucux.app.utils.NetworkUtil
import ucux.mdl.common.downloader.CommonDownloadManager
import ucux.mdl.common.downloader.DownloadListener
import ucux.frame.util.PathUtil

/**
 * The constructor is private, so instances come only from the companion's playVoice, which keeps
 * at most one in voicePlayHelper.
 */
class VoicePlayHelper private constructor(var context: Context,
                                          var localUrl: String?,
                                          val remoteUrl: String?) {

    private var isDownloading: Boolean = false
    private var isPlaying: Boolean = false
    /**
     * stopPlayVoice sets this and startDownload clears it, and onComplete reads it to decide
     * whether a finished download may begin playback.
     */
    private var isStopped: Boolean = false
    /**
     * A null value means no audio route change is waiting to be restored. It is filled only on the
     * first playback, so later plays cannot overwrite the state from before playback started.
     */
    private var savedAudioMode: Int? = null
    private var savedSpeakerphoneOn: Boolean = false

    interface VoicePlayStateCallback {
        fun onPlayStart()
        fun onPlayError(message: String)
        fun onPlayEnd()
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var voicePlayHelper: VoicePlayHelper? = null
        /**
         * 语音播放
         * @remoteUrl 网络链接
         * @localUrl 已经下载好的音频本地路径
         */
        fun playVoice(context: Context, localUrl: String?, remoteUrl: String?, callback: VoicePlayStateCallback) {
            // Stopping the old helper cancels its download, restores its audio route and fires
            // onPlayEnd on the old callback before the new helper replaces it.
            voicePlayHelper?.stopPlayVoice()
            voicePlayHelper = VoicePlayHelper(context, localUrl, remoteUrl)
                    .setPlayStateCallback(callback)
            voicePlayHelper!!.playVoice()
        }

        fun releaseVoicePlayer() {
            voicePlayHelper?.stopPlayVoice()
            voicePlayHelper = null
        }

        fun isMediaPlayerPlaying(): Boolean {
            return voicePlayHelper?.isMediaPlayerPlaying().orDefault()
        }
    }

    /**
     * 判断语音是否正在播放
     */
    fun isMediaPlayerPlaying(): Boolean {
        return mediaPlayer?.isPlaying.orDefault()
    }

    /**
     * 停止语音播放
     */
    fun stopPlayVoice() {
        // This is set before anything else, so a download that completes after this call skips
        // playback.
        isStopped = true
        try {
            if (isDownloading) {
                stopDownload()
            }

            mediaPlayer?.stop()
            mediaPlayer?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This runs outside the try, so the route is restored even when stop or release throws.
        restoreAudioRoute()

        // onPlayEnd fires on every stop, including a stop during a download when nothing was
        // playing yet.
        playStateCallback?.onPlayEnd()
        isPlaying = false
    }

    private var playStateCallback: VoicePlayStateCallback? = null
    private var mediaPlayer: MediaPlayer? = null
    fun setPlayStateCallback(playStateCallback: VoicePlayStateCallback): VoicePlayHelper {
        this.playStateCallback = playStateCallback
        return this
    }

    fun playVoice() {
        //播放本地音频
        if (!TextUtils.isEmpty(localUrl) && File(localUrl).exists()) {
            playVoice(localUrl)
            //下载后播放
        } else if (!TextUtils.isEmpty(remoteUrl)) {
            startDownload()
        }
    }

    /**
     * 开始下载
     */
    private fun startDownload() {
        if (!NetworkUtil.isNetworkActive(context)) {
            playStateCallback?.onPlayError(getString(R.string.alert_no_network))
            return
        }
        // The file name comes from the last path segment, so a remote URL ending in "a/b/c.amr"
        // gives "c.amr". A URL without any "/" gives "<current millis>.amr". remoteUrl is
        // non-empty here because playVoice only reaches startDownload in that case.
        if (localUrl.isNullOrEmpty()) {
            this@VoicePlayHelper.localUrl = PathUtil.getAudioPath(this@VoicePlayHelper.context, remoteUrl!!.substringAfterLast("/", "${System.currentTimeMillis()}" + ".amr"))
        }
        val downloadListener = object : DownloadListener {
            override fun onProgress(url: String?, progress: Double) {
                // The flag is also set before the download starts, so a stop before the first
                // progress callback still cancels the download.
                isDownloading = true
            }

            // The partially written file at localUrl is removed, so a later call does not find it
            // and play a broken clip.
            override fun onError(url: String?, error: Throwable?) {
                playStateCallback?.onPlayError(ExceptionUtil.getMessage(error))
                deleteFileAfterFailed()
                isDownloading = false
            }

            override fun onComplete(url: String?) {
                isDownloading = false
                // Playback starts straight from the download callback, unless stopPlayVoice ran
                // before the download had finished.
                if (isStopped) return
                playVoice(localUrl)
            }
        }
        // Clearing the flag keeps an earlier stop on this helper from blocking playback of this
        // download.
        isStopped = false
        isDownloading = true
        CommonDownloadManager.getInstance().start(remoteUrl, localUrl, downloadListener)
    }

    /**
     * 中止下载
     */
    private fun stopDownload() {
        CommonDownloadManager.getInstance().stop(remoteUrl)
    }

    private fun playVoice(localUrl: String?) {
        try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            mediaPlayer = MediaPlayer()
            val bluetoothA2dpOn = audioManager.isBluetoothA2dpOn()
            val wiredHeadsetOn = audioManager.isWiredHeadsetOn()
            // The saved values are kept across repeated plays and cleared only by
            // restoreAudioRoute.
            if (savedAudioMode == null) {
                savedAudioMode = audioManager.mode
                savedSpeakerphoneOn = audioManager.isSpeakerphoneOn
            }
            // With no headset or Bluetooth output, the clip plays loudly on the music stream.
            // Otherwise it goes to the voice-call stream in in-call mode with the speaker off.
            if (!bluetoothA2dpOn && !wiredHeadsetOn) {
                audioManager.mode = AudioManager.MODE_NORMAL
                audioManager.isSpeakerphoneOn = true
                mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            } else {
                audioManager.isSpeakerphoneOn = false
                audioManager.mode = AudioManager.MODE_IN_CALL
                mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
            }
            mediaPlayer!!.setDataSource(localUrl)
            mediaPlayer!!.prepare()
            // On natural completion the player is released and cleared first, then stopPlayVoice
            // restores the route and reports onPlayEnd.
            mediaPlayer!!.setOnCompletionListener {
                mediaPlayer!!.release()
                mediaPlayer = null
                stopPlayVoice()
            }
            isPlaying = true
            mediaPlayer!!.start()
            playStateCallback?.onPlayStart()
        } catch (e: Exception) {
            e.printStackTrace()
            playStateCallback?.onPlayError("语音播放出错")
            deleteFileAfterFailed()
        }

    }

    private fun restoreAudioRoute() {
        // Clearing savedAudioMode below makes a second call a no-op.
        val mode = savedAudioMode ?: return
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.mode = mode
        audioManager.isSpeakerphoneOn = savedSpeakerphoneOn
        savedAudioMode = null
    }

    private fun getString(resId: Int): String {
        return context.getString(resId)
    }

    /**
     * 下载，播放失败后删除文件
     */
    private fun deleteFileAfterFailed() {
        if (!TextUtils.isEmpty(localUrl)) {
            val file = File(localUrl)
            if (file.exists()) {
                file.delete()
            }
        }
    }
}
