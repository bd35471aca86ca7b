/*
 * Supplies the newest-first variant of SubTopicPresenter. Sub-topics come from the descending
 * endpoint and sort by falling floor number. A new post is inserted at index 0, so it lands where
 * the descending order puts it.
 */
package ucux.app.sns.fblog.topicdisplay.detail.presenter

import com.fenrovio.android.adapter.QuickRecycleAdapter

import java.util.Comparator

import rx.Observable

import ucux.app.dns.base.topic.TopicDisplayView
import ucux.frame.api.FBlogApi
import ucux.model.sns.TopicDisplay
import ucux.model.sns.fblog.Topic

class SubTopicReversePresenter(view: TopicDisplayView) : SubTopicPresenter(view) {

    /**
     * The operands are swapped, so floors 3 and 5 give 5 - 3 = 2 and floor 5 sorts first.
     */
    override val comparator: Comparator<in TopicDisplay> =
            Comparator { o1, o2 -> o2.floorNo - o1.floorNo }

    override fun addNewSubTopic(adapter: QuickRecycleAdapter<TopicDisplay, *>, data: TopicDisplay) =
            adapter.add(data, 0)

    override fun createRefreshRequest(roomID: Long, topicID: Long): Observable<MutableList<Topic>>
            = FBlogApi.getSubTopicsByDesending(roomID, topicID, 0)

    override fun createLoadRequest(roomID: Long, topicID: Long, minID: Long): Observable<MutableList<Topic>>
            = FBlogApi.getSubTopicsByDesending(roomID, topicID, minID)


}
