/*
 * Builds a full-width, bordered header row that shows one line of text, cut off with an ellipsis
 * when too long, with a badge placed at its left edge. The text view is created and added in the
 * constructor, so setText can be called as soon as the view exists, and callers turn the badge on
 * through the base class.
 */
package ucux.app.info.header

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenrovio.android.util.dip
import easy.badge.view.BadgeRelativeLayout
import ucux.app.R

class InfoNewMsgView @JvmOverloads constructor(val ctx: Context) : BadgeRelativeLayout(ctx) {

    lateinit var mTextView: TextView

    init {
        setBackgroundResource(R.drawable.slt_top_bottom_border)
        val parentLp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams = parentLp

        badgeConfigHelper.badgeHorizontalGravity = Gravity.LEFT
        badgeConfigHelper.badgeVerticalGravity = 1
        badgeConfigHelper.badgeHorizontalMarginDp = 8
        badgeConfigHelper.badgeVerticalMarginDp = 0
        badgeConfigHelper.badgeTextSizeSp = 11

        mTextView = TextView(context)
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.CENTER_VERTICAL)
        mTextView.layoutParams = lp
        mTextView.maxLines = 1
        mTextView.ellipsize = TextUtils.TruncateAt.END
        val padding = ctx.resources.getDimensionPixelSize(R.dimen.margin_view)
        mTextView.setPadding(padding, padding, padding, padding)
        // The row stays at least 36 dp tall even when the text is empty, with dip converting that
        // size to pixels for this context.
        mTextView.minHeight = dip(ctx, 36f)
        addView(mTextView)
    }

    fun setText(text: CharSequence) {
        mTextView.text = text
    }
}
