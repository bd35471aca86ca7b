/*
 * Builds a full-width status banner whose background and left-hand icon are chosen by the caller,
 * with centred text of up to two lines ending in an ellipsis. All setup happens in the
 * constructor, and setText only replaces the text.
 */
package ucux.app.info.header

import android.content.Context
import android.support.annotation.DrawableRes
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenrovio.android.util.dip
import ucux.app.R

class InfoStateView @JvmOverloads constructor(
        val ctx: Context,
        @DrawableRes bgDrawableRes: Int,
        @DrawableRes leftDrawableRes: Int
) : RelativeLayout(ctx) {

    lateinit var mTextView: TextView

    init {
        setBackgroundResource(bgDrawableRes)
        val parentLp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams = parentLp

        mTextView = TextView(context)
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.CENTER_IN_PARENT)
        mTextView.layoutParams = lp
        mTextView.maxLines = 2
        mTextView.ellipsize = TextUtils.TruncateAt.END
        val padding = ctx.resources.getDimensionPixelSize(R.dimen.margin_view)
        mTextView.setPadding(padding, padding, padding, padding)
        mTextView.minHeight = dip(ctx, 36f)
        // The icon sits this far from the text, using the larger margin dimension.
        mTextView.compoundDrawablePadding = ctx.resources
                .getDimensionPixelOffset(R.dimen.margin_view_big)
        // setCompoundDrawables draws the drawable with the bounds it already has, so they are set
        // to its minimum size first; with empty bounds the icon would not appear.
        val leftDrawable = ctx.resources.getDrawable(leftDrawableRes)
        leftDrawable.setBounds(0, 0,
                leftDrawable.minimumWidth,
                leftDrawable.minimumHeight)
        mTextView.setCompoundDrawables(leftDrawable, null, null, null)
        addView(mTextView)
    }

    fun setText(text: CharSequence) {
        mTextView.text = text
    }
}
