/*
 * Builds in code a clickable row that shows a file's cover image next to its title and size, and
 * opens a download screen when tapped. The constructor lays out the children with constraints: a
 * square image on the left, centered vertically, and a horizontal guideline at half height with
 * the name above it and the size below. bindValue stores the FileContent that the click handler
 * reads later, so a tap before any binding does nothing.
 */
package ucux.app.views.widgets

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.constraint.Guideline
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.easemob.util.TextFormater
import com.fenrovio.android.util.dimen
import com.fenrovio.android.util.dip

import ucux.app.R
import ucux.app.info.fileshare.FileDownloadActivity
import ucux.app.info.fileshare.utils.FileShareUtil
import ucux.core.app.CoreApp
import ucux.core.integration.imageloader.ImageLoader
import ucux.entity.content.FileContent

/**
 * @Description:        文件内容显示
 */

class FileContentView : ConstraintLayout {
    /**
     * The constraints below read these ids when they are assigned, so each child's id must be set
     * before another child's layout params refer to it.
     */
    private val ID_COVER_IMAGE = 1000
    private val ID_HORIZONTAL_GUIDE_LINE = 1001

    internal var coverImage: ImageView
    internal var nameText: TextView
    internal var descText: TextView

    /**
     * Anyone can read this, but only code in the module can write it; bindValue sets it and
     * defaultViewClick reads it.
     */
    var fileContent: FileContent? = null
        internal set

    constructor(ctx: Context) :this(ctx, null)

    constructor(ctx: Context, attrs: AttributeSet?) :this(ctx, attrs, 0)

    constructor(ctx: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr) {
        // One margin is used for the padding on all four sides and for the gap between the image
        // and each text.
        val viewMargin = context.dimen(R.dimen.margin_view )

        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        setPadding(viewMargin, viewMargin, viewMargin, viewMargin)

        coverImage = ImageView(ctx)
        coverImage.id = ID_COVER_IMAGE
        val imgSize = context.dip(38)
        val coverImageLP = LayoutParams(imgSize, imgSize)
        coverImageLP.leftToLeft = ConstraintSet.PARENT_ID
        // Pinning the image to both the top and the bottom of the parent centers it vertically.
        coverImageLP.topToTop = ConstraintSet.PARENT_ID
        coverImageLP.bottomToBottom = ConstraintSet.PARENT_ID
        coverImage.layoutParams = coverImageLP
        addView(coverImage)

        val guidLine = Guideline(ctx)
        guidLine.id = ID_HORIZONTAL_GUIDE_LINE
        val guidLineLP = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        guidLineLP.orientation = LayoutParams.HORIZONTAL
        // At 0.5 the guideline sits at half the view's height, so the name is placed just above
        // the middle and the size just below it.
        guidLineLP.guidePercent = 0.5f
        guidLine.layoutParams = guidLineLP
        addView(guidLine)


        nameText = TextView(ctx)
        // A middle ellipsis keeps both the start of a long name and its extension visible on one
        // line, as in "quarterly_rep…final.pdf".
        nameText.ellipsize = TextUtils.TruncateAt.MIDDLE
        nameText.maxLines = 1
        // getDimension returns pixels, so the unit is PX to avoid scaling by density a second
        // time.
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.resources.getDimension(R.dimen.text_body))
        nameText.setTextColor(ctx.resources.getColor(R.color.black_text))
        // With a width of 0 and constraints on both sides, the name fills the space between the
        // image and the right edge, which lets the ellipsis take effect.
        val nameTextLP = LayoutParams(0,
            LayoutParams.WRAP_CONTENT
        )
        nameTextLP.leftMargin = viewMargin
        nameTextLP.bottomToTop = guidLine.id
        nameTextLP.leftToRight = coverImage.id
        nameTextLP.rightToRight = ConstraintSet.PARENT_ID
        nameText.layoutParams = nameTextLP
        addView(nameText)

        descText = TextView(ctx)
        descText.maxLines = 1
        descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.resources.getDimension(R.dimen.text_caption))
        descText.setTextColor(ctx.resources.getColor(R.color.gray_text))
        // This text has no right constraint, so it keeps its own width.
        val descTextLP = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        descTextLP.leftMargin = viewMargin
        descTextLP.topToBottom = guidLine.id
        descTextLP.leftToRight = coverImage.id
        descText.layoutParams = descTextLP
        addView(descText)

        setOnClickListener(this::defaultViewClick)
    }

    /**
     * Stores the content, makes the row visible, loads thumbImg into the cover, and shows the
     * title and the file size.
     */
    fun bindValue(content: FileContent) {
        this.fileContent = content
        if (this.fileContent == null) {
            coverImage.setImageResource(0)

            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            // The third argument is a drawable chosen by FileShareUtil from the file URL.
            ImageLoader.load(content.thumbImg,
                coverImage, FileShareUtil.getFileDrawByName(content.FileUrl))

            nameText.text = fileContent!!.title
            // FileSize is turned into a readable size string.
            descText.text = TextFormater.getDataSize(fileContent!!.FileSize)
        }
    }

    fun applyDefaultGrayBackgroundColor() {
        setBackgroundResource(R.color.theme_light_gray_bg)
    }

    /**
     * Turns the bound content into a file entity and opens FileDownloadActivity with it. Any
     * exception from that conversion or from the start is shown through the app's alert delegate
     * and does not propagate.
     */
    private fun defaultViewClick(view: View) {
        val ctx = this.context
        try {
            if (fileContent == null) return
            ctx.startActivity(FileDownloadActivity.newIntent(context, FileShareUtil.toFileEntity(fileContent)))
        } catch (ex: Exception) {
            CoreApp.instance().funcDelegate.alertException(ctx, ex)
        }
    }
}
