/*
 * Plays a voice entry with one MediaPlayer per row, held in player, while the row's single
 * TextView both shows the length and starts or stops playback. bindContent first stops any
 * playback, so a recycled row does not go on playing another entry's audio. Each way playback ends
 * (a second tap, completion or an error) goes through stop, which releases the player and clears
 * it so the next tap starts again.
 */
package ucux.app.dns.base.topic

import android.content.Context
import android.media.MediaPlayer
import android.text.TextUtils
import android.widget.TextView
import ucux.entity.content.BaseContent
import ucux.entity.content.VoiceContent
import ucux.frame.app.showExceptionMsg
import java.io.File

/**
 * A voice entry: its length; a tap plays it (the local file when there is one), another tap stops.
 */
class VoiceLCVH(val textView: TextView) : BaseContentVH(textView) {

    /**
     * Set while a sound is prepared or playing, and null otherwise; the tap handler uses it as the
     * play/stop switch.
     */
    private var player: MediaPlayer? = null

    constructor(ctx: Context) : this(ContentVHFactory.createMoreView(ctx))

    override fun bindContent(data: BaseContent) {
        stop()
        val voice = data as? VoiceContent
        textView.text = "[语音] ${voice?.Length ?: 0}\""
        textView.setOnClickListener {
            if (player != null) {
                stop()
                return@setOnClickListener
            }
            voice ?: return@setOnClickListener
            // A LocalPath that is set but whose file no longer exists falls back to DataUrl.
            val path = if (!TextUtils.isEmpty(voice.LocalPath) && File(voice.LocalPath).exists()) voice.LocalPath else voice.DataUrl
            if (TextUtils.isEmpty(path)) return@setOnClickListener
            try {
                player = MediaPlayer().apply {
                    setDataSource(path)
                    setOnCompletionListener { stop() }
                    // prepare blocks until the source is ready, remote sources included, before
                    // start is called.
                    prepare()
                    start()
                }
            } catch (e: Exception) {
                // A failed setDataSource or prepare releases the partly built player, so the next
                // tap can try again.
                stop()
                e.showExceptionMsg(textView.context)
            }
        }
    }

    private fun stop() {
        player?.let {
            try {
                // stop throws in states where stopping is not allowed; the exception is ignored so
                // that release still runs.
                it.stop()
            } catch (ignored: Exception) {
            }
            it.release()
        }
        player = null
    }
}
