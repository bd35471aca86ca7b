package ucux.app.dns.base.reply

import android.content.Context
import android.graphics.Bitmap
import android.text.style.ImageSpan

/**
 * The "回复 name:" prefix of a reply drawn as one picture, so the input treats it as a single
 * character; [extra] is the comment being replied to.
 */
class ReplyBitmapSpan(ctx: Context, bitmap: Bitmap, verticalAlignment: Int = ImageSpan.ALIGN_BASELINE, val target: Any? = null)
    : ImageSpan(ctx, bitmap, verticalAlignment) {

    val extra: Any?
        get() = target
}
