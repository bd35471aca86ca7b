/*
 * Shows an image-group display template as a vertical white card: a title bar handled by
 * DisplayTemplateTitleBarDelegate, then a clickable row holding an ImgGrpDisplayContentView and a
 * right arrow. bindData stores the template and hides the whole card when it is null. Otherwise it
 * passes the title fields to the delegate and the items to the content view. The group-level
 * ImgGrpAction decides whether the arrow shows and what a click on the row opens, and it is copied
 * into items that have no action of their own before they are bound.
 */
package ucux.bl.ext.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.fenrovio.android.util.dimen
import com.fenrovio.util.isNullOrEmpty

import ucux.entity.common.diplaytmp.ImgGrpDisplayTemplate
import ucux.frame.FrameApp
import ucux.frame.R
import ucux.frame.app.showExceptionMsg

class ImgGrpDisplayTemplateView @JvmOverloads constructor(context: Context?, attributeSet: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attributeSet, defStyle), View.OnClickListener {

    private lateinit var mTitleBarDelegate: DisplayTemplateTitleBarDelegate
    private lateinit var mContentRoot: LinearLayout
    private lateinit var mContentArrow: ImageView
    private lateinit var mContentView: ImgGrpDisplayContentView

    private var mData: ImgGrpDisplayTemplate? = null

    init {
        // The non-null assertion means that constructing this view with a null context throws.
        initViews(context!!)
    }

    private fun initViews(ctx: Context) {
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        setBackgroundResource(R.color.white)

        mTitleBarDelegate = DisplayTemplateTitleBarDelegate(ctx, this)

        mContentRoot = LinearLayout(ctx)
        mContentRoot.setOnClickListener(this)
        mContentRoot.orientation = LinearLayout.HORIZONTAL
        mContentRoot.gravity = Gravity.CENTER_VERTICAL

        mContentView = ImgGrpDisplayContentView(ctx)
        mContentView.isNestedScrollingEnabled = false
        // Zero width with weight 1 lets the content view take all of the row's width that the
        // arrow leaves free.
        val contentViewLP = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentViewLP.weight = 1f
        val margin = dimen(R.dimen.margin_view)
        contentViewLP.setMargins(margin,margin,margin,margin)
        mContentRoot.addView(mContentView, contentViewLP)

        mContentArrow = ImageView(ctx)
        mContentArrow.setImageResource(R.drawable.right_arrow)
        mContentRoot.addView(mContentArrow)

        val lp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(mContentRoot, lp)
    }

    override fun onClick(v: View?) {
        // Clicks before any bindData call, or after binding null, do nothing.
        val data = mData ?: return
        val ctx = context
        try {
            // Only the content row is registered with this listener, so clicks from any other view
            // reach no branch here.
            if (v == mContentRoot) {
                if (!data.ImgGrpAction.isNullOrEmpty())
                    FrameApp.instance().uxDelegate.onLinkTextUrlClick(context, data.ImgGrpAction)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            ex.showExceptionMsg( ctx)
        }
    }

    fun bindData(data: ImgGrpDisplayTemplate?) {

        mData = data
        if (null == data) {
            visibility = GONE
            return
        }

        visibility = VISIBLE
        mTitleBarDelegate.bindData(data.Title, data.SubTitle, data.Action)

        if (data.ImgGrpAction.isNullOrEmpty()) {
            mContentArrow.visibility = GONE
        } else {
            mContentArrow.visibility = VISIBLE
            // Items are changed in place, so the filled-in actions stay on the caller's objects.
            // For example, with ImgGrpAction "x", an item whose Action is null gets "x", while an
            // item with "y" keeps "y".
            if(null != data.Items) { //防御性编程
                for (displayItem in data.Items!!) {
                    if (displayItem.Action.isNullOrEmpty())
                        displayItem.Action = data.ImgGrpAction
                }
            }
        }

        mContentView.bindData(data.Items)
    }
}
