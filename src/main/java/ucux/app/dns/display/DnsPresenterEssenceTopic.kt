/*
 * Loads a group's essence-topic list one page at a time. It reuses the parent presenter's cursor
 * and view, but calls getPerfectTopicList instead of getTopicList. A refresh resets the cursor to
 * 0, and load-more continues from the cursor that the last response stored. Each response is
 * converted with toTopicDataHolder and passed to the view's refresh or load callback.
 */
package ucux.app.dns.display

import com.fenrovio.util.orDefault

import rx.Subscription

import ucux.app.dns.base.topic.MainTopicDisplayView
import ucux.core.net.base.apiScheduler
import ucux.entity.dns.DnsTopicWrapper
import ucux.frame.api.DNSApi
import ucux.frame.api.base.ApiSubscriber

/**
 * 精华问题
 */
class DnsPresenterEssenceTopic(gid: Long, view: MainTopicDisplayView)
    : DnsPresenterMainTopic(gid, view) {

    override fun refreshRequest(gid: Long): Subscription {
        // Resetting mCursorId makes the request start again from the first page. Load-more leaves
        // the cursor as it is.
        mCursorId = 0L
        return request(gid, true)
    }

    override fun loadRequest(gid: Long): Subscription {
        return request(gid, false)
    }

    private fun request(gid: Long, isRefresh: Boolean): Subscription {
        return DNSApi.getPerfectTopicList(mCursorId, gid, 0)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<DnsTopicWrapper?>() {
                    override fun onCompleted() {
                        super.onCompleted()
                        if (isRefresh) {
                            view.finishRefresh()
                        } else {
                            view.finishLoadMore()
                        }
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        // Calling onCompleted here also closes the refresh or load-more indicator
                        // on failure, before the error is shown.
                        onCompleted()
                        view.showRequestError(e)
                    }

                    override fun onNext(result: DnsTopicWrapper?) {
                        mCursorId = result?.Topics?.cursorID.orDefault()
                        val hasMore = result?.Topics?.hasNext.orDefault(true)
                        if (isRefresh) {
                            view.renderRefreshResult(result.toTopicDataHolder(), hasMore)
                        } else {
                            view.renderLoadResult(result.toTopicDataHolder(), hasMore)
                        }
                    }
                })
    }

}
