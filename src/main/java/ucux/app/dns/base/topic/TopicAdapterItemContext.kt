package ucux.app.dns.base.topic

import android.view.View
import ucux.model.sns.TopicDisplay

/**
 * The screen a topic row reports to: taps and long presses on a row, the comment button, and a
 * praise that changed.
 */
interface TopicAdapterItemContext {

    fun onAdapterItemClick(view: View?)

    fun onAdapterItemLongClick(view: View?): Boolean

    fun onAdapterCommentClick(data: TopicDisplay)

    /**
     * The praise of [data] was changed on its row; with [postUpdateItemEvent] other lists showing
     * the topic are told too.
     */
    fun updateForFavClick(data: TopicDisplay, postUpdateItemEvent: Boolean = false)
}
