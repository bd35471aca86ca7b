package ucux.app.dns.base.topic

import android.content.Context
import android.view.View
import android.view.ViewGroup
import ucux.entity.content.BaseContent
import ucux.model.sns.TopicDisplay

/**
 * A topic row of a main list: author, date, praise and comment counts, and the topic's content
 * cut to its first entry (ListContentView adds the "more" marker).
 */
open class TopicThumbDisplayVH : BaseTopicDisplayVH {

    constructor(
        ctx: Context,
        parent: ViewGroup?,
        adapterContext: TopicAdapterContext,
        itemCtx: TopicAdapterItemContext
    ) : super(ctx, parent, itemCtx)

    constructor(
        itemView: View?,
        adapterContext: TopicAdapterContext,
        itemCtx: TopicAdapterItemContext
    ) : super(itemView, itemCtx)

    /** A topic without content clears the content list, so a recycled row keeps nothing old. */
    override fun bindData(data: TopicDisplay) {
        super.bindData(data)
        val content = data.realContentEntity
        if (content != null) bindRealContent(content) else listContentView.bindData(null)
    }

    open fun bindRealContent(content: BaseContent) {
        listContentView.bindDataWithMoreValue(content)
    }
}
