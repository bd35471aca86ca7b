/*
 * Supplies the host-only variant of SubTopicPresenter. Its two request builders call the host-only
 * endpoint, and the base class runs and renders them. New posts go to the end of the ascending
 * list.
 */
package ucux.app.sns.fblog.topicdisplay.detail.presenter

import com.fenrovio.android.adapter.QuickRecycleAdapter

import java.util.Comparator

import rx.Observable

import ucux.app.dns.base.topic.TopicDisplayView
import ucux.frame.api.FBlogApi
import ucux.model.sns.TopicDisplay
import ucux.model.sns.fblog.Topic

class SubTopicFloorHostPresenter(view: TopicDisplayView):SubTopicPresenter(view){

    override val comparator: Comparator<in TopicDisplay> = Comparator { o1, o2 -> o1.floorNo - o2.floorNo }

    override fun addNewSubTopic(adapter: QuickRecycleAdapter<TopicDisplay, *>, data: TopicDisplay) =
            adapter.add(data)

    /**
     * A minID of 0 asks for the first page, while paging passes the caller's minID instead.
     */
    override fun createRefreshRequest(roomID: Long, topicID: Long): Observable<MutableList<Topic>>
            = FBlogApi.getSubTopicsByHost(roomID,topicID,0)

    override fun createLoadRequest(roomID: Long, topicID: Long, minID: Long): Observable<MutableList<Topic>>
            = FBlogApi.getSubTopicsByHost(roomID,topicID,minID)

}
