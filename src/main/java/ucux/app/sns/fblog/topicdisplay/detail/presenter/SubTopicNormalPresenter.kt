/*
 * Supplies the default variant of SubTopicPresenter. Sub-topics come from the plain sub-topic
 * endpoint and are ordered by ascending floor number, and a new post is appended to the end, so
 * the list order and the insertion point agree.
 */
package ucux.app.sns.fblog.topicdisplay.detail.presenter

import com.fenrovio.android.adapter.QuickRecycleAdapter

import java.util.Comparator

import rx.Observable

import ucux.app.dns.base.topic.TopicDisplayView
import ucux.frame.api.FBlogApi
import ucux.model.sns.TopicDisplay
import ucux.model.sns.fblog.Topic

class SubTopicNormalPresenter(view: TopicDisplayView) : SubTopicPresenter(view) {

    /**
     * Floors 3 and 5 give 3 - 5 = -2, so floor 3 sorts first.
     */
    override val comparator: Comparator<in TopicDisplay> =
            Comparator { o1, o2 -> o1.floorNo - o2.floorNo }

    override fun addNewSubTopic(adapter: QuickRecycleAdapter<TopicDisplay, *>, data: TopicDisplay) =
            adapter.add(data)


    override fun createRefreshRequest(roomID: Long, topicID: Long): Observable<MutableList<Topic>> =
            FBlogApi.getSubTopics(roomID, topicID, 0)

    override fun createLoadRequest(roomID: Long, topicID: Long, minID: Long)
            : Observable<MutableList<Topic>> =
            FBlogApi.getSubTopics(roomID, topicID, minID)

}
