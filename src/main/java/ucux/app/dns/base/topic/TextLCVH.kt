package ucux.app.dns.base.topic

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import ucux.entity.content.BaseContent
import ucux.frame.emojiutil.EmojiUtil

/**
 * A text entry, with its emoji codes shown as images; any other content shows its description.
 */
class TextLCVH(val textView: TextView) : BaseContentVH(textView) {

    constructor(ctx: Context, parent: ViewGroup?) : this(ContentVHFactory.createTextView(ctx, parent))

    override fun bindContent(data: BaseContent) {
        textView.text = EmojiUtil.instances().transferEmoji(textView.context, data.desc)
    }
}
