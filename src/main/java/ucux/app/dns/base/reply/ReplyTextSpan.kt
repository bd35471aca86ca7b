/*
 * Builds the reply prefix shown before a comment: a fixed label, the target name and a colon,
 * wrapped in a SpannableString. createReplySpannable first tries to render that prefix as a bitmap
 * in the small font size and the reply color. If that works, a ReplyBitmapSpan covers the prefix;
 * if not, the ReplyTextSpan itself colors the text without an underline.
 */
package ucux.app.dns.base.reply

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.fenrovio.android.util.createTextBitmap

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

import ucux.app.R
import ucux.app.UXApp

class ReplyTextSpan(private val renderContent: String, val extra: Any? = null) : ClickableSpan() {
    var start: Int = 0
    var end: Int = 0
    var content: String = renderContent

    /**
     * The span always covers the whole prefix. For a name "Tom", content is the 2-character label,
     * a space, "Tom" and a colon, so start is 0 and end is 7.
     */
    init {
        content = "回复 $renderContent:"
        start = 0
        end = content.length
    }

    override fun onClick(widget: View) {

    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = DEFAULT_REPLY_COLOR
        ds.isUnderlineText = false
    }

    companion object {
        val DEFAULT_REPLY_COLOR: Int

        /**
         * The color is read once, when the companion is first used, so UXApp.instance() must
         * already be available by then.
         */
        init {
            DEFAULT_REPLY_COLOR = UXApp.instance().resources.getColor(R.color.gray_text)
        }

        @JvmStatic
        @JvmOverloads
        fun createReplySpannable(ctx: Context, targetContent: String, target: Any? = null): SpannableString {
            val replySpan = ReplyTextSpan(targetContent, target)
            val sb = SpannableString(replySpan.content)
            val tempBitmap = createTextBitmap(replySpan.content, UXApp.instance().resources.getDimensionPixelSize(R.dimen.font_small).toFloat(), DEFAULT_REPLY_COLOR)
            // When no bitmap could be made, the prefix stays as styled text.
            if (tempBitmap == null) {
                sb.setSpan(replySpan, replySpan.start, replySpan.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                sb.setSpan(ReplyBitmapSpan(ctx, tempBitmap, target = target), replySpan.start, replySpan.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return sb
        }
    }
}
