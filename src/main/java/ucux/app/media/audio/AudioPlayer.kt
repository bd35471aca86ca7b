package ucux.app.media.audio

import android.media.AudioManager
import android.media.MediaPlayer

/**
 * Plays one local audio file at a time with a MediaPlayer and reports start, stop and errors to
 * the listener of the current play.
 */
class AudioPlayer {

    interface AudioPlayerListener {
        fun onPlayStart()
        fun onPlayStop()
        fun onPlayError(message: String)
    }

    private var mediaPlayer: MediaPlayer? = null
    private var listener: AudioPlayerListener? = null

    /** Path of the file being played, null when idle. */
    var playingPath: String? = null
        private set

    val isPlaying: Boolean
        get() = playingPath != null

    fun play(path: String, listener: AudioPlayerListener?) {
        stop()
        this.listener = listener
        try {
            val player = MediaPlayer()
            player.setAudioStreamType(AudioManager.STREAM_MUSIC)
            player.setDataSource(path)
            player.setOnCompletionListener { stop() }
            player.prepare()
            player.start()
            mediaPlayer = player
            playingPath = path
            listener?.onPlayStart()
        } catch (e: Exception) {
            e.printStackTrace()
            releasePlayer()
            this.listener = null
            listener?.onPlayError("语音播放出错")
        }
    }

    /** Stops the current play, if any, and tells its listener. */
    fun stop() {
        val wasPlaying = playingPath != null
        releasePlayer()
        val l = listener
        listener = null
        if (wasPlaying) l?.onPlayStop()
    }

    fun unregisterListener() {
        listener = null
    }

    private fun releasePlayer() {
        mediaPlayer?.let {
            try {
                it.stop()
            } catch (e: Exception) {
            }
            it.release()
        }
        mediaPlayer = null
        playingPath = null
    }
}
