package ucux.app.sns.blog.comment

import ucux.app.dns.base.BaseRefreshListView
import ucux.impl.TopicCommentDisplay
import ucux.model.sns.TopicDisplay

/**
 * A topic's comment list as its presenter sees it: pages of comments, a sent or deleted comment,
 * and the topic itself reloaded after either.
 */
interface CommentUIView : BaseRefreshListView<List<TopicCommentDisplay>> {

    fun onRefreshMainTopic(data: TopicDisplay?)

    fun onCommentSendSuccess(data: TopicCommentDisplay)

    fun onCommentDeleteSuccess(data: TopicCommentDisplay)

    fun toastMsg(msg: String)
}
