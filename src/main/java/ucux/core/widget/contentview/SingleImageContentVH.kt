/*
 * Sizes an ImageView to one image's aspect ratio within bounds taken from the screen width, loads
 * its thumbnail, and opens the image viewer on tap. The bounds are fixed once in init; bindData
 * stores the content for the click handler, then sets layout width and height from it.
 */
package ucux.core.widget.contentview

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import ucux.core.app.CoreApp
import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.entity.content.ImageContent

/**
 * 单图显示视图
 */
class SingleImageContentVH(val view: ImageView) : RecyclerView.ViewHolder(view), View.OnClickListener {

    constructor(ctx: Context) : this(ContentViewFactory.createImageContentView(ctx))

    private var data: ImageContent? = null

    internal val ivMaxWidth: Int
    internal val ivMaxHeight: Int
    internal val ivMinWidth: Int
    internal val ivMinHeight: Int
    internal val deviceScale: Float

    /**
     * On a 1080x1920 screen this gives a max side of 540, a min side of 360 and deviceScale
     * 0.5625, while the view's own max width and height are 1080*4/9 = 480.
     */
    init {
        val resources = view.resources
        val dm = resources.displayMetrics
        ivMaxWidth = Math.max(dm.widthPixels / 2, 180)
        ivMaxHeight = ivMaxWidth
        ivMinWidth = Math.max(dm.widthPixels / 3, 120)
        ivMinHeight = ivMinWidth
        deviceScale = dm.widthPixels * 1.0f / dm.heightPixels
        val tempMaxWidth = dm.widthPixels * 4 / 9
        view.maxHeight = tempMaxWidth
        view.maxWidth = tempMaxWidth

        view.scaleType = ImageView.ScaleType.FIT_XY
        view.setOnClickListener(this)
    }

    /**
     * Does nothing until bindData has stored a content; a Throwable from opening the viewer is
     * caught and ignored.
     */
    override fun onClick(v: View?) {
        try {
            data?.run { onItemViewClickImpl(this) }
        } catch (e: Throwable) {
        }
    }

    protected open fun onItemViewClickImpl(data: ImageContent) {
        CoreApp.instance().funcDelegate.scanImage(view.context, data)
    }

    fun bindData(data: ImageContent) {
        this.data = data
        // Sizes below 1 are raised to 1, so the ratio never divides by zero.
        val bWidth = Math.max(data.width, 1)
        val bHeight = Math.max(data.height, 1)
        val bScal = bWidth * 1.0f / bHeight
        var ivWidth = bWidth
        var ivHeight = bHeight
        // Images wider than the screen ratio are fitted by width, others by height, and only a
        // side outside the min/max range is changed; on 1080x1920, 2000x1000 becomes 540x270 and
        // 100x300 becomes 120x360.
        if (bScal > deviceScale) {
            if (bWidth > ivMaxWidth) {
                ivWidth = ivMaxWidth
                ivHeight = (ivWidth / bScal).toInt()
            } else if (bWidth < ivMinWidth) {
                ivWidth = ivMinWidth
                ivHeight = (ivWidth / bScal).toInt()
            }
        } else {
            if (bHeight > ivMaxHeight) {
                ivHeight = ivMaxHeight
                ivWidth = (ivHeight * bScal).toInt()
            } else if (bHeight < ivMinHeight) {
                ivHeight = ivMinHeight
                ivWidth = (ivHeight * bScal).toInt()
            }
        }

        val lp = view.layoutParams
        lp.width = ivWidth
        lp.height = ivHeight
        view.layoutParams = lp

        view.loadImageUrl(data.thumbImg)
    }

}
