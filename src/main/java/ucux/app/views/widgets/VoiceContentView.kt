/*
 * Shows one voice message as a speaker icon, a duration caption and a small download spinner, all
 * built in code in init and placed with constraints. bindValue stores the content, hides the whole
 * view when it is null, and otherwise sets the caption, the spinner and the icon from what
 * AudioPlayerHelper reports for that clip. A tap on the icon passes the clip's local path and URL
 * to AudioPlayerHelper.playOrStop, with this view as both player and download listener. The
 * playback callbacks then switch the icon between an animated drawable and a still one. Detaching
 * stops playback only when this view's clip is the one playing.
 */
package ucux.app.views.widgets

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.fenrovio.android.util.dip

import ucux.app.R
import ucux.app.media.audio.AudioPlayer
import ucux.app.media.audio.AudioPlayerHelper
import ucux.core.app.CoreApp
import ucux.entity.content.VoiceContent
import ucux.mdl.common.downloader.DownloadListener

class VoiceContentView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(ctx, attrs, defStyleAttr), AudioPlayer.AudioPlayerListener, DownloadListener {

    /**
     * The content from the last bindValue call. It stays null until something is bound, and both
     * the click handler and the detach hook do nothing while it is null.
     */
    var mContent: VoiceContent? = null
        internal set

    /**
     * These ids are fixed so that the later children can anchor their constraints to the icon and
     * the caption.
     */
    private val ID_VOICE_IMAGE = 100
    private val ID_DESC_TEXT = 101

    private lateinit var voiceImage: ImageView
    private val descText: TextView

    private val progressView: ProgressBar

    init {
        // dip(8) converts 8 dp to pixels. The same value is used for the padding on all four sides
        // and for the spinner's left margin.
        val viewMargin = dip(8)
        setPadding(viewMargin, viewMargin, viewMargin, viewMargin)

        //Voice Image
        val viLp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Constraining both top and bottom to the parent centres the icon vertically at the left
        // edge.
        viLp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        viLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        viLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID


        voiceImage = ImageView(ctx).also {
            it.id = ID_VOICE_IMAGE
            it.setImageResource(R.drawable.chatfrom_voice_playing);
            it.layoutParams = viLp
            it.setOnClickListener(::defaultViewClick)
        }
        addView(voiceImage)

        //Desc Text
        val descLp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // The caption has no bottom constraint, so its top lines up with the icon's top rather
        // than being centred.
        descLp.leftToRight = ID_VOICE_IMAGE
        descLp.topToTop = ID_VOICE_IMAGE

        descText = TextView(ctx).also {
            it.id = ID_DESC_TEXT
            // getDimension already returns pixels, so the size is set in PX units to avoid scaling
            // it a second time.
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.resources.getDimension(R.dimen.text_caption))
            it.setTextColor(ctx.resources.getColor(R.color.gray_text))
            it.layoutParams = descLp
        }
        addView(descText)

        //Progress View
        val progressSize = dip(24)
        val progressLp = LayoutParams(progressSize, progressSize)
        // The spinner sits one margin to the right of the caption and is centred vertically in the
        // parent.
        progressLp.leftToRight = ID_DESC_TEXT
        progressLp.leftMargin = viewMargin
        progressLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        progressLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

        progressView = ProgressBar(context, null, android.R.attr.progressBarStyleSmall)
        progressView.layoutParams = progressLp
        addView(progressView)

    }

    /**
     * Does nothing when no content is bound. Any exception from playOrStop is shown through the
     * app's alert delegate instead of reaching the click dispatcher.
     */
    private fun defaultViewClick(v: View) {
        //播放音频
        val viewContext = context
        try {
            mContent?.also {
                // This view is passed twice, as the AudioPlayerListener and as the
                // DownloadListener.
                AudioPlayerHelper.playOrStop(context, it.LocalPath, it.DataUrl, this, this)
            }
        } catch (ex: Exception) {
            CoreApp.instance().funcDelegate.alertException(viewContext, ex)
        }
    }

    fun bindValue(content: VoiceContent?) {
        mContent = content

        if (content == null) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE

            // For example, a Length of 12 is shown as 12''.
            descText.text = "${content.Length}''"

            // When there is no DataUrl, an empty string is checked instead.
            if (AudioPlayerHelper.isDownloading(content.DataUrl ?: "")) {
                progressView.visibility = View.VISIBLE
            } else {
                progressView.visibility = View.GONE
            }

            //如果当前是正在播放状态，则自动切换成播放状态
            if (AudioPlayerHelper.isPlaying(content.LocalPath, content.DataUrl)) {
                // The icon state is set again on every bind, so a rebound view shows the correct
                // state for its new clip.
                onPlayStart()
            } else {
                onPlayStop()
            }
        }
    }

    fun onStop() {
        AudioPlayerHelper.stop()
    }

    /**
     * If the animated icon cannot be set, for example because the cast in setPlayingImageState
     * fails, the still icon is shown instead.
     */
    override fun onPlayStart() {
        try {
            setPlayingImageState()
        } catch (e: Exception) {
            setNormalImageState()
        }

    }

    override fun onPlayStop() {
        setNormalImageState()
    }

    override fun onPlayError(message: String) {
        setNormalImageState()
    }

    private fun setPlayingImageState() {
        voiceImage.setImageResource(R.drawable.voice_from_icon)
        // The cast only holds while voice_from_icon loads as an AnimationDrawable. Otherwise it
        // throws, and onPlayStart catches it.
        val voiceAnimation = voiceImage.drawable as AnimationDrawable
        voiceAnimation.start()
    }

    /**
     * Any running frame animation is stopped before the drawable is replaced by the still icon.
     */
    private fun setNormalImageState() {
        try {
            val drawable = voiceImage.drawable
            if (drawable != null && drawable is AnimationDrawable) {
                drawable.stop()
            }
            voiceImage.setImageResource(R.drawable.chatfrom_voice_playing)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    //region DownloadListener
    override fun onProgress(url: String?, progress: Double) {
        try {
            if (mContent?.DataUrl == url && progressView.visibility == View.VISIBLE) {
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onError(url: String?, error: Throwable?) {
        try {
            if (mContent?.DataUrl == url && progressView.visibility == View.GONE) {

            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onComplete(url: String?) {
        try {
            if (mContent?.DataUrl == url && progressView.visibility == View.GONE) {
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    //endregion

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            mContent?.also {
                // Playback is stopped only if this view's own clip is the one playing, so
                // detaching one view does not cut off another view's audio.
                val isPlaying = AudioPlayerHelper.isPlaying(it.LocalPath, it.DataUrl)
                if (isPlaying) {
                    AudioPlayerHelper.stop()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
