/*
 * An overlay that inflates a state layout and switches it between three displays: a loading
 * message with a spinner, a retry message with a retry button, and a bare message with the inner
 * container hidden. Each show method makes the overlay visible and sets the message text, while
 * hide takes it out of layout. The retry click listener is attached to the retry button, which
 * only the retry display makes visible.
 */
package ucux.share.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import ucux.live.R

class MediaStateView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {
    constructor(context: Context?):this(context, null, 0)
    constructor(context: Context?, attrs: AttributeSet?):this(context, attrs, 0)
    init {
        addContentView()
    }


    private fun addContentView() {
        val systemService = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        val inflater = systemService as LayoutInflater
        // Inflated with attachToRoot false and then added by hand, so the layout's root becomes a
        // child of this frame.
        val contentView = inflater.inflate(R.layout.view_media_player_state, this, false)
        addView(contentView)
    }

    fun setRetryClickListener(listener:View.OnClickListener) {
        this.findViewById<ImageView>(R.id.actionRetryView).setOnClickListener(listener)
    }

    fun setRetryClickListener(click: ((View) -> Unit)?) {
        // Passing null clears the click listener; otherwise the lambda is wrapped in a
        // View.OnClickListener.
        this.findViewById<ImageView>(R.id.actionRetryView).setOnClickListener(click?.let { c -> View.OnClickListener { v -> c(v) } })
    }
    /**
     * Any failure while updating the child views is printed and swallowed rather than thrown.
     */
    fun showLoadingContent(content:String) {
        try {
            visibility = View.VISIBLE
            findViewById<TextView>(R.id.messageTv).run {
                text = content
            }
            findViewById<FrameLayout>(R.id.containerFl).run {
                visibility = View.VISIBLE
            }
            findViewById<ImageView>(R.id.actionRetryView).run {
                visibility = View.GONE
            }
            findViewById<ProgressBar>(R.id.loadingPb).run {
                visibility = View.VISIBLE
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }

    }

    fun showRetryContent(content:String) {
        try {
            visibility = View.VISIBLE
            findViewById<TextView>(R.id.messageTv).run {
                text = content
            }
            findViewById<FrameLayout>(R.id.containerFl).run {
                visibility = View.VISIBLE
            }
            findViewById<ImageView>(R.id.actionRetryView).run {
                visibility = View.VISIBLE
            }
            findViewById<ProgressBar>(R.id.loadingPb).run {
                visibility = View.GONE
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }

    }

    fun showOnlyContent(content:String) {
        // Unlike the other show methods, this one defers its update with post. It also leaves the
        // retry button and progress bar visibility as they were.
        post {
            try {
            visibility = View.VISIBLE
            findViewById<TextView>(R.id.messageTv).run {
                text = content
            }
            findViewById<FrameLayout>(R.id.containerFl).run {
                visibility = View.GONE
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        }

    }

    /**
     * Only a VISIBLE overlay is switched to GONE; an INVISIBLE one is left unchanged.
     */
    fun hide() {
        if (visibility == View.VISIBLE)
            visibility = View.GONE
    }
}
