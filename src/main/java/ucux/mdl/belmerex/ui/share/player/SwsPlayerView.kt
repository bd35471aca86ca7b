/*
 * init adds the cover and the play button. start() creates the video view on first use and inserts
 * it at index 0, under both; onDestroy removes it again. Each source setter stores its value and
 * also forwards it to an existing video view, so it may be called before or after the first start.
 * A rotation request from the video view flips the activity's orientation. The configuration
 * change that follows moves this view between its portrait parent and the landscape group,
 * remembering the old parent, index and params.
 */
package ucux.mdl.belmerex.ui.share.player

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.belmerex.api.player.widget.media.BelmerexVideoView
import com.bumptech.glide.Glide

import ucux.mdl.belmerex.R

/**
 * A cover image with a play button over the recorder's video view, which is made on the first
 * start. It plays a recorded course (swl id or local id) or a plain data source. In landscape it
 * moves itself into the landscape parent group and back again in portrait.
 */
class SwsPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle), BelmerexVideoView.OnRotate {

    private val coverImage = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        setBackgroundColor(Color.BLACK)
    }
    /**
     * Hidden until setStartButtonClick gives it an action.
     */
    private val playButton = TextView(context).apply {
        text = "播放"
        setTextColor(Color.WHITE)
        // Half-alpha black behind the white text; toInt keeps the ARGB bits as a negative Int. The
        // padding is in pixels.
        setBackgroundColor(0x80000000.toInt())
        setPadding(32, 16, 32, 16)
        visibility = View.GONE
    }
    private var videoView: BelmerexVideoView? = null
    /**
     * An empty string means unset. start passes localId and swlId every time, and the data source
     * only when it is not empty.
     */
    private var swlId: String = ""
    private var localId: String = ""
    private var dataSource: String = ""
    private var landscapeGroup: ViewGroup? = null
    /**
     * Saved on entering landscape so portrait can put the view back at the same index with the
     * same params.
     */
    private var portraitParent: ViewGroup? = null
    private var portraitIndex = 0
    private var portraitParams: ViewGroup.LayoutParams? = null

    init {
        addView(coverImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(playButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * Unlike setCoverImage, this also makes the cover visible again after start hid it.
     */
    fun showCoverImage(url: String?, defRes: Int = R.drawable.ph_img_loading) {
        coverImage.visibility = View.VISIBLE
        setCoverImage(url, defRes)
    }

    fun setCoverImage(url: String?, defRes: Int = R.drawable.ph_img_loading) {
        // A null or empty url shows defRes directly; otherwise Glide shows defRes while loading
        // and on error.
        if (url.isNullOrEmpty()) coverImage.setImageResource(defRes)
        else Glide.with(context).load(url).placeholder(defRes).error(defRes).into(coverImage)
    }

    fun hidePlayButton() {
        playButton.visibility = View.GONE
    }

    fun setStartButtonClick(onClick: () -> Unit) {
        playButton.visibility = View.VISIBLE
        playButton.setOnClickListener { onClick() }
    }

    fun setSwlId(id: String) {
        swlId = id
        videoView?.setSwlId(id)
    }

    fun setLocalId(id: String) {
        localId = id
        videoView?.setLocalId(id)
    }

    fun setDataSource(path: String) {
        dataSource = path
        videoView?.setDataSource(path)
    }

    /** Sets the group the player moves into in landscape; [enable] false keeps it in place. */
    fun setLandscapeParentGroup(group: ViewGroup?, enable: Boolean) {
        // With enable false the group is dropped, and onConfigurationChanged then moves nothing.
        landscapeGroup = if (enable) group else null
    }

    fun start() {
        // The video view is reused across starts. The first start creates it, hooks rotation and
        // adds it at index 0, so the cover and button stay above it.
        val view = videoView ?: BelmerexVideoView(context).also {
            it.setOnRotate(this)
            addView(it, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            videoView = it
        }
        // Sources are reapplied on each start, so values set before the video view existed still
        // reach it.
        view.setLocalId(localId)
        view.setSwlId(swlId)
        if (dataSource.isNotEmpty()) view.setDataSource(dataSource)
        coverImage.visibility = View.GONE
        playButton.visibility = View.GONE
        view.start()
    }

    fun onPause() {
        videoView?.pause()
    }

    fun onDestroy() {
        videoView?.release()
        videoView?.let { removeView(it) }
        // After this, the next start builds a fresh video view.
        videoView = null
    }

    /** Height follows the width at 16:9. */
    fun resizeRadioLayout() {
        // Width is 0 before layout, so the screen width is used. Example: 1080 wide gives a height
        // of 1080*9/16 = 607 with integer division.
        val w = if (width > 0) width else resources.displayMetrics.widthPixels
        // Assigning layoutParams back requests a new layout; with no params yet, a
        // MATCH_PARENT-wide one is made.
        layoutParams = (layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)).apply {
            height = w * 9 / 16
        }
    }

    override fun OnRotate() {
        // Nothing happens if the context is not an Activity. Otherwise landscape asks for
        // portrait, and any other orientation asks for landscape.
        val activity = context as? Activity ?: return
        activity.requestedOrientation =
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Only acts when a landscape group was set. Views get this call only when the activity
        // handles the orientation change itself rather than being recreated.
        val group = landscapeGroup ?: return
        // The parent checks stop a repeated landscape or portrait change from moving the view
        // twice.
        if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE && parent !== group) {
            portraitParent = parent as? ViewGroup
            portraitIndex = portraitParent?.indexOfChild(this) ?: 0
            portraitParams = layoutParams
            portraitParent?.removeView(this)
            group.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            group.visibility = View.VISIBLE
        } else if (newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT && parent === group) {
            group.removeView(this)
            group.visibility = View.GONE
            // Falls back to the current landscape params if none were saved.
            portraitParent?.addView(this, portraitIndex, portraitParams ?: layoutParams)
        }
    }
}

/**
 * Sizes the view to the screen width less [widthOffset], with height at the ratio [w]:[h].
 */
fun View.toWidthRadio(widthOffset: Int, w: Float, h: Float) {
    // Example: a 1080 screen, offset 40, w 16 and h 9 give a width of 1040 and a height of
    // 1040*9/16 = 585.
    val width = resources.displayMetrics.widthPixels - widthOffset
    // With no params yet, new ones are made; both sizes are then overwritten, and the assignment
    // triggers a relayout.
    layoutParams = (layoutParams ?: ViewGroup.LayoutParams(width, 0)).apply {
        this.width = width
        this.height = (width * h / w).toInt()
    }
}
