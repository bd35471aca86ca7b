/*
 * One AudioPlayer is shared across the app, and the remote URL of the current voice is kept beside
 * it, so a voice can be recognised by either its path or its URL. playOrStop always stops the
 * current voice first. It then plays the local file or an already downloaded copy in the audio
 * folder, or downloads into that file and plays when the download is done. downloadToken is raised
 * on every stop, which lets a finishing download tell whether another play or stop came after it.
 */
package ucux.app.media.audio

import android.content.Context
import java.io.File
import ucux.frame.util.PathUtil
import ucux.mdl.common.downloader.CommonDownloadManager
import ucux.mdl.common.downloader.DownloadListener

/**
 * One voice at a time across the app: plays a local file, or downloads the remote one into the
 * audio folder first; tapping the voice that is playing stops it.
 */
object AudioPlayerHelper {

    private val player = AudioPlayer()
    private var playingRemoteUrl: String? = null
    /**
     * Compared with the value captured when a download starts. For example, if 3 was captured and
     * a later stop raised it to 4, that download's completion does not start playing.
     */
    private var downloadToken = 0

    @JvmStatic
    @JvmOverloads
    fun playOrStop(context: Context, localPath: String?, remoteUrl: String?,
                   listener: AudioPlayer.AudioPlayerListener?, downloadListener: DownloadListener? = null) {
        // A second tap on the voice that is playing only stops it.
        if (isPlaying(localPath, remoteUrl)) {
            stop()
            return
        }
        // This stop also raises the token, so a download started by an earlier call will not play
        // when it completes.
        stop()
        if (!localPath.isNullOrEmpty() && File(localPath).exists()) {
            play(localPath, remoteUrl, listener)
            return
        }
        if (remoteUrl.isNullOrEmpty()) {
            listener?.onPlayError("语音文件不存在")
            return
        }
        // The file name is the part of the URL after the last slash; for example, a URL ending in
        // "/a1.amr" gives a1.amr. A URL with no slash falls back to the current time plus ".amr",
        // which differs on each call, so that file is never found again by the exists check.
        val target = PathUtil.getAudioPath(context, remoteUrl.substringAfterLast("/", "${System.currentTimeMillis()}.amr"))
        if (File(target).exists()) {
            play(target, remoteUrl, listener)
            return
        }
        val token = downloadToken
        CommonDownloadManager.getInstance().start(remoteUrl, target, object : DownloadListener {
            override fun onProgress(url: String?, progress: Double) {
                downloadListener?.onProgress(url, progress)
            }

            override fun onError(url: String?, error: Throwable?) {
                // The partial file is deleted so the exists check above will not later treat it as
                // a finished download.
                File(target).delete()
                downloadListener?.onError(url, error)
                listener?.onPlayError("语音下载失败")
            }

            override fun onComplete(url: String?) {
                downloadListener?.onComplete(url)
                // The caller's download listener is told first. Playing follows only if no stop
                // came in between.
                if (token != downloadToken) return
                play(target, remoteUrl, listener)
            }
        })
    }

    private fun play(path: String, remoteUrl: String?, listener: AudioPlayer.AudioPlayerListener?) {
        playingRemoteUrl = remoteUrl
        player.play(path, listener)
    }

    @JvmStatic
    fun isDownloading(url: String): Boolean = CommonDownloadManager.getInstance().isDownloading(url)

    @JvmStatic
    fun isPlaying(localPath: String?, remoteUrl: String?): Boolean {
        if (!player.isPlaying) return false
        // A match on either the local path or the remote URL counts, so a voice that was
        // downloaded is still recognised when the caller passes only its URL.
        return (!localPath.isNullOrEmpty() && localPath == player.playingPath)
                || (!remoteUrl.isNullOrEmpty() && remoteUrl == playingRemoteUrl)
    }

    @JvmStatic
    fun stop() {
        player.stop()
        playingRemoteUrl = null
        downloadToken++
    }

    /** Stops playing without telling the listener, e.g. when its screen goes away. */
    @JvmStatic
    fun unregisterListener() {
        // Only the listener is removed; playback goes on, and a later stop or completion is
        // reported to no one.
        player.unregisterListener()
    }

    @JvmStatic
    fun release() {
        // The listener is dropped before stopping, so this stop is not reported to it.
        player.unregisterListener()
        stop()
    }
}
