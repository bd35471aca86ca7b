/*
 * Loads a topic's comments page by page into a CommentUIView, and sends add and delete requests
 * that then reload the topic. refreshRequest and loadRequest share one paging cursor, mCursorId.
 * Add and delete both end in forCommentAction, which shows a loading prompt, reports failures of
 * the action, and passes the fetched topic detail to onRefreshMainTopic on the main thread.
 */
package ucux.app.dns.display.comment

import com.fenrovio.util.orDefault

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import ucux.app.dns.base.topic.BaseTopicPresenter
import ucux.app.sns.blog.comment.CommentUIView
import ucux.core.net.base.apiScheduler
import ucux.entity.dns.CommentH5
import ucux.entity.dns.DnsComment
import ucux.entity.dns.DnsTopic
import ucux.entity.dns.TopViewModel
import ucux.enums.ContentType
import ucux.frame.api.DNSApi
import ucux.frame.api.base.ApiSubscriber
import ucux.impl.TopicCommentDisplay

class DnsCommentPresenter(val view: CommentUIView) : BaseTopicPresenter {

    /**
     * Cursor sent with the next page request, 0 for the first page; each page response overwrites
     * it.
     */
    var mCursorId = 0L

    override fun refreshRequest(bid: Long): Subscription {
        // Reset first so a refresh starts again from the first page instead of continuing after
        // the last loaded one.
        mCursorId = 0L
        return request(bid, true)
    }

    override fun loadRequest(bid: Long): Subscription {
        return request(bid, false)
    }

    private fun request(bid: Long, isRefresh: Boolean): Subscription {
        return DNSApi.getMoreCmtPages(bid, mCursorId)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<TopViewModel<DnsComment>?>() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        // Called by hand so the refresh or load-more indicator is also closed on
                        // failure, before the error is shown.
                        onCompleted()
                        view.showRequestError(e)
                    }

                    override fun onCompleted() {
                        super.onCompleted()

                        if (isRefresh) {
                            view.finishRefresh()
                        } else {
                            view.finishLoadMore()
                        }
                    }

                    override fun onNext(result: TopViewModel<DnsComment>?) {
                        mCursorId = result?.cursorID.orDefault(0)
                        // True is passed as the default, so a response without hasNext keeps
                        // load-more enabled.
                        val hasMore = result?.hasNext.orDefault(true)
                        if (isRefresh) {
                            view.renderRefreshResult(result?.viewModelList, hasMore)
                        } else {
                            view.renderLoadResult(result?.viewModelList, hasMore)
                        }
                    }
                })
    }

    fun addComment(topicId: Long, body: CommentH5): Subscription {
        return DNSApi.addCommModel(body)
                .apiScheduler()
                .doOnNext {
                    // The success callback runs only for a non-null result; the loading prompt is
                    // hidden either way.
                    it?.apply {
                        view.onCommentSendSuccess(it)
                    }

                    view.hideRequestLoading()
                }
                .forCommentAction(topicId)
    }

    @JvmOverloads
    fun createComment(topic: DnsTopic, contentJson: String, contentType: ContentType, reply: TopicCommentDisplay? = null): CommentH5 {
        val bean = CommentH5()
        bean.BID = topic.ID
        bean.BUID = topic.uid

        // With no reply target the comment is addressed to the topic itself, using its author and
        // its content description, or an empty string.
        bean.PCommID = reply?.displayId.orDefault(0)
        bean.PUID = reply?.displayUid.orDefault(topic.uid)
        bean.PUName = reply?.displayUserName ?: topic.UName
        bean.PDesc = reply?.displayText ?: topic.realContentEntity?.desc ?: ""

        bean.Content = contentJson
        bean.contentType = contentType

        return bean
    }

    fun delComment(topicId: Long, data: TopicCommentDisplay): Subscription {
        return DNSApi.delComment(data.displayId)
                .apiScheduler()
                .doOnNext {
                    view.onCommentDeleteSuccess(data)
                    view.hideRequestLoading()
                }
                .forCommentAction(topicId)
    }

    /**
     * doOnError sits before flatMap, so it reports only failures of the add or delete itself; on
     * success that result is dropped and the topic detail is fetched on the io scheduler instead.
     */
    private fun Observable<*>.forCommentAction(topicId: Long): Subscription {
        return this.doOnError { view.showRequestError(it) }
                .observeOn(Schedulers.io())
                .flatMap { DNSApi.getTopicDetail(topicId) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<DnsTopic?>() {
                    // onStart runs at subscribe time, so the prompt shows before the request; the
                    // doOnNext steps of add and delete hide it.
                    override fun onStart() {
                        view.showRequestLoading("正在请求，请稍后...")
                    }

                    override fun onNext(result: DnsTopic?) {
                        view.onRefreshMainTopic(result)
                    }
                })
    }
}
