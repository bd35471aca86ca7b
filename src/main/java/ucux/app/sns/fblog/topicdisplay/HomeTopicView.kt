package ucux.app.sns.fblog.topicdisplay

import ucux.app.dns.base.topic.TopicDisplayView
import ucux.entity.session.blog.Room
import ucux.model.sns.fblog.FblogTopicDisplay

/**
 * A circle's post list: told when the circle itself was reloaded and when an admin pinned, marked
 * as essence or muted a post.
 */
interface HomeTopicView : TopicDisplayView {

    fun refreshViewValuesByRoomDataRefresh(room: Room)

    fun onTopicTopStateChanged(data: FblogTopicDisplay)

    fun onTopicPerfectStateChanged(data: FblogTopicDisplay)

    fun onGagStateChanged(data: FblogTopicDisplay)
}
