/*
 * Holds the shared fetch-and-render cycle for a topic's sub-topic list and leaves the endpoint,
 * sort order and insertion point to subclasses. execRefresh and execLoadMore build a request
 * through the abstract hooks and run it on the API scheduler. They pass it to a subscriber that
 * knows whether it is paging. That subscriber wraps each Topic in FblogTopicDisplay, hands the
 * page to the view and stops the matching indicator. Long-click menus and the room-admin check
 * read the cached user id.
 */
package ucux.app.sns.fblog.topicdisplay.detail.presenter

import com.fenrovio.android.adapter.QuickRecycleAdapter
import com.fenrovio.util.orDefault

import java.util.Comparator

import rx.Observable
import rx.Subscription

import ucux.app.dns.base.topic.TopicDataHolder
import ucux.app.dns.base.topic.TopicDisplayView
import ucux.app.sns.fblog.FblogBiz
import ucux.app.sns.fblog.presenter.TopicPresenter
import ucux.core.net.base.apiScheduler
import ucux.frame.api.base.ApiSubscriber
import ucux.mgr.cache.AppDataCache
import ucux.model.sns.TopicDisplay
import ucux.model.sns.fblog.FblogTopicDisplay
import ucux.model.sns.fblog.Topic

abstract class SubTopicPresenter(view: TopicDisplayView) : TopicPresenter(view) {

    /**
     * Re-declared as TopicDisplayView so the subscriber can call its refresh, load-more and error
     * callbacks.
     */
    override val view: TopicDisplayView = view

    fun execRefresh(roomID: Long, topicID: Long): Subscription =
            createRefreshRequest(roomID, topicID)
                    .apiScheduler()
                    .subscribe(createSubscriber(false))

    fun execLoadMore(roomID: Long, topicID: Long, minID: Long): Subscription =
            createLoadRequest(roomID, topicID, minID)
                    .apiScheduler()
                    .subscribe(createSubscriber(true))


    protected open fun createSubscriber(isLoadMore: Boolean): ApiSubscriber<List<Topic>?>
            = object : ApiSubscriber<List<Topic>?>() {

        override fun onCompleted() {
            super.onCompleted()
            if (isLoadMore) {
                view.finishLoadMore()
            } else {
                view.finishRefresh()
            }
        }

        // The running indicator is ended before the error is reported, so it does not stay on
        // after a failed request.
        override fun onError(e: Throwable?) {
            super.onError(e)
            if (isLoadMore) {
                view.finishLoadMore()
            } else {
                view.finishRefresh()
            }
            view.showRequestError(e)
        }

        override fun onNext(result: List<Topic>?) {
            super.onNext(result)
            val dataHolder = TopicDataHolder()
            // A null result leaves topics null rather than an empty list.
            dataHolder.topics = result?.map { FblogTopicDisplay(it) }
            // a page shorter than 20 items means there is nothing more to load
            val hasMore = result?.size.orDefault() >= 20
            if (isLoadMore) {
                view.renderLoadResult(dataHolder, hasMore)
            } else {
                view.renderRefreshResult(dataHolder, hasMore)
            }
        }
    }

    override fun getTopicLongClickMenus(data: TopicDisplay, isAdmin: Boolean): Array<String>
            = when (data) {
        is FblogTopicDisplay -> getLongClickMenus(data, isAdmin)
        else -> emptyArray()
    }

    /**
     * A non-admin gets the first entry only on their own post, where the cached uid equals the
     * post's uid. An admin gets it on every post. The second entry is always appended last.
     */
    private fun getLongClickMenus(data: FblogTopicDisplay, isAdmin: Boolean): Array<String> {

        val menus = mutableListOf<String>()

        if (!isAdmin) {
            val cache = AppDataCache.instance()
            if (cache.uid == data.uid) {
                menus.add("删除")
            }
        } else {
            menus.add("删除")
        }

        menus.add("复制")

        return menus.toTypedArray()
    }

    fun isRoomAdmin(roomID: Long): Boolean {
        val room = FblogBiz.queryRoomDB(roomID)
        return if (room != null) {
            val cache = AppDataCache.instance()
            // isAdmin returns an array and only its first element is used. A room missing from the
            // local database counts as not admin.
            room.isAdmin(cache.uid)[0]
        } else {
            false
        }
    }

    abstract val comparator: Comparator<in TopicDisplay>

    protected abstract fun createRefreshRequest(roomID: Long, topicID: Long): Observable<MutableList<Topic>>

    protected abstract fun createLoadRequest(roomID: Long, topicID: Long, minID: Long): Observable<MutableList<Topic>>

    abstract fun addNewSubTopic(adapter: QuickRecycleAdapter<TopicDisplay, *>, data: TopicDisplay)

}
