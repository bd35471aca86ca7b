package ucux.app.dns.base.topic

import android.content.Context
import android.widget.TextView
import ucux.entity.content.BaseContent

/**
 * The marker after the first entry of a cut content list: a tap on it reaches the row, which
 * opens the whole topic.
 */
class MoreLCVH(val textView: TextView) : BaseContentVH(textView) {

    constructor(ctx: Context) : this(ContentVHFactory.createMoreView(ctx))

    override fun bindContent(data: BaseContent) {
        textView.text = "查看全文"
    }
}
