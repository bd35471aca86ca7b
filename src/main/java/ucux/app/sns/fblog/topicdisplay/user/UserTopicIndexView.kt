package ucux.app.sns.fblog.topicdisplay.user

import ucux.frame.activity.base.BaseView
import ucux.mdl.common.widget.refresh.RefreshLoadMoreView
import ucux.model.sns.fblog.TopicWithRoomDisplay

/**
 * A user's posts, a page at a time; the screen is also the context of the list's adapter.
 */
interface UserTopicIndexView : RefreshLoadMoreView, BaseView, UserTopicIndexAdapterContext {

    fun renderRefreshResult(datas: List<TopicWithRoomDisplay>?)

    fun renderLoadResult(datas: List<TopicWithRoomDisplay>?)
}
