/*
 * Routes fblog notifications. Topic and followed-room events go to the default EventBus, tagged
 * with the string constants below. Room detail changes and follow success go through
 * EventCenter.CircleEvent instead. Subscribers register and unregister through AppUtil and receive
 * a post only if they subscribe with the matching tag.
 */
package ucux.app.sns.fblog

import kotlin.jvm.JvmStatic

import org.simple.eventbus.EventBus

import ucux.app.sns.fblog.topicdisplay.FblogTopicCommentCountState
import ucux.app.sns.fblog.topicdisplay.FblogTopicFavorState
import ucux.app.utils.AppUtil
import ucux.entity.session.blog.Room
import ucux.frame.manager.EventCenter
import ucux.model.sns.TopicDisplay
import ucux.model.sns.fblog.Topic

@Suppress("unused")
object FblogEvent {

    const val EVENT_UPDATE_FOLLOWED_ROOM = "UPDATE_FOLLOWED_ROOM"
    const val EVENT_TOPIC_UPDATE = "EVENT_TOPIC_UPDATE"
    const val EVENT_TOPIC_DELETE = "EVENT_TOPIC"
    const val EVENT_ON_TOPIC_SEND_SUCCESS = "EVENT_TOPIC_SEND_SUCCESS"

    const val EVENT_UPDATE_TOPIC_FAVOR = "EVENT_UPDATE_TOPIC_FAVOR"
    const val EVENT_UPDATE_TOPIC_COMMENT_COUNT = "EVENT_UPDATE_TOPIC_COMMENT_COUNt"

    @JvmStatic
    fun registerEvent(obj: Any) {
        // Any Throwable from AppUtil is swallowed here, so callers never see a registration or
        // unregistration failure.
        try {
            AppUtil.registEventBus(obj)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun unregisterEvent(obj: Any) {
        try {
            AppUtil.unregistEventBus(obj)
        } catch (e: Throwable) {
        }

    }

    @JvmStatic
    fun notifyTopicCommentCountChanged(state: FblogTopicCommentCountState) {
        // Delivery matches on the tag string, so subscribers should reference the constant rather
        // than retype its value.
        EventBus.getDefault().post(state, EVENT_UPDATE_TOPIC_COMMENT_COUNT)
    }

    fun notifyTopicFavorChanged(state: FblogTopicFavorState) {
        EventBus.getDefault().post(state, EVENT_UPDATE_TOPIC_FAVOR)
    }


    /**
     * 发送帖子成功事件,其中参数为值的帖子实体
     */
    @JvmStatic
    fun notifyTopicSendSuccess(topic: Topic) {
        // The payload is the topic that was sent, so subscribers can insert it directly.
        EventBus.getDefault().post(topic, EVENT_ON_TOPIC_SEND_SUCCESS)
    }

    /**
     * 帖子更新事件
     */
    @JvmStatic
    fun notifyTopicChanged(topic: TopicDisplay) {
        EventBus.getDefault().post(topic, EVENT_TOPIC_UPDATE)
    }

    /**
     * 帖子删除事件
     */
    @JvmStatic
    fun notifyTopicDelete(topic: TopicDisplay) {
        EventBus.getDefault().post(topic, EVENT_TOPIC_DELETE)
    }

    fun notifyRoomDetailChanged(room: Room) {
        EventCenter.CircleEvent.postUpdateRoomDetailEvent(room)
    }

    /**
     * 通知厅堂加入成功
     */
    fun notifyRoomFollowSuccess(room: Room) {
        EventCenter.CircleEvent.postFollowedRoomEvent(room)
    }

    /**
     * 通知用户关注厅堂信息被更新
     */
    @JvmStatic
    fun notifyFollowedRoomUpdated() {
        // The payload is a fixed value with no data; the tag alone signals that the followed rooms
        // changed.
        EventBus.getDefault().post(1, EVENT_UPDATE_FOLLOWED_ROOM)
    }
}
