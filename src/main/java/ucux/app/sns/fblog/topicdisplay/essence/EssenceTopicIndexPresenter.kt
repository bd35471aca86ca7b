/*
 * Loads a room's essence topics through FBlogApi.getPerfectTopics and sends the results to the
 * HomeTopicView, with long-click menus turned off. refreshRequest asks from cursor 0, and
 * loadRequest passes the id of the topic with the lowest reply date as the cursor. Both requests
 * share one subscriber factory, whose isLoadMore flag picks the matching finish and render calls
 * on the view.
 */
package ucux.app.sns.fblog.topicdisplay.essence

import android.support.v4.app.FragmentActivity
import com.fenrovio.util.orDefault
import rx.Subscription
import ucux.app.dns.base.topic.TopicDataHolder
import ucux.app.sns.fblog.presenter.TopicHomePresenter
import ucux.app.sns.fblog.topicdisplay.HomeTopicView
import ucux.core.net.base.apiScheduler
import ucux.frame.api.FBlogApi
import ucux.frame.api.base.ApiSubscriber
import ucux.model.sns.TopicDisplay
import ucux.model.sns.fblog.FblogTopicDisplay
import ucux.model.sns.fblog.Topic

class EssenceTopicIndexPresenter(view: HomeTopicView):TopicHomePresenter(view) {
    override fun onTopicLongClick(ctx: FragmentActivity, topic: TopicDisplay, isAdmin: Boolean) {
    }

    /**
     * An empty array means a long press offers no menu entries.
     */
    override fun getTopicLongClickMenus(data: TopicDisplay, isAdmin: Boolean): Array<String> {
        return emptyArray()
    }

    override fun onTopicLongClickImpl(ctx: FragmentActivity, menu: String, data: TopicDisplay) {
    }

    override fun refreshRequest(roomId: Long): Subscription {
        return FBlogApi.getPerfectTopics(roomId, 0)
                .apiScheduler()
                .subscribe(createSubscriber(false))
    }

    override fun loadRequest(roomId: Long, idOfMinRplDate: Long): Subscription {
        return FBlogApi.getPerfectTopics(roomId,idOfMinRplDate)
                .apiScheduler()
                .subscribe(createSubscriber(true))
    }

    private fun createSubscriber(isLoadMore: Boolean):ApiSubscriber<List<Topic>?>{
        return object :ApiSubscriber<List<Topic>?>(){
            override fun onCompleted() {
                super.onCompleted()
                if (isLoadMore)
                    view.finishLoadMore()
                else
                    view.finishRefresh()
            }
            /**
             * The refresh or load spinner is stopped before the error is shown, so a failed
             * request does not leave it running.
             */
            override fun onError(e: Throwable?) {
                super.onError(e)
                if (isLoadMore)
                    view.finishLoadMore()
                else
                    view.finishRefresh()
                view.showRequestError(e)
            }

            override fun onNext(result: List<Topic>?) {
                super.onNext(result)
                // Each Topic is wrapped in an FblogTopicDisplay; a null result leaves
                // holder.topics null.
                val holder = TopicDataHolder()
                holder.topics = result?.map { FblogTopicDisplay(it) }
                // A page of 20 or more items means more may follow. For example, 20 gives true and
                // 15 gives false, and a null result counts as 0, so it gives false.
                val hasMore = result?.size.orDefault(0) >= 20
                if (isLoadMore)
                    view.renderLoadResult(holder, hasMore)
                else
                    view.renderRefreshResult(holder, hasMore)
            }
        }
    }
}
