/*
 * Shows a tag display template as a white vertical card with a title bar from
 * DisplayTemplateTitleBarDelegate and a FlowLayout of rounded text chips. bindData hides the card
 * for null data. Otherwise it binds the title fields and rebuilds the chips from the items, sorted
 * with Comparators.SNO_CPT_ASC. Each chip takes its background tint and text color from the item's
 * hex strings and falls back to colors loaded once in initViews. Each chip also keeps its item as
 * its tag, so a click can open the item's Action.
 */
package ucux.bl.ext.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.support.v4.view.ViewCompat
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.fenrovio.android.util.dip
import com.fenrovio.util.isNullOrEmpty

import self.lucio.component.ui.flowlayout.FlowLayout

import ucux.entity.common.diplaytmp.TagDisplayItem
import ucux.entity.common.diplaytmp.TagDisplayTemplate
import ucux.frame.FrameApp
import ucux.frame.app.showExceptionMsg
import ucux.mgr.cpt.Comparators

class TagDisplayTemplateView @JvmOverloads constructor(context: Context?, attributeSet: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attributeSet, defStyle) {

    private lateinit var mTitleBarDelegate: DisplayTemplateTitleBarDelegate
    private lateinit var mContentView: FlowLayout

    private lateinit var mDefaultItemBgTint: ColorStateList
    private var mDefaultItemTextColor: Int = 0

    private var mData: TagDisplayTemplate? = null

    init {
        initViews(context!!)
    }

    private fun initViews(ctx: Context) {
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        setBackgroundResource(ucux.frame.R.color.white)

        mTitleBarDelegate = DisplayTemplateTitleBarDelegate(ctx, this)

        mContentView = FlowLayout(ctx)

        val lp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(mContentView, lp)

        // The default tint and text color are read once here and reused for every chip whose own
        // color is missing or cannot be parsed.
        mDefaultItemBgTint = context.resources.getColorStateList(ucux.frame.R.color.skin_primary_to_light_pressed)
        mDefaultItemTextColor = context.resources.getColor(ucux.frame.R.color.black_text)
    }

    fun bindData(data: TagDisplayTemplate?) {

        mData = data
        if (null == data) {
            visibility = GONE
            return
        }

        visibility = VISIBLE
        mTitleBarDelegate.bindData(data.Title, data.SubTitle, data.Action)
        bindContentItems(data.Items)
    }

    private fun bindContentItems(items: List<TagDisplayItem>?) {
        // With no items the flow layout is only hidden, and chips from an earlier bind stay inside
        // it without being shown.
        if (items.isNullOrEmpty()) {
            mContentView.visibility = GONE
            return
        }

        mContentView.visibility = VISIBLE
        // Clearing first keeps repeated binds from stacking up chips from every earlier call.
        mContentView.removeAllViews()

        // sortedWith returns a new list, so the caller's list keeps its original order.
        val sortedItems = items?.sortedWith(Comparators.SNO_CPT_ASC)
        for (item in sortedItems!!) {
            addItemView(item)
        }
    }

    private fun addItemView(item: TagDisplayItem) {
        // dip converts dp to pixels. The same 8 and 3 values serve as chip padding and as spacing,
        // and only a right margin is set horizontally, so adjacent chips are separated by a single
        // gap.
        val itemHMargin = dip(8)
        val itemVMargin = dip(3)
        val itemView = AppCompatTextView(context)
        itemView.textSize = 12f
        itemView.setBackgroundResource(ucux.frame.R.drawable.bg_half_circle_theme)
        itemView.setPadding(itemHMargin, itemVMargin, itemHMargin, itemVMargin)

        val itemLP = FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        itemLP.bottomMargin = itemVMargin
        itemLP.topMargin = itemVMargin
        itemLP.rightMargin = itemHMargin

        itemView.text = item.Title

        try {
            if (item.BackgroundColor.isNullOrEmpty())
                ViewCompat.setBackgroundTintList(itemView, mDefaultItemBgTint)
            else{
                // Colors arrive without the leading "#", so "FF8800" becomes "#FF8800". A string
                // that parseColor rejects ends up in the catch, and the default tint is used
                // instead.
                val bgColor = Color.parseColor("#" + item.BackgroundColor!!)
                ViewCompat.setBackgroundTintList(itemView, ColorStateList.valueOf(bgColor))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            ViewCompat.setBackgroundTintList(itemView, mDefaultItemBgTint)
        }

        try {
            if (item.FontColor.isNullOrEmpty())
                itemView.setTextColor(mDefaultItemTextColor)
            else {
                val fC = Color.parseColor("#" + item.FontColor!!)
                itemView.setTextColor(fC)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            itemView.setTextColor(mDefaultItemTextColor)
        }

        itemView.tag = item
        itemView.setOnClickListener { onItemViewClick(it) }

        mContentView.addView(itemView, itemLP)
    }

    private fun onItemViewClick(v: View?) {
        val ctx = context
        try {
            // If a view's tag is not a TagDisplayItem, the click does nothing.
            val data = v?.tag as? TagDisplayItem ?: return

            if (!data.Action.isNullOrEmpty())
                FrameApp.instance().uxDelegate.onLinkTextUrlClick(context, data.Action)
        } catch (ex: Exception) {
            ex.printStackTrace()
            ex.showExceptionMsg( ctx)
        }
    }
}
