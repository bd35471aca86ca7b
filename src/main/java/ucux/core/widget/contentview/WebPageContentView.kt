/*
 * Shows a content item as a card: a bold two-line title across the top, a square cover image in
 * the left quarter below it, and up to four lines of description to the right of a vertical
 * guideline. The init block builds every child in code and links their constraints by fixed ids,
 * so the title is added before the cover, and the guideline before both the cover and the
 * description. bindValue fills the views and stores the content, which the click handler later
 * reads to pick a URL; resetData clears both.
 */
package ucux.core.widget.contentview

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.Guideline
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.fenrovio.android.util.applyBold
import com.fenrovio.android.util.dip

import ucux.core.app.CoreApp
import ucux.core.integration.imageloader.v2.ImageLoader
import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.entity.content.BaseContent
import ucux.entity.content.CardContent
import ucux.entity.content.ChartContent
import ucux.entity.content.MultiWebPageContent
import ucux.entity.content.SingleWebPageContent
import ucux.entity.content.SysMsgContent
import ucux.entity.content.VCardContent
import ucux.entity.content.WebPageContent

class WebPageContentView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(ctx, attrs, defStyleAttr){
    companion object{

        /**
         * Fixed view ids let the constraint params below refer to sibling views; they only need to
         * be distinct within this layout.
         */
        private final val ID_COVER = 100
        private final val ID_TITLE = 101
        private final val ID_DESC = 102
        private final val ID_GUIDELINE = 103

        /**
         * Returns a view with match-parent width, wrap-content height and the light gray
         * background.
         */
        @JvmStatic
        fun newCommonStyleInstance(ctx: Context):  WebPageContentView{
            val v = WebPageContentView(ctx)
            v.applyCommonStyleAndBackground()
            return v
        }

        /**
         * Returns a view with match-parent width and wrap-content height, with no background set.
         */
        @JvmStatic
        fun newCommonStyleAndBackgroundInstance(ctx: Context):  WebPageContentView{
            val v = WebPageContentView(ctx)
            v.applyCommonStyle()
            return v
        }
    }

    private lateinit var coverImage: ImageView

    private lateinit var titleText: TextView
    private lateinit var descText: TextView
    private lateinit var verticalGuidLine: Guideline

    /**
     * Content last passed to bindValue, or null before binding and after resetData; clicks do
     * nothing while it is null.
     */
    private var mData: BaseContent? = null


    init {
        val margin = dip(context, 8)
        setPadding(margin, margin, margin, margin)
        // getDimension returns pixels, so the text sizes below are set with COMPLEX_UNIT_PX.
        val textSize = ctx.resources.getDimension(ucux.core.R.dimen.text_body)
        // Width 0 with both left and right constraints stretches the title across the parent's
        // padded width.
        var tlp = LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT)
        tlp.leftToLeft = LayoutParams.PARENT_ID
        tlp.topToTop = LayoutParams.PARENT_ID
        tlp.rightToRight = LayoutParams.PARENT_ID

        titleText = TextView(ctx).apply {
            id = ID_TITLE
            setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize)
            setTextColor(ctx.resources.getColor(ucux.core.R.color.black_text))
            applyBold(this)
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            layoutParams = tlp
        }
        addView(titleText)

        val glp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        glp.orientation = LayoutParams.VERTICAL
        // The guideline sits at a quarter of the layout's width and separates the cover from the
        // description.
        glp.guidePercent = 0.25f

        verticalGuidLine = Guideline(ctx).apply {
            id = ID_GUIDELINE
            layoutParams = glp
        }
        addView(verticalGuidLine)


        // The cover's width spans from the parent's left edge to the guideline, less the right
        // margin, and the 1:1 ratio sets its height to that width, so it stays square below the
        // title.
        tlp = LayoutParams(0,0)
        tlp.topMargin = margin
        tlp.rightMargin = margin
        tlp.leftToLeft = LayoutParams.PARENT_ID
        tlp.topToBottom = titleText.id
        tlp.rightToLeft = verticalGuidLine.id
        tlp.dimensionRatio = "1:1"
        coverImage = ImageView(ctx).apply {
            id = ID_COVER
            layoutParams = tlp
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        addView(coverImage)

        // The description starts at the guideline, and its top lines up with the cover's top.
        tlp = LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT)
        tlp.leftToRight = verticalGuidLine.id
        tlp.topToTop = coverImage.id
        tlp.rightToRight = LayoutParams.PARENT_ID
        tlp.topMargin = 4
        descText = TextView(ctx).apply {
            id = ID_DESC
            setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize)
            setTextColor(ctx.resources.getColor(ucux.core.R.color.gray_text))
            maxLines = 4
            ellipsize = TextUtils.TruncateAt.END
            setLineSpacing(0f,1.2f)
            layoutParams = tlp
        }
        addView(descText)
        // A tap anywhere on the card goes through defaultClick with the bound data.
        setOnClickListener {
            defaultClick(it)
        }
    }

    /**
     * Reuses any existing params object and only overrides its width and height; if the view has
     * no params yet, plain ViewGroup params are created.
     */
    public fun  applyCommonStyle(){
        var lp = layoutParams
        if (lp == null){
            lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        }else{
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        layoutParams = lp

    }

    public fun  applyCommonStyleAndBackground(){
        applyCommonStyle()
        setBackgroundResource(ucux.core.R.color.theme_light_gray_bg)
    }

    /**
     * Picks the URL field by the content's runtime type, and the first matching check decides.
     * Other types leave the URL empty, and an empty URL means the click is ignored; otherwise the
     * app's function delegate resolves it.
     */
    private fun defaultClick(v: View?) {
        val data = mData
        if (data != null){
            var url:String = ""
            if (data is WebPageContent){
                url = data.url
            }else if(data is SingleWebPageContent){
                url = data.url
            }else if(data is MultiWebPageContent){
                url = data.url
            }else if(data is VCardContent){
                url = data.url
            }else if(data is CardContent){
                url = data.Url
            }else if(data is ChartContent){
                url = data.action
            }else if(data is SysMsgContent){
                url = data.url
            }
            if (url.isNotEmpty()) {
                val deg = CoreApp.instance().funcDelegate
                deg.resolveUrl(context,url )
            }
        }
    }

    /**
     * The content is stored after the views are filled, and it then becomes the click target.
     */
    public fun bindValue(content: BaseContent){
        coverImage.loadImageUrl(content.thumbImg)

        titleText.text = content.title
        descText.text = content.desc
        mData = content
    }

    /**
     * Clears the click target and shows the loader's default image in place of the old cover.
     */
    public fun resetData(){
        mData = null
        coverImage.setImageResource(ImageLoader.DEFAULT_IMAGE_RES)
        titleText.text = ""
        descText.text = ""
    }
}
