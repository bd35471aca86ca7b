package ucux.app.sns.fblog.topicdisplay.detail.presenter

import ucux.frame.activity.base.BaseView
import ucux.model.sns.TopicDisplay

/**
 * Sends a reply to a post; told when the reply was posted.
 */
interface SubTopicSendView : BaseView {
    fun onSubTopicSendSuccess(topic: TopicDisplay?)
}
