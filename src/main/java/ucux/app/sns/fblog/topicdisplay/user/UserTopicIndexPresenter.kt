/*
 * Fetches one page of a user's topics, converts each topic to a display entity, and hands the
 * outcome to the view. Refresh and load-more differ only in the cursor they pass and the
 * isLoadMore flag given to the subscriber. The subscriber uses that flag to choose which loading
 * state to close and which render method to call. Each call returns its Subscription to the
 * caller.
 */
package ucux.app.sns.fblog.topicdisplay.user

import rx.Subscription
import ucux.core.net.base.apiScheduler
import ucux.frame.api.FBlogApi
import ucux.frame.api.base.ApiSubscriber
import ucux.model.sns.fblog.TopicWithRoom
import ucux.model.sns.fblog.TopicWithRoomDisplay

class UserTopicIndexPresenter(
        val uid: Long,
        val view: UserTopicIndexView
) {

    fun refreshRequest(): Subscription {
        // Refresh passes 0 as the cursor, where loadRequest passes a topic id. A null list from
        // the API stays null after mapping.
        return FBlogApi.getUserTopics(uid, 0)
                .map { it?.map(TopicWithRoom::newDisplayEntity) }
                .apiScheduler()
                .subscribe(createSubscriber(false))
    }

    fun loadRequest(idOfMinRplDate: Long): Subscription {
        // The caller supplies the cursor, and it is passed on unchanged.
        return FBlogApi.getUserTopics(uid, idOfMinRplDate)
                .map { it?.map(TopicWithRoom::newDisplayEntity) }
                .apiScheduler()
                .subscribe(createSubscriber(true))
    }

    private fun createSubscriber(isLoadMore: Boolean): ApiSubscriber<List<TopicWithRoomDisplay>?>
            = object : ApiSubscriber<List<TopicWithRoomDisplay>?>() {
        override fun onError(e: Throwable?) {
            super.onError(e)

            // The flag was captured when this subscriber was built, so a failed load-more never
            // closes the refresh state.
            if (isLoadMore) {
                view.finishLoadMore(false)
            } else {
                view.finishRefresh(false)
            }
            view.showRequestError(e)
        }

        override fun onNext(result: List<TopicWithRoomDisplay>?) {
            super.onNext(result)
            // a full page of 20 items means more may follow
            val hasMore: Boolean = (result?.size ?: 0) >= 20

            // Any exception thrown while closing the loading state is swallowed, so the results
            // below are still rendered.
            try {
                if (isLoadMore) {
                    view.finishLoadMore(true, hasMore)
                } else {
                    view.finishRefresh(true, hasMore)
                }
            } catch (ignored: Throwable) {
            }

            if (isLoadMore) {
                view.renderLoadResult(result)
            } else {
                view.renderRefreshResult(result)
            }
        }

    }
}
